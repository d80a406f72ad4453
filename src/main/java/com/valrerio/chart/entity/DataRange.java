package com.valrerio.chart.entity;

import com.valrerio.chart.enumeration.Orient;
import com.valrerio.chart.util.ChartUtil;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import org.dom4j.Element;

/**
 * The value range (colour scale) of a map chart: the values from min to max, whether it can be
 * dragged (calculable), where it stands and its orientation.
 */
public class DataRange extends Basic<DataRange> implements IComponent {

	private static final long serialVersionUID = 1L;

	@Expose
	private Number min;
	@Expose
	private Number max;
	@Expose
	private Boolean calculable;
	@Expose
	private Orient orient;

	/**
	 * Defaults: shown, at the left bottom, vertical, from 0 to 100, not calculable. Numeric
	 * positions become Integers, as in the legend.
	 */
	public Object read(Object in) {
		// Runs before the null check so the Options element is read first; super.read also returns
		// at once on null.
		super.read(in);
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		show(XmlUtil.booleanSubEleText(ele, "Show", true));
		Object x = XmlUtil.stringSubEleText(ele, "X", "left");
		Object y = XmlUtil.stringSubEleText(ele, "Y", "bottom");
		// A numeric text becomes an Integer: X of "20" gives 20, while "left" stays a String.
		if (ChartUtil.isNum(x.toString())) {
			x = Integer.parseInt(x.toString());
		}
		if (ChartUtil.isNum(y.toString())) {
			y = Integer.parseInt(y.toString());
		}
		x(x);
		y(y);
		String min = XmlUtil.stringSubEleText(ele, "Min", "0");
		String max = XmlUtil.stringSubEleText(ele, "Max", "100");
		// A non-numeric Min or Max falls back to 0 or 100, so "abc" as Max gives 100.
		this.min = ChartUtil.isNum(min) ? ChartUtil.valueNumber(min) : Integer.valueOf(0);
		this.max = ChartUtil.isNum(max) ? ChartUtil.valueNumber(max) : Integer.valueOf(100);
		calculable = Boolean.valueOf(XmlUtil.booleanSubEleText(ele, "Calculable", false));
		String orient = XmlUtil.stringSubEleText(ele, "Orient", "vertical");
		// Any orient other than "horizontal", in any case, becomes vertical.
		this.orient = Orient.horizontal.toString().equalsIgnoreCase(orient) ? Orient.horizontal : Orient.vertical;
		return this;
	}

	/**
	 * Options are not written here, so the advanced settings do not survive a write followed by
	 * read.
	 */
	public void write(Element ele) {
		ele.addElement("Show").addText(String.valueOf(show()));
		if (x() != null) {
			ele.addElement("X").addText(x().toString());
		}
		if (y() != null) {
			ele.addElement("Y").addText(y().toString());
		}
		if (min != null) {
			ele.addElement("Min").addText(min.toString());
		}
		if (max != null) {
			ele.addElement("Max").addText(max.toString());
		}
		ele.addElement("Calculable").addText(String.valueOf(calculable));
		if (orient != null) {
			ele.addElement("Orient").addText(orient.toString());
		}
	}
}
