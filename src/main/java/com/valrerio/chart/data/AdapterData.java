/*
 * Stores the texts that locate a chart part's data, reads and writes them as children of a dom4j
 * element, and rewrites them when the report sheet gains or loses rows or columns. Reading and
 * writing both skip blank texts. The four sheet-edit hooks go through one shift method, which
 * carries insert or delete in the sign of the count and passes each non-blank text to
 * ListenerUtil.
 */
package com.valrerio.chart.data;

import com.valrerio.chart.config.Config;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.common.ListenerUtil;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * Where a chart part takes its data from. With the grid source type the texts are cell areas of
 * the report, for example code "A2,A3" naming two series and value "B2:E2,B3:E3" their values;
 * with another type they are fields of the data adapter. Several entries are comma-separated.
 */
public class AdapterData implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as the grid type, so the texts of a new object are treated as cell areas and follow
	 * sheet edits.
	 */
	private int dataSourceType = Config.GRID.intValue();
	private String code;
	private String name;
	private String value;
	private String xValue;
	private String yValue;
	private String openingPrice;
	private String closingPrice;
	private String maxPrice;
	private String minPrice;

	/**
	 * DataSourceType defaults to the grid; texts absent from the element stay as they were.
	 */
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		// Unlike the texts below, the type is not kept when the element lacks it: the default
		// passed here, the grid, replaces the current type.
		dataSourceType = XmlUtil.intSubEleText(ele, "DataSourceType", Config.GRID.intValue());
		code = text(ele, "Code", code);
		name = text(ele, "Name", name);
		value = text(ele, "Value", value);
		xValue = text(ele, "XValue", xValue);
		yValue = text(ele, "YValue", yValue);
		openingPrice = text(ele, "OpeningPrice", openingPrice);
		closingPrice = text(ele, "ClosingPrice", closingPrice);
		maxPrice = text(ele, "MaxPrice", maxPrice);
		minPrice = text(ele, "MinPrice", minPrice);
		return this;
	}

	/**
	 * A blank child counts as absent, so a read can never clear a text. For example, an element
	 * with Code "A2" and an empty Name sets code and keeps the old name.
	 */
	private static String text(Element ele, String name, String current) {
		String text = XmlUtil.stringSubEleText(ele, name);
		return StringUtils.isNotBlank(text) ? text : current;
	}

	/**
	 * DataSourceType is always written and the texts only when non-blank, which matches read: a
	 * text that was left out reads back unchanged.
	 */
	public void write(Element ele) {
		ele.addElement("DataSourceType").addText(String.valueOf(dataSourceType));
		write(ele, "Code", code);
		write(ele, "Name", name);
		write(ele, "Value", value);
		write(ele, "XValue", xValue);
		write(ele, "YValue", yValue);
		write(ele, "OpeningPrice", openingPrice);
		write(ele, "ClosingPrice", closingPrice);
		write(ele, "MaxPrice", maxPrice);
		write(ele, "MinPrice", minPrice);
	}

	private static void write(Element ele, String name, String text) {
		if (StringUtils.isNotBlank(text)) {
			ele.addElement(name).addText(text);
		}
	}

	/**
	 * A shallow copy is enough because every field is an int or an immutable string; setters and
	 * shifts on the copy replace only the copy's own references.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only grid sources name cells, so only they follow rows and columns that are inserted or
	 * deleted; adapter field names are left alone.
	 */
	public void onInsertRows(int start, int count) {
		shift(true, start, count);
	}

	public void onDeleteRows(int start, int count) {
		shift(true, start, -count);
	}

	public void onInsertCols(int start, int count) {
		shift(false, start, count);
	}

	public void onDeleteCols(int start, int count) {
		shift(false, start, -count);
	}

	/**
	 * The delete hooks pass the count negated, so the sign carries the kind of edit into the
	 * static shift below.
	 */
	private void shift(boolean rows, int start, int count) {
		if (dataSourceType != Config.GRID.intValue()) {
			return;
		}
		code = shift(code, rows, start, count);
		name = shift(name, rows, start, count);
		value = shift(value, rows, start, count);
		xValue = shift(xValue, rows, start, count);
		yValue = shift(yValue, rows, start, count);
		openingPrice = shift(openingPrice, rows, start, count);
		closingPrice = shift(closingPrice, rows, start, count);
		maxPrice = shift(maxPrice, rows, start, count);
		minPrice = shift(minPrice, rows, start, count);
	}

	private static String shift(String text, boolean rows, int start, int count) {
		if (StringUtils.isBlank(text)) {
			return text;
		}
		if (rows) {
			// The count is negated back for the delete calls, so ListenerUtil gets a positive
			// count: deleting 2 rows arrives here as -2 and is passed on as 2. A count of 0 takes
			// the delete branch with 0.
			return count > 0 ? ListenerUtil.onInsertRows(start, count, text) : ListenerUtil.onDeleteRows(start, -count, text);
		}
		return count > 0 ? ListenerUtil.onInsertCols(start, count, text) : ListenerUtil.onDeleteCols(start, -count, text);
	}

	/**
	 * There is no setter for the source type; only read changes it.
	 */
	public int getDataSourceType() {
		return dataSourceType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getxValue() {
		return xValue;
	}

	public void setxValue(String xValue) {
		this.xValue = xValue;
	}

	public String getyValue() {
		return yValue;
	}

	public void setyValue(String yValue) {
		this.yValue = yValue;
	}

	public String getOpeningPrice() {
		return openingPrice;
	}

	public void setOpeningPrice(String openingPrice) {
		this.openingPrice = openingPrice;
	}

	public String getClosingPrice() {
		return closingPrice;
	}

	public void setClosingPrice(String closingPrice) {
		this.closingPrice = closingPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}
}
