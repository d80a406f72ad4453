/*
 * A chart series model that is loaded from and saved to a dom4j XML element, offers both fluent
 * and bean-style accessors, and keeps its cell-bound parts in step with sheet edits. read fills
 * the series from child elements, creating sub-objects on demand through the lazy accessors, and
 * write emits them back. When a PropExp is present, it is evaluated against an ErEngine, and its
 * results are pushed into the series along a dash-separated property path through setAttrValue.
 * Row and column insertions or deletions are forwarded to the property expressions, the data set
 * and the stack adapter data.
 */
package com.valrerio.chart.series;

import com.valrerio.chart.DNOptions;
import com.valrerio.chart.data.AbstractData;
import com.valrerio.chart.data.AdapterData;
import com.valrerio.chart.data.DataSet;
import com.valrerio.chart.entity.Formatter;
import com.valrerio.chart.entity.MarkLine;
import com.valrerio.chart.entity.MarkPoint;
import com.valrerio.chart.entity.Tooltip;
import com.valrerio.chart.enumeration.SeriesType;
import com.valrerio.chart.style.ItemStyle;
import com.valrerio.common.io.ObjectIo;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.common.ParamsCallback;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.excel.model.sheet.PropExp;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * Base class for series whose fluent setters return T, so a subclass declared as Series<Sub> can
 * chain its own methods; the casts to T are unchecked.
 */
public abstract class Series<T> extends AbstractData<T> implements IChart,Cloneable {
	@Expose
	private String name;
	private Integer chartType;
	@Expose
	private SeriesType type;
	@Expose
	private Integer xAxisIndex;
	@Expose
	private Integer yAxisIndex;
	@Expose
	private String stack;
	@Expose
	private Object symbolSize;
	@Expose
	private ItemStyle itemStyle;
	/**
	 * A second style object with its own lazy accessor; clone and objClone copy its reference
	 * alongside itemStyle.
	 */
	@Expose
	private ItemStyle itemStyle_;
	private DataSet dataSet;
	private AdapterData stackAdapterData;
	@Expose
	private  java.util.Map<String,Object> dnOptions;
	/**
	 * Parsed from PropertyExps in read; while it is null, evalExp and the sheet-edit hooks skip
	 * it.
	 */
	private PropExp propExp = null;
	/**
	 * Created on the first evalExp that has expressions to evaluate, and reused afterwards.
	 */
	private ParamsCallback cb = null;
	@Expose
	private MarkPoint markPoint;
	@Expose
	private MarkLine markLine;
	@Expose
	private Tooltip tooltip;
	/**
	 * Set to true on the target by clone(Series), but not by objClone.
	 */
	private boolean isCopySeries ;
	private Formatter formatter;
	private boolean useGlobalSetting;
	private String code_;

	/**
	 * Returns null for null input and otherwise this, after casting in to a dom4j Element; a
	 * present child overwrites or fills the matching part, while a missing child leaves most
	 * current values alone.
	 */
	public Object read(Object in) throws Exception {
		if(in==null){
			return null;
		}else{
				Element ele = (Element)in;
				String name = XmlUtil.stringSubEleText(ele, "Name");
				if(StringUtils.isNotBlank(name)){
					name(name);
				}
				// 0 is passed as the fallback argument for all three; an index is applied only
				// when it is above -1, so a stored -1 keeps whatever index the series already had.
				Integer xAxisIndex = XmlUtil.intSubEleText(ele, "XAxisIndex", 0);
				Integer yAxisIndex = XmlUtil.intSubEleText(ele, "YAxisIndex", 0);
				Integer chartType = XmlUtil.intSubEleText(ele, "ChartType", 0);
				if(xAxisIndex != null && xAxisIndex > -1){
					xAxisIndex(xAxisIndex);
				}
				
				if(yAxisIndex != null && yAxisIndex > -1){
					yAxisIndex(yAxisIndex);
				}
				// Unlike the axis indices, the chart type is assigned whatever was read.
				setChartType(chartType);
				Element itemStyleEle = ele.element("ItemStyle");
				Element dataSetEle = ele.element("DataSet");
				Element stackAdapterDataEle = ele.element("Stack");
				// These three read into the existing object or into one made by the lazy accessor,
				// so earlier settings not named in the XML survive.
				if(itemStyleEle != null){
					itemStyle().read(itemStyleEle);
				}
				if(dataSetEle != null){
					dataSet().read(dataSetEle);
				}
				if(stackAdapterDataEle != null){
					stackAdapterData().read(stackAdapterDataEle);
				}
				Element propExp = ele.element("PropertyExps");
				if(propExp!=null){
					// The reader for property expressions is looked up from the application
					// context by the bean name propExpIo.
					ObjectIo propExpObj=(ObjectIo) AppContext.getBean("propExpIo");
					this.propExp=(PropExp) propExpObj.read(propExp);
				}
				// MarkPoint and MarkLine, unlike the style and data set above, are replaced by
				// fresh instances rather than merged.
				Element markPointEle = ele.element("MarkPoint");
				if(markPointEle != null){
					MarkPoint markPoint=new MarkPoint();
					this.markPoint = (MarkPoint)markPoint.read(markPointEle);
				}
				Element markLineEle = ele.element("MarkLine");
				if(markLineEle != null){
					MarkLine markLine = new MarkLine();
					this.markLine = (MarkLine)markLine.read(markLineEle);
				}

				Element optionsEle = ele.element("Options");
				if(optionsEle != null){
					DNOptions dnOption = new DNOptions();
					dnOptions = dnOption.read(optionsEle);
				}
				Element formatterEle = ele.element("Formatter");
				if(formatterEle != null){
					formatter().read(formatterEle);
				}
				// true is passed as the fallback argument for when the element is missing.
				boolean useGlobalSetting = XmlUtil.booleanSubEleText(ele, "UseGlobalSetting", true);
				this.useGlobalSetting = useGlobalSetting;
			return this;
		}
	
		
	}

	/**
	 * Appends child elements to ele in a fixed order and skips parts that are null; ChartType and
	 * UseGlobalSetting are written unconditionally.
	 */
	public void write(Element ele) {
		if(StringUtils.isNotBlank(name)){
			ele.addElement("Name").addText(name);
		}
		ele.addElement("ChartType").addText(chartType.toString());
		if(itemStyle != null){
			itemStyle.write(ele.addElement("ItemStyle"));
		}
		if (this.propExp!=null){
			// propExp.write produces a whole element, which is attached directly instead of under
			// a new child.
			ele.add((Element)propExp.write());
		}
		if(dataSet != null){
			dataSet.write(ele.addElement("DataSet"));
		}
		// The stack adapter is written first and then dropped from this series when its code is
		// blank, so later writes and sheet-edit hooks no longer see it.
		if(stackAdapterData !=null){
			stackAdapterData.write(ele.addElement("Stack"));
			if(StringUtils.isBlank(stackAdapterData.getCode())){
				setStackAdapterDatas(null);
			}
		}
		// Mirrors read: only a non-null index above -1 is written, so -1 is not stored.
		if(xAxisIndex() != null && xAxisIndex > -1){
			ele.addElement("XAxisIndex").addText(xAxisIndex.toString());
		}
		if(yAxisIndex() != null && yAxisIndex > -1){
			ele.addElement("YAxisIndex").addText(yAxisIndex.toString());
		}
		// These two write into ele itself, so the child element names are chosen by MarkPoint and
		// MarkLine.
		if(markPoint != null){
			markPoint.write(ele);
		}
		if(markLine != null){
			markLine.write(ele);
		}
		
		if(dnOptions != null){
			DNOptions dnOption = new DNOptions();
			ele.add(dnOption.write(dnOptions));
		}
		if(formatter != null){
			formatter.write(ele.addElement("Formatter"));
		}
		ele.addElement("UseGlobalSetting").addText(String.valueOf(useGlobalSetting));
	}

	protected Series() {
	}
	protected Series(String name) {
		this.name=name;
	}
	/**
	 * Matches the text case-insensitively against bar only, so "Bar" or "BAR" yields
	 * SeriesType.bar and any other text yields null.
	 */
	public SeriesType changeType(String type){
		Object	chartType = null;
		   if (SeriesType.bar.toString().toUpperCase().equals(type.toUpperCase())) {
			   chartType = SeriesType.bar;
	        } 
		   System.out.println((SeriesType)chartType);
		return (SeriesType) chartType;
	}
	public Series itemStyle(ItemStyle itemStyle){
		this.itemStyle = itemStyle;
		return this;
	}
	
	public Series itemStyle_(ItemStyle itemStyle_){
		this.itemStyle_ = itemStyle_;
		return this;
	}
	
	public String name() {
		return name;
	}

	public T name(String name) {
		this.name = name;
		return (T) this;
	}
	public SeriesType type() {
		return type;
	}
	public T type(SeriesType type) {
		this.type=type;
		return (T) this;
	}
	/**
	 * Lazy accessors like this one create an empty part on first use, while the get methods return
	 * the raw field, which may be null.
	 */
	public ItemStyle itemStyle() {
		if(itemStyle == null){
			itemStyle = new ItemStyle();
		}
		return itemStyle;
	}
	
	public ItemStyle itemStyle_() {
		if(itemStyle_ == null){
			itemStyle_ = new ItemStyle();
		}
		return itemStyle_;
	}
	
	public DataSet dataSet() {
		if(dataSet == null){
			dataSet = new DataSet();
		}
		return dataSet;
	}
	public AdapterData stackAdapterData() {
		if(stackAdapterData == null){
			stackAdapterData = new AdapterData();
		}
		return stackAdapterData;
	}
	
	public ItemStyle getItemStyle() {
		return itemStyle;
	}
	public void setItemStyle(ItemStyle itemStyle) {
		this.itemStyle = itemStyle;
	}
	
	public ItemStyle getItemStyle_() {
		return itemStyle_;
	}
	public void setItemStyle_(ItemStyle itemStyle_) {
		this.itemStyle_ = itemStyle_;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public SeriesType getType() {
		return type;
	}
	public void setType(SeriesType type) {
		this.type = type;
	}
	
	/**
	 * Fluent pair: the no-argument form reads the value, and the one-argument form sets it and
	 * returns this as T.
	 */
	public Integer xAxisIndex() {
		return xAxisIndex;
	}
	public T xAxisIndex(Integer xAxisIndex) {
		this.xAxisIndex = xAxisIndex;
		return (T) this;
	}
	
	public Integer yAxisIndex() {
		return yAxisIndex;
	}
	public T yAxisIndex(Integer yAxisIndex){
		this.yAxisIndex = yAxisIndex;
		return (T) this;
	}
	
	
	public String stack() {
		return stack;
	}

	public T stack(String stack) {
		this.stack = stack;
		return (T) this;
	}

	public Object symbolSize() {
		return symbolSize;
	}


	public T symbolSize(Object symbolSize) {
		this.symbolSize = symbolSize;
		return (T) this;
	}

	public Integer getxAxisIndex() {
		return xAxisIndex;
	}
	public void setxAxisIndex(Integer xAxisIndex) {
		this.xAxisIndex = xAxisIndex;
	}
	public Integer getyAxisIndex() {
		return yAxisIndex;
	}
	public void setyAxisIndex(Integer yAxisIndex) {
		this.yAxisIndex = yAxisIndex;
	}
	public String getStack() {
		return stack;
	}
	public void setStack(String stack) {
		this.stack = stack;
	}
	public Object getSymbolSize() {
		return symbolSize;
	}
	public void setSymbolSize(Object symbolSize) {
		this.symbolSize = symbolSize;
	}
	
	public Series tooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
		return this;
	}
	public Tooltip tooltip() {
		if(tooltip == null){
			tooltip = new Tooltip();
		}
		return tooltip;
	}
	public Tooltip getTooltip() {
		return tooltip;
	}
	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	public DataSet getDataSet() {
		return dataSet;
	}
	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}
	
	public AdapterData getStackAdapterData() {
		return stackAdapterData;
	}
	public void setStackAdapterDatas(AdapterData stackAdapterData) {
		this.stackAdapterData = stackAdapterData;
	}

	public  java.util.Map<String,Object> getDnOptions() {
		return dnOptions;
	}
	public void setDnOptions(java.util.Map<String,Object> dnOptions) {
		this.dnOptions = dnOptions;
	}

	public int getChartType() {
		return chartType;
	}

	public void setChartType(Integer chartType) {
		this.chartType = chartType;
	}
	public Series markPoint(MarkPoint markPoint){
		this.markPoint = markPoint;
        return this;
	}
    public Series markLine(MarkLine markLine){
    	this.markLine = markLine;
    	return this;
	}
    public MarkPoint markPoint() {
        if (markPoint == null) {
        	markPoint = new MarkPoint();
        }
        return markPoint;
    }

    public MarkLine markLine() {
    	if(markLine == null){
    		markLine = new MarkLine();
    	}
		return markLine;
	}
	public MarkLine getMarkLine() {
		return markLine;
	}

	public void setMarkLine(MarkLine markLine) {
		this.markLine = markLine;
	}

	public MarkPoint getMarkPoint() {
		return markPoint;
	}

	public void setMarkPoint(MarkPoint markPoint) {
		this.markPoint = markPoint;
	}

	public boolean isCopySeries() {
		return isCopySeries;
	}

	public void setCopySeries(boolean isCopySeries) {
		this.isCopySeries = isCopySeries;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}
	public Formatter formatter() {
		if(formatter == null){
			formatter = new Formatter();
		}
		return formatter;
	}

	public boolean isUseGlobalSetting() {
		return useGlobalSetting;
	}

	public void setUseGlobalSetting(boolean useGlobalSetting) {
		this.useGlobalSetting = useGlobalSetting;
	}

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}
	/**
	 * Copies this series into obj and returns obj as T; references are shared, except that the
	 * data set is cloned so the copy's data set can change apart from the original, and obj is
	 * flagged as a copy. Unlike objClone, stack and data are left as they were on obj.
	 */
	public T clone(Series obj) {
		obj.name=this.name;
		obj.itemStyle = this.itemStyle;
		obj.itemStyle_ = this.itemStyle_;
		obj.type = this.type; 
		obj.xAxisIndex = this.xAxisIndex; 
		obj.yAxisIndex = this.yAxisIndex; 
		obj.dataSet = (DataSet)this.dataSet.clone(); 
	
		obj.markLine = this.markLine; 
		obj.markPoint = this.markPoint; 
		obj.chartType = this.chartType; 
		obj.isCopySeries = true;
		obj.tooltip = this.tooltip;
		obj.stackAdapterData = this.stackAdapterData;
		obj.formatter = this.formatter;
		obj.useGlobalSetting = this.useGlobalSetting;
		obj.dnOptions = this.dnOptions;
		return (T) obj;
}
	
	/**
	 * Like clone(Series), but it also copies stack and the inherited data reference, leaves the
	 * copy flag of obj unchanged and returns nothing.
	 */
	public void objClone(Series obj) {
		obj.name=this.name;
		obj.itemStyle = this.itemStyle;
		obj.itemStyle_ = this.itemStyle_;
		obj.type = this.type; 
		obj.xAxisIndex = this.xAxisIndex; 
		obj.yAxisIndex = this.yAxisIndex; 
		obj.stack = this.stack;
		obj.chartType = this.chartType; 
		obj.data = this.data;
		obj.markLine = this.markLine; 
		obj.markPoint = this.markPoint; 
		obj.dataSet = (DataSet)this.dataSet.clone(); 
		obj.tooltip = this.tooltip;
		obj.stackAdapterData = this.stackAdapterData;
		obj.formatter = this.formatter;
		obj.useGlobalSetting = this.useGlobalSetting;
		obj.dnOptions = this.dnOptions;
	}

    /**
     * Does nothing without property expressions; otherwise the callback handed to evalExp routes
     * each key and value it receives to setAttrValue on this series.
     */
    public void evalExp(ErEngine engine) {
		if(propExp!=null){
			if(cb==null){
				cb = new Cb();
			}
			propExp.evalExp(engine, cb,null);
		}
	}

	/**
	 * An inner class, so that the callback reaches setAttrValue of its enclosing series.
	 */
	private class Cb implements ParamsCallback
	{
		public Object callback(Object key, Object value){
			return setAttrValue(key, value);
		}
	}

	/**
	 * Walks a dash-separated path from this series: each segment except the last is read with its
	 * get method, or by key inside a Map, and the last segment is written. For example,
	 * "dnOptions-title" calls getDnOptions and puts value under "title" in the returned map, while
	 * "itemStyle-color" calls getItemStyle and then a one-argument setColor on the result when one
	 * exists. Always returns null; a key that is not a String fails the cast.
	 */
	public Object setAttrValue(Object key, Object value) {
		if (key == null) {
			return null;
		}
		String[] keys = ((String) key).split("-");
		Object obj = this;
		for(int i = 0; i < keys.length; i++){
		    if(i == keys.length - 1){
				if(obj instanceof java.util.Map){
					((java.util.Map)obj).put(keys[i], value);
				}else{
				    // The segment's first letter is upper-cased to form the accessor name, so
				    // "color" becomes getColor or setColor.
				    StringBuilder sb = new StringBuilder(keys[i]);
					sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
					String str = sb.toString();
				    try {
				        Method method = obj.getClass().getMethod("get" + str);
				        
				        // The setter is found by its name, also while the property is null and when
				        // it takes a primitive or a supertype; without one the getter refuses the value.
				        for (Method setter : obj.getClass().getMethods()) {
				            if (setter.getName().equals("set" + str) && setter.getParameterTypes().length == 1) {
				                method = setter;
				            }
				        }
				        // Reflection failures are printed and not rethrown, so after a bad segment
				        // the later steps keep working on whatever obj holds.
				        obj = method.invoke(obj, value);
				    } catch (Exception e) {
				    	e.printStackTrace();
				    }
				}
		    }else{
		    	if(obj instanceof java.util.Map){
		    		obj = ((java.util.Map)obj).get(keys[i]);
		    	}else{
			    	try {
			    		StringBuilder sb = new StringBuilder(keys[i]);
						sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
						String str = sb.toString();
				        Method method = obj.getClass().getMethod("get" + str);
				        obj = method.invoke(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
		    }
		}
		return null;
	}

    /**
     * Forwards a column insertion to each part that exists; null parts are skipped rather than
     * created through the lazy accessors.
     */
    public void onInsertCols(int start, int count) {
		if(propExp!=null)
			this.propExp.onInsertCols(start,count);
		if(dataSet != null){
			dataSet.onInsertCols(start, count);
		}
		if(stackAdapterData != null){
			stackAdapterData.onInsertCols(start, count);
		}
	}

    /**
     * Column deletions follow the same forwarding as insertions, with the same null checks.
     */
    public void onDeleteCols(int start, int count) {
		if(propExp!=null)
			this.propExp.onDeleteCols(start,count);
		if(dataSet != null){
			dataSet.onDeleteCols(start, count);
		}
		if(stackAdapterData != null){
			stackAdapterData.onDeleteCols(start, count);
		}
	}


	@Override
	public Object clone()  {
		try {
			return super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Row insertions go to the property expressions, then the data set, then the stack adapter
	 * data, skipping any that are null.
	 */
	public void onInsertRows(int start,int count) {
		if(propExp!=null)
			this.propExp.onInsertRows(start,count);
		if(dataSet != null){
			dataSet.onInsertRows(start, count);
		}
		if(stackAdapterData != null){
			stackAdapterData.onInsertRows(start, count);
		}
		
	}
	
	/**
	 * Row deletions follow the same order and null checks as row insertions.
	 */
	public void onDeleteRows(int start,int count) {
		if(propExp!=null)
			this.propExp.onDeleteRows(start,count);
		if(dataSet != null){
			dataSet.onDeleteRows(start, count);
		}
		if(stackAdapterData != null){
			stackAdapterData.onDeleteRows(start, count);
		}
		
	}
}
