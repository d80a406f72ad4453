/*
 * Holds a line's color, dash type and width and converts them to and from child elements of a
 * dom4j element. read keeps earlier values where the input is blank or non-positive, and write
 * emits only the fields that are set.
 */
package com.valrerio.chart.style;

import com.valrerio.chart.enumeration.LineType;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class LineStyle implements Serializable{
	private static final long serialVersionUID = 4765717693423256102L;
	@Expose
	private Object color;
	@Expose
	private LineType type;
	@Expose
	private Integer width;
	public Object read(Object in) {
		if(in == null){
			return null;
	    }
		Element ele = (Element)in;
		String color = XmlUtil.stringSubEleText(ele, "Color");
		String type = XmlUtil.stringSubEleText(ele, "Type");
		// A missing Width reads as 0, which the positive check below ignores.
		Integer width = XmlUtil.intSubEleText(ele, "Width", 0);
		if(StringUtils.isNotBlank(color)){
			color(color);
		}
		// This is an exact match against the enum text: dashed and dotted map to their constants,
		// and any other non-blank value becomes solid, e.g. Dashed gives solid.
		if(StringUtils.isNotBlank(type)){				
			if(LineType.dashed.toString().equals(type)){
				type(LineType.dashed);
			}else if(LineType.dotted.toString().equals(type)){
				type(LineType.dotted);
			}else{
				type(LineType.solid);
			}
		}
		// Only positive widths replace the current value.
		if(width.intValue()>0){
			width(width);
		}
		return this;
	}
	public void write(Element ele) {
		if(color!=null){
			ele.addElement("Color").addText(color.toString());
		}
		if(type!=null){
			ele.addElement("Type").addText(type.toString());
		}
		if(width!=null){
			ele.addElement("Width").addText(width.toString());
		}
	}
	public Object color() {
		return color;
	}

	/**
	 * Color is typed Object; read stores the element's string text.
	 */
	public LineStyle color(Object color) {
		this.color = color;
		return this;
	}

	public LineType type() {
		return type;
	}

	public LineStyle type(LineType type) {
		this.type = type;
		return this;
	}

	public Integer width() {
		return width;
	}

	public LineStyle width(Integer width) {
		this.width = width;
		return this;
	}

	public Object getColor() {
		return color;
	}

	public void setColor(Object color) {
		this.color = color;
	}

	public LineType getType() {
		return type;
	}

	public void setType(LineType type) {
		this.type = type;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

}
