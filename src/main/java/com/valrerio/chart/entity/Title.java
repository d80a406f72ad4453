/*
 * Holds a chart title and subtitle, loads them from a dom4j element, saves them back to one, and
 * turns formula text into display text. read keeps each nonblank Text and SubText twice: as the
 * shown text and as its expression. evalExp replaces the shown text with the result of any
 * expression that starts with "=", while write saves the expression, so the formula outlives
 * evaluation. The row and column handlers rewrite only those "=" expressions through ListenerUtil;
 * the shown text changes only at the next evalExp.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.config.Config;
import com.valrerio.chart.style.TextStyle;
import com.valrerio.chart.util.ChartUtil;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.common.ListenerUtil;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.midway.MidwayCell;
import com.google.gson.annotations.Expose;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 标题
 *
 */
public class Title extends Basic<Title> implements IComponent {
	/**
	 * Fixed serialization id, so a change to the fields does not by itself alter the serialized
	 * form's id.
	 */
	private static final long serialVersionUID = -4468133889204040516L;
	@Expose
	private String text;
	@Expose
	private String subtext;
	@Expose
	private TextStyle textStyle;
	@Expose
	private TextStyle subtextStyle;
	/**
	 * Source of text as read. It is either plain text or a formula beginning with "=", and only
	 * the formula is acted on by evalExp and the row and column handlers.
	 */
	private String textExpress;
	private String subTextExpress;

	/**
	 * The superclass reads first, even when in is null. Show defaults to true, X to "left" and Y
	 * to "top". A blank Text or SubText leaves both the text and its expression as they were.
	 */
	@Override
	public Object read(Object in) {
		super.read(in);

		// 没有配置文件，默认无
		if (in == null)
			return null;
		
		Element ele = (Element) in;

		boolean show = XmlUtil.booleanSubEleText(ele, "Show", true);
		String text = XmlUtil.stringSubEleText(ele, "Text");
		String subText = XmlUtil.stringSubEleText(ele, "SubText");
		Object x = XmlUtil.stringSubEleText(ele, "X", "left");
		Object y = XmlUtil.stringSubEleText(ele, "Y", "top");

		show(show);
		if(StringUtils.isNotBlank(text)) {text(text);this.textExpress = text;}
		if(StringUtils.isNotBlank(subText)) {subtext(subText);this.subTextExpress = subText;}
		// A position that ChartUtil.isNum accepts is stored as an Integer, so an X of "20" would
		// become 20. Anything else, such as "left", stays a string.
		if(ChartUtil.isNum(x.toString())){
			x = Integer.parseInt(x.toString()); 
		}
		if(ChartUtil.isNum(y.toString())){
			y = Integer.parseInt(y.toString()); 
		}
		x(x);
		y(y);
		
		Element textStyle = ele.element("TextStyle");
		Element subTextStyle = ele.element("SubTextStyle");
		
		// Both styles exist after read. A missing style element still creates a style, setting
		// only its font size from Config.FONT_SIZE through ChartUtil.transformFontSize.
		if (textStyle != null) {
			this.textStyle().read(textStyle);
		}else{
			this.textStyle().fontSize(ChartUtil.transformFontSize(Config.FONT_SIZE));
		}

		if (subTextStyle != null) {
			this.subtextStyle().read(subTextStyle);
		}else{
			this.subtextStyle().fontSize(ChartUtil.transformFontSize(Config.FONT_SIZE));
		}
		
		return this;
	}

	/**
	 * The expression, not the evaluated text, is written back, so a formula survives a save after
	 * evaluation. When there is no expression, the text itself is written.
	 */
	public void write(Element ele) {
		
		//标题是否显示
		ele.addElement("Show").addText(String.valueOf(show()));
		
		//主标题文本
		if(StringUtils.isNotBlank(textExpress) || StringUtils.isNotBlank(text)) 
		ele.addElement("Text").addText(StringUtils.isNotBlank(textExpress) ? textExpress : text);
		
		//主标题文本样式
		if(textStyle != null) 
		textStyle.write(ele.addElement("TextStyle"));
		
		//副标题文本
		if(StringUtils.isNotBlank(subTextExpress) || StringUtils.isNotBlank(subtext))
		ele.addElement("SubText").addText(StringUtils.isNotBlank(subTextExpress) ? subTextExpress : subtext);
		
		//副标题文本样式
		if(subtextStyle != null) 
		subtextStyle.write(ele.addElement("SubTextStyle"));
		
		// The position is written through toString, so an Integer 20 and the string "20" give the
		// same element text.
		if(x() != null)
		ele.addElement("X").addText(x().toString());
		
		if(y() != null)
		ele.addElement("Y").addText(y().toString());
		
	}

	public Title textStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
		return this;
	}

	public Title subtextStyle(TextStyle subtextStyle) {
		this.subtextStyle = subtextStyle;
		return this;
	}


	public String text() {
		return text;
	}

	public Title text(String text) {
		this.text = text;
		return this;
	}

	public String subtext() {
		return subtext;
	}

	public Title subtext(String subtext) {
		this.subtext = subtext;
		return this;
	}

	public TextStyle textStyle() {
		if (textStyle == null) {
			textStyle = new TextStyle();
		}
		return textStyle;
	}

	public TextStyle subtextStyle() {
		if (subtextStyle == null) {
			subtextStyle = new TextStyle();
		}
		return subtextStyle;
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	public void setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
	}

	public TextStyle getSubtextStyle() {
		return subtextStyle;
	}

	public void setSubtextStyle(TextStyle subtextStyle) {
		this.subtextStyle = subtextStyle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSubtext() {
		return subtext;
	}

	public void setSubtext(String subtext) {
		this.subtext = subtext;
	}

	public String getTextExpress() {
		return textExpress;
	}

	public void setTextExpress(String textExpress) {
		this.textExpress = textExpress;
	}

	public String getSubTextExpress() {
		return subTextExpress;
	}

	public void setSubTextExpress(String subTextExpress) {
		this.subTextExpress = subTextExpress;
	}
	@Override
	public void onInsertCols(int start, int count) {
		// Only a nonblank expression that starts with "=" after trimming is rewritten; plain text
		// is left alone. text keeps its old value until evalExp runs again. The three handlers
		// below follow the same pattern.
		if (StringUtils.isNotBlank(textExpress) && textExpress.trim().startsWith("=")) {
			textExpress = ListenerUtil.onInsertCols(start, count, textExpress);
		}
		if (StringUtils.isNotBlank(subTextExpress) && subTextExpress.trim().startsWith("=")) {
			subTextExpress = ListenerUtil.onInsertCols(start, count, subTextExpress);
		}
		
	}

	@Override
	public void onDeleteCols(int start, int count) {
		if (StringUtils.isNotBlank(textExpress) && textExpress.trim().startsWith("=")) {
			textExpress = ListenerUtil.onDeleteCols(start, count, textExpress);
		}
		if (StringUtils.isNotBlank(subTextExpress) && subTextExpress.trim().startsWith("=")) {
			subTextExpress = ListenerUtil.onDeleteCols(start, count, subTextExpress);
		}
		
	}
	@Override
	public void onInsertRows(int start, int count) {
		if (StringUtils.isNotBlank(textExpress) && textExpress.trim().startsWith("=")) {
			textExpress = ListenerUtil.onInsertRows(start, count, textExpress);
		}
		if (StringUtils.isNotBlank(subTextExpress) && subTextExpress.trim().startsWith("=")) {
			subTextExpress = ListenerUtil.onInsertRows(start, count, subTextExpress);
		}
		
	}

	@Override
	public void onDeleteRows(int start, int count) {
		if (StringUtils.isNotBlank(textExpress) && textExpress.trim().startsWith("=")) {
			textExpress = ListenerUtil.onDeleteRows(start, count, textExpress);
		}
		if (StringUtils.isNotBlank(subTextExpress) && subTextExpress.trim().startsWith("=")) {
			subTextExpress = ListenerUtil.onDeleteRows(start, count, subTextExpress);
		}
		
	}

	/**
	 * The trimmed expression loses its leading "=" before evaluation, so "=A1" reaches the engine
	 * as "A1". A MidwayCell result is unwrapped to its value for the title only; the subtitle uses
	 * the raw result. Both results become strings through + "", so a null result shows as "null".
	 * A failed evaluation prints a message and keeps the previous text.
	 */
	public void evalExp(ErEngine engine){
		if (StringUtils.isNotBlank(textExpress) && this.textExpress.trim().startsWith("=")){
			try {
				Object obj = engine.eval(this.textExpress.trim().substring(1));
				if(obj instanceof MidwayCell){
					obj = ((MidwayCell)obj).getValue();
				}
				this.text = obj + "";
			} catch (Exception e) {
				System.out.println("图表标题解析出错，"+e.getMessage());
			}
		}
		if (StringUtils.isNotBlank(subTextExpress) && subTextExpress.trim().startsWith("=")){
			try {
				 this.subtext = engine.eval(this.subTextExpress.trim().substring(1)) +"";
			} catch (Exception e) {
				System.out.println("图表副标题解析出错，"+e.getMessage());				
			}
		}
	}

}
