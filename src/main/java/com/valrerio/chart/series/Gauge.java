/*
 * Gauge series whose minimum, maximum and split count each have two forms: a number used for
 * drawing and the raw text it came from, which may be a formula starting with =. read stores the
 * text and parses plain numbers at once. evalExp fills numbers from formulas through the ErEngine.
 * The row and column listeners rewrite formula references as the sheet changes shape, and write
 * saves the text back. Formula fields get their numbers from evalExp, not from read.
 */
package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.SeriesType;
import com.valrerio.chart.series.gauge.Detail;
import com.valrerio.chart.util.ChartUtil;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.common.ListenerUtil;
import com.valrerio.excel.engine.ErEngine;
import com.google.gson.annotations.Expose;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 仪表盘系列类
 * 
 *
 */
public class Gauge extends Series<Gauge> {

	/**	最小的数据值，映射到仪表盘图形的最左端点 */
	@Expose
	private Number min; 
	
	/**	最大的数据值，映射到仪表盘图形的最右端点 */
	@Expose
	private Number max; 	
	
	/**	小数点后精度 */
	@Expose
	private Integer precision;  
	
	/**
	 * 仪表盘上的刻度线段数。例如设为5，则表盘上会均匀有5小段线条，6个刻度点。
	 */
	@Expose
	private Number splitNumber;  
	
	/**	仪表盘内圆显示值 */
	@Expose
	private Detail detail;
	
	/**	最小值表达式 */
	private String minExpress;
	
	/** 最大值表达式 */
	private String maxExpress;
	
	/** 间隔数表达式 */
	private String splitNumberExpress;

	/**
	 * Returns null for null input without touching any field, base series fields included.
	 */
	public Object read(Object in) throws Exception {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		// 0, 100 and 10 are passed to XmlUtil as fallbacks for absent Min, Max and SplitNumber
		// elements.
		String min = XmlUtil.stringSubEleText(ele, "Min", "0").toString();
		String max = XmlUtil.stringSubEleText(ele, "Max", "100").toString();
		String splitNumber = XmlUtil.stringSubEleText(ele, "SplitNumber", "10").toString();
		// A value becomes a number here only if ChartUtil.isNum accepts it. A formula such as =B2
		// leaves the number as it was until evalExp.
		if(ChartUtil.isNum(max)){
			this.max = ChartUtil.valueNumber(max);
		}
		if(ChartUtil.isNum(min)){
			this.min = ChartUtil.valueNumber(min);
		}
		if(ChartUtil.isNum(splitNumber)){
			this.splitNumber = ChartUtil.valueNumber(splitNumber);
		}
		// Text is stored whether or not it parsed. A plain 50 is kept both as the number and as
		// the expression "50", which evalExp ignores because it lacks the leading =.
		this.maxExpress = max;
		this.minExpress = min;
		this.splitNumberExpress = splitNumber;
		Element detailEle = ele.element("Detail");
		// Goes through detail(), so a Detail is created only when the element is present.
		if (detailEle != null) {
			this.detail().read(detailEle);
		}
		// Base series fields are read after the gauge's own.
		super.read(in);
		return this;
	}

	/**
	 * Writes the raw expressions, not the evaluated numbers, so formulas survive a save and
	 * reload; a value with no expression is written as its number. Detail is checked on the
	 * field, so writing never creates an empty one.
	 */
	public void write(Element ele) {
		super.write(ele);
		if(this.detail != null){
			this.detail().write(ele.addElement("Detail"));
		}
		if(this.minExpress != null || this.min != null){
			ele.addElement("Min").addText(this.minExpress != null ? this.minExpress : this.min.toString());
		}
		if(this.maxExpress != null || this.max != null){
			ele.addElement("Max").addText(this.maxExpress != null ? this.maxExpress : this.max.toString());
		}
		if(this.splitNumberExpress != null || this.splitNumber != null){
			ele.addElement("SplitNumber").addText(this.splitNumberExpress != null ? this.splitNumberExpress : this.splitNumber.toString());
		}
	}

	public Gauge() {
		type(SeriesType.gauge);
	}
	
	public Gauge(String name) {
		super(name);
		type(SeriesType.gauge);
	}
	
	
	public Gauge detail(Detail detail){
		this.detail = detail;
		return this;
	}
	
	public Number min() {
		return min;
	}

	/**
	 * Changes only the number. An existing minExpress still wins in write and, if it is a formula,
	 * replaces this value on the next evalExp.
	 */
	public Gauge min(double min) {
		this.min = min;
		return this;
	}

	public Number max() {
		return max;
	}

	/**
	 * Same as min(double): maxExpress is left untouched and keeps precedence.
	 */
	public Gauge max(double max) {
		this.max = max;
		return this;
	}

	public Integer precision() {
		return precision;
	}

	public Gauge precision(Integer precision) {
		this.precision = precision;
		return this;
	}

	public Number splitNumber() {
		return splitNumber;
	}

	/**
	 * Same as min(double): splitNumberExpress is left in place and keeps precedence.
	 */
	public Gauge splitNumber(double splitNumber) {
		this.splitNumber = splitNumber;
		return this;
	}
	
	/**
	 * Creates and keeps an empty Detail on first use, whereas getDetail returns the field,
	 * possibly null.
	 */
	public Detail detail() {
		if(detail==null){
			detail = new Detail();
		}
		return detail;
	}

	public Detail getDetail() {
		return detail;
	}

	public void setDetail(Detail detail) {
		this.detail = detail;
	}

	public Number getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public Number getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public Number getSplitNumber() {
		return splitNumber;
	}

	/**
	 * @return the minExpress
	 */
	public String getMinExpress() {
		return minExpress;
	}

	/**
	 * @param minExpress the minExpress to set
	 */
	public void setMinExpress(String minExpress) {
		this.minExpress = minExpress;
	}

	/**
	 * @return the maxExpress
	 */
	public String getMaxExpress() {
		return maxExpress;
	}

	/**
	 * @param maxExpress the maxExpress to set
	 */
	public void setMaxExpress(String maxExpress) {
		this.maxExpress = maxExpress;
	}

	/**
	 * @return the splitNumberExpress
	 */
	public String getSplitNumberExpress() {
		return splitNumberExpress;
	}

	/**
	 * @param splitNumberExpress the splitNumberExpress to set
	 */
	public void setSplitNumberExpress(String splitNumberExpress) {
		this.splitNumberExpress = splitNumberExpress;
	}

	public void setSplitNumber(double splitNumber) {
		this.splitNumber = splitNumber;
	}
	
	/**
	 * Copies this gauge's fields into obj, assigning the same Detail reference rather than a copy.
	 * It then returns whatever the base clone returns for obj.
	 */
	public Gauge clone(Gauge obj) {
		obj.detail = this.detail;
		obj.max = this.max;
		obj.min = this.min;
		obj.splitNumber = this.splitNumber;
		obj.maxExpress = this.maxExpress;
		obj.minExpress = this.minExpress;
		obj.splitNumberExpress = this.splitNumberExpress;
		obj = super.clone(obj);
		return obj;
	}

	/**
	 * Only text that starts with = after trimming is passed to ListenerUtil; numbers and blanks
	 * stay as they are. Gauge formulas are shifted before the base series handles its own.
	 */
	@Override
	public void onInsertCols(int start, int count) {
		if (StringUtils.isNotBlank(this.maxExpress)
				&& this.maxExpress.trim().startsWith("=")) {
			this.maxExpress = ListenerUtil.onInsertCols(start, count, this.maxExpress);
		}
		if (StringUtils.isNotBlank(this.minExpress)
				&& this.minExpress.trim().startsWith("=")) {
			this.minExpress = ListenerUtil.onInsertCols(start, count, this.minExpress);
		}
		if (StringUtils.isNotBlank(this.splitNumberExpress)
				&& this.splitNumberExpress.trim().startsWith("=")) {
			this.splitNumberExpress = ListenerUtil.onInsertCols(start, count, this.splitNumberExpress);
		}
		super.onInsertCols(start, count);
	}

	/**
	 * Same filter as onInsertCols, with ListenerUtil.onDeleteCols doing the rewrite.
	 */
	@Override
	public void onDeleteCols(int start, int count) {

		if (StringUtils.isNotBlank(this.maxExpress)
				&& this.maxExpress.trim().startsWith("=")) {
			this.maxExpress = ListenerUtil.onDeleteCols(start, count, this.maxExpress);
		}
		if (StringUtils.isNotBlank(this.minExpress)
				&& this.minExpress.trim().startsWith("=")) {
			this.minExpress = ListenerUtil.onDeleteCols(start, count, this.minExpress);
		}
		if (StringUtils.isNotBlank(this.splitNumberExpress)
				&& this.splitNumberExpress.trim().startsWith("=")) {
			this.splitNumberExpress = ListenerUtil.onDeleteCols(start, count, this.splitNumberExpress);
		}
		super.onDeleteCols(start, count);
	}

	/**
	 * Same filter as onInsertCols, applied to inserted rows.
	 */
	@Override
	public void onInsertRows(int start, int count) {
		if (StringUtils.isNotBlank(this.maxExpress)
				&& this.maxExpress.trim().startsWith("=")) {
			this.maxExpress = ListenerUtil.onInsertRows(start, count, this.maxExpress);
		}
		if (StringUtils.isNotBlank(this.minExpress)
				&& this.minExpress.trim().startsWith("=")) {
			this.minExpress = ListenerUtil.onInsertRows(start, count, this.minExpress);
		}
		if (StringUtils.isNotBlank(this.splitNumberExpress)
				&& this.splitNumberExpress.trim().startsWith("=")) {
			this.splitNumberExpress = ListenerUtil.onInsertRows(start, count, this.splitNumberExpress);
		}
		super.onInsertRows(start, count);
	}

	/**
	 * Same filter as onInsertCols, applied to deleted rows.
	 */
	@Override
	public void onDeleteRows(int start, int count) {
		if (StringUtils.isNotBlank(this.maxExpress)
				&& this.maxExpress.trim().startsWith("=")) {
			this.maxExpress = ListenerUtil.onDeleteRows(start, count, this.maxExpress);
		}
		if (StringUtils.isNotBlank(this.minExpress)
				&& this.minExpress.trim().startsWith("=")) {
			this.minExpress = ListenerUtil.onDeleteRows(start, count, this.minExpress);
		}
		if (StringUtils.isNotBlank(this.splitNumberExpress)
				&& this.splitNumberExpress.trim().startsWith("=")) {
			this.splitNumberExpress = ListenerUtil.onDeleteRows(start, count, this.splitNumberExpress);
		}
		super.onDeleteRows(start, count);
	}
	
	/**
	 * Evaluates each formula field on its own. One that throws, for example because the result
	 * text is not a double, prints a message and keeps its old number, and the next field still
	 * runs.
	 */
	@Override
	public void evalExp(ErEngine engine) {
		if(StringUtils.isNotBlank(this.minExpress) && this.minExpress.trim().startsWith("=")){
			try {
				// The text is trimmed and its leading = dropped, so " =A1+5" is sent to the engine
				// as "A1+5". Min and max then go through ChartUtil.formatterValue with 2, while
				// the split count is used as parsed.
				this.min = ChartUtil.formatterValue(Double.parseDouble(engine.eval(minExpress.trim().substring(1)).toString()),2);
			} catch (Exception e) {
				System.out.println("最小值表达式执行出错："+e.getMessage());
			}
		}
		if(StringUtils.isNotBlank(this.maxExpress) && this.maxExpress.trim().startsWith("=")){
			try {
				this.max = ChartUtil.formatterValue(Double.parseDouble(engine.eval(maxExpress.trim().substring(1)).toString()),2);
			} catch (Exception e) {
				System.out.println("最大值表达式执行出错："+e.getMessage());
			}
		}
		if(StringUtils.isNotBlank(this.splitNumberExpress) && this.splitNumberExpress.trim().startsWith("=")){
			try {
				this.splitNumber = Double.parseDouble(engine.eval(splitNumberExpress.trim().substring(1)).toString());
			} catch (Exception e) {
				System.out.println("间隔数表达式执行出错："+e.getMessage());
			}
		}
		// Base series expressions are evaluated after the gauge's.
		super.evalExp(engine);
	}

}
