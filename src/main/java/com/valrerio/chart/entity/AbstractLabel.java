/*
 * Reads a label's settings from its XML element and writes them back: read merges into the current
 * values and returns the label, and write adds the Show, Position, Formatter and TextStyle
 * sub-elements. The fluent setters return the label cast to T, so T must be the concrete subclass
 * for callers to chain calls.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.style.TextStyle;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * A text label of a series, axis or timeline: whether it shows, where, its formatter and its
 * text style.
 */
public abstract class AbstractLabel<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private Boolean show;
	@Expose
	private String position;
	@Expose
	private Object formatter;
	@Expose
	private TextStyle textStyle;

	/**
	 * Show defaults to true; blank Position and Formatter keep the current values.
	 */
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		// Show goes through the fluent setter and is always overwritten, unlike Position and
		// Formatter, which keep their values when blank.
		show(XmlUtil.booleanSubEleText(ele, "Show", true));
		String position = XmlUtil.stringSubEleText(ele, "Position");
		String formatter = XmlUtil.stringSubEleText(ele, "Formatter");
		if (StringUtils.isNotBlank(position)) {
			this.position = position;
		}
		if (StringUtils.isNotBlank(formatter)) {
			this.formatter = formatter;
		}
		Element textStyleEle = ele.element("TextStyle");
		if (textStyleEle != null) {
			// An existing text style is kept and read into, so any of its settings missing from
			// this element stay as they were.
			if (textStyle == null) {
				textStyle = new TextStyle();
			}
			textStyle.read(textStyleEle);
		}
		return this;
	}

	public void write(Element ele) {
		ele.addElement("Show").addText(String.valueOf(show));
		if (StringUtils.isNotBlank(position)) {
			ele.addElement("Position").addText(position);
		}
		// Only a String formatter is written, so a formatter of another type set through
		// formatter(Object) does not reach the XML.
		if (formatter instanceof String && StringUtils.isNotBlank((String) formatter)) {
			ele.addElement("Formatter").addText((String) formatter);
		}
		if (textStyle != null) {
			textStyle.write(ele.addElement("TextStyle"));
		}
	}

	public Boolean show() {
		return show;
	}

	@SuppressWarnings("unchecked")
	public T show(Boolean show) {
		this.show = show;
		return (T) this;
	}

	public Object formatter() {
		return formatter;
	}

	@SuppressWarnings("unchecked")
	public T formatter(Object formatter) {
		this.formatter = formatter;
		return (T) this;
	}
}
