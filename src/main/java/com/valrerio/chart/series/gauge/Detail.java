/*
 * Holds a gauge detail's visibility flag, formatter string and extra option map, and converts them
 * to and from a dom4j element. read fills the fields from child elements and returns this object,
 * and write appends the matching children. The nested Options child goes through DNOptions in both
 * directions. Fluent accessors that return this for chaining and bean getters and setters share
 * the same fields.
 */
package com.valrerio.chart.series.gauge;

import com.valrerio.chart.DNOptions;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class Detail implements Serializable{
	private static final long serialVersionUID = 4155443904476463247L;
	@Expose
	private Boolean show;
	@Expose
	private String formatter;
	@Expose
	private Map<String,Object> dnOptions;
	/**
	 * Takes an Element passed as Object, and null yields null. Show is always overwritten, with
	 * true passed as the fallback, but a blank Formatter leaves any earlier formatter in place.
	 */
	public Object read(Object in){
		if(in == null){
			return null;
	    }
		Element ele = (Element)in;
		boolean show = XmlUtil.booleanSubEleText(ele, "Show", true);
		String formatter = XmlUtil.stringSubEleText(ele, "Formatter");
		show(show);
		if(StringUtils.isNotBlank(formatter)){
			formatter(formatter);
		}
		Element optionsEle = ele.element("Options");	
		if(optionsEle!=null){
			DNOptions dnOption = new DNOptions();
			dnOptions=dnOption.read(optionsEle);
		}
		return this;
	}
	public void write(Element ele){
		// Show is written even when unset, and a null flag becomes the text null.
		ele.addElement("Show").addText(String.valueOf(show()));
		if(StringUtils.isNotBlank(formatter)){
			ele.addElement("Formatter").addText(formatter);
		}
		if(dnOptions!=null){
			DNOptions dnOption = new DNOptions();
			ele.add(dnOption.write(dnOptions));
		}
	}
	public Boolean show() {
		return show;
	}
	public Detail show(Boolean show) {
		this.show = show;
		return this;
	}
	public String formatter() {
		return formatter;
	}
	public Detail formatter(String formatter) {
		this.formatter = formatter;
		return this;
	}
	public Boolean getShow() {
		return show;
	}
	public void setShow(Boolean show) {
		this.show = show;
	}
	public String getFormatter() {
		return formatter;
	}
	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}
	public Map<String,Object> getDnOptions() {
		return dnOptions;
	}
	public void setDnOptions(Map<String,Object> dnOptions) {
		this.dnOptions = dnOptions;
	}

}
