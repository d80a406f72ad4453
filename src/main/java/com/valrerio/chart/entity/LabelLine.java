/*
 * Holds one show flag for a label guide line and reads it from, or writes it to, a Show child of a
 * dom4j element. The fluent show(Boolean) setter returns this so calls can be chained.
 */
package com.valrerio.chart.entity;

import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * 引导线
 */
public class LabelLine implements Serializable  {
	private static final long serialVersionUID = 3359589478018844177L;

	@Expose private Boolean show;
	
	public LabelLine() {}
	
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		// Boolean.FALSE is passed to XmlUtil as the default; read returns null only for null
		// input.
		boolean show = XmlUtil.booleanSubEleText(ele, "Show", Boolean.FALSE);
		this.show(show);
		return this;
	}

	public void write(Element ele) {	
		ele.addElement("Show").addText(String.valueOf(this.show()));
	}
	
	public Boolean show() {
		return show;
	}
	
	public LabelLine show(Boolean show) {
		this.show = show;
		return this;
	}

	/**
	 * @return the show
	 */
	public Boolean getShow() {
		return show;
	}

	/**
	 * @param show the show to set
	 */
	public void setShow(Boolean show) {
		this.show = show;
	}
}
