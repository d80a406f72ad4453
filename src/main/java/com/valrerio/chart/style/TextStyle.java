/*
 * Holds a text style (color, alignment, baseline, font family, style, weight and size, plus an
 * option map) and converts it to and from child elements of a dom4j element. read applies
 * fallbacks for missing children, normalises values into enums or numbers, and keeps the raw font
 * size apart from the transformed one. write reverses those conversions. Fluent and bean accessors
 * share the fields.
 */
package com.valrerio.chart.style;

import com.valrerio.chart.DNOptions;
import com.valrerio.chart.config.Config;
import com.valrerio.chart.enumeration.Baseline;
import com.valrerio.chart.enumeration.FontStyle;
import com.valrerio.chart.enumeration.X;
import com.valrerio.chart.util.ChartUtil;
import com.valrerio.common.color.ColorUtil;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class TextStyle implements Serializable {
	private static final long serialVersionUID = 5748410562515851843L;
	@Expose
	private String color;
	@Expose
	private X align;
	@Expose
	private Baseline baseline;
	@Expose
	private Integer fontSize;
	private int fontSizeExp;
	@Expose
	private String fontFamily;
	/**
	 * Holds either a String from read or a FontStyle enum from the typed setters.
	 */
	@Expose
	private Object fontStyle;
	@Expose
	private Object fontWeight;
	@Expose
	private Map<String,Object> dnOptions;

	public Object read(Object in) {
		if(in == null){
			return null;
	    }
		Element ele = (Element)in;
		String color = XmlUtil.stringSubEleText(ele, "Color");
		// Missing FontFamily, FontStyle and FontWeight fall back to a default font name and to
		// normal.
		String fontFamily = XmlUtil.stringSubEleText(ele, "FontFamily","微软雅黑");
		String fontStyle = XmlUtil.stringSubEleText(ele, "FontStyle","normal");
		Object fontWeight = XmlUtil.stringSubEleText(ele, "FontWeight","normal");
		// Upper-cased so the comparisons below ignore case, e.g. Right and RIGHT both give
		// X.right.
		String align = XmlUtil.stringSubEleText(ele, "Align","center").toUpperCase();
		String baseline = XmlUtil.stringSubEleText(ele, "Baseline","middle").toUpperCase();
		if(StringUtils.isNotBlank(color)){
			// Color is stored in XML as a decimal integer and turned into a string.
			color = ColorUtil.color2String(Integer.parseInt(color));
			color(color);
		}
		if(StringUtils.isNotBlank(fontFamily)){
			fontFamily(fontFamily);
		}
		if(StringUtils.isNotBlank(fontStyle)){
			fontStyle(fontStyle);
		}
		// Numeric weights become Integer, e.g. 700 is stored as a number while bold stays a
		// string, so Gson writes them as a number and a string.
		if(ChartUtil.isNum(fontWeight.toString())){
			fontWeight = Integer.parseInt(fontWeight.toString());
		}
		fontWeight(fontWeight);
		// Falls back to Config.FONT_SIZE when FontSize is missing. It must run before fontSize is
		// derived from fontSizeExp.
		setFontSizeExp(XmlUtil.intSubEleText(ele, "FontSize", Config.FONT_SIZE.intValue()));
		fontSize(ChartUtil.transformFontSize(fontSizeExp));
		if(align.equals(X.right.toString().toUpperCase())){
			align(X.right);
		}else if(align.equals(X.left.toString().toUpperCase())){
			align(X.left);
		}else{
			// Any value that is not left or right becomes center, and the baseline likewise
			// defaults to middle.
			align(X.center);
		}
		if(baseline.equals(Baseline.top.toString().toUpperCase())){
			baseline(Baseline.top);
		}else if(baseline.equals(Baseline.bottom.toString().toUpperCase())){
			baseline(Baseline.bottom);
		}else{
			baseline(Baseline.middle);
		}
		Element optionsEle = ele.element("Options");
		if(optionsEle!=null){
			DNOptions dnOption = new DNOptions();
			dnOptions=dnOption.read(optionsEle);
		}
		return this;
	}

	public void write(Element ele) {
		if(StringUtils.isNotBlank(color)){
			// Expects one prefix character followed by hex digits, e.g. #FF0000 is written as
			// 16711680, the decimal form that read parses back.
			ele.addElement("Color").addText(String.valueOf(Integer.parseInt(color.substring(1), 16)));
		}
		if(StringUtils.isNotBlank(fontFamily)){
			ele.addElement("FontFamily").addText(fontFamily);
		}
		if(fontStyle!=null){
			ele.addElement("FontStyle").addText(fontStyle.toString());
		}
		if(fontWeight!=null){
			ele.addElement("FontWeight").addText(fontWeight.toString());
		}
		// FontSize, Align and Baseline are always written, so align and baseline must be non-null
		// here; read always sets both.
		ele.addElement("FontSize").addText(String.valueOf(fontSizeExp));
		ele.addElement("Align").addText(align.toString());
		ele.addElement("Baseline").addText(baseline.toString());
		if(dnOptions!=null){
			DNOptions dnOption = new DNOptions();
			ele.add(dnOption.write(dnOptions));
		}
	}
	
	public String color() {
		return color;
	}

	public TextStyle color(String color) {
		this.color = color;
		return this;
	}

	public X align() {
		return align;
	}

	public TextStyle align(X align) {
		this.align = align;
		return this;
	}

	public Baseline baseline() {
		return baseline;
	}

	public TextStyle baseline(Baseline baseline) {
		this.baseline = baseline;
		return this;
	}

	public Integer fontSize() {
		return fontSize;
	}

	public TextStyle fontSize(Integer fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public String fontFamily() {
		return this.fontFamily;
	}

	public TextStyle fontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
		return this;
	}
	public TextStyle fontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
		return this;
	}
	public Object fontStyle(){
		return fontStyle;
	}
	public TextStyle fontStyle(FontStyle fontStyle){
		this.fontStyle = fontStyle;
		return this;
	}
	public Object fontWeight(){
		return fontWeight;
	}
	public TextStyle fontWeight(Object fontWeight){
		this.fontWeight = fontWeight;
		return this;
	}
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public X getAlign() {
		return align;
	}

	public void setAlign(X align) {
		this.align = align;
	}

	public Baseline getBaseline() {
		return baseline;
	}

	public void setBaseline(Baseline baseline) {
		this.baseline = baseline;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public Object getFontStyle() {
		return fontStyle;
	}

	/**
	 * Only the enum form is accepted here, though the field can also hold strings.
	 */
	public void setFontStyle(FontStyle fontStyle) {
		this.fontStyle = fontStyle;
	}

	public Object getFontWeight() {
		return fontWeight;
	}

	public Integer getFontSizeExp() {
		return fontSizeExp;
	}

	/**
	 * Unboxes into an int field, so null throws NullPointerException.
	 */
	public void setFontSizeExp(Integer fontSizeExp) {
		this.fontSizeExp = fontSizeExp;
	}
	public void setFontWeight(Object fontWeight) {
		this.fontWeight = fontWeight;
	}

	public Map<String,Object> getDnOptions() {
		return dnOptions;
	}

	public void setDnOptions(Map<String,Object> dnOptions) {
		this.dnOptions = dnOptions;
	}

}
