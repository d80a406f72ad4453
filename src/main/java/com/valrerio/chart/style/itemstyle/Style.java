/*
 * Converts one item style between its XML element and the object: read fills the colour and each
 * part whose sub-element is present, then returns the style, and write adds sub-elements for the
 * colour and for every part that is not null. Label, label line and area style come through lazy
 * accessors, so calling one creates the part, and that part is written later even if it was left
 * empty.
 */
package com.valrerio.chart.style.itemstyle;

import com.valrerio.chart.entity.Label;
import com.valrerio.chart.entity.LabelLine;
import com.valrerio.chart.style.AreaStyle;
import com.valrerio.chart.style.LineStyle;
import com.valrerio.common.color.ColorUtil;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * The look of a series' items in one state (normal or emphasis): colour, label, label line, line
 * and area style. The parts are created on first access.
 */
public abstract class Style<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private Object color;
	@Expose
	private Label label;
	@Expose
	private LabelLine labelLine;
	@Expose
	private LineStyle lineStyle;
	@Expose
	private AreaStyle areaStyle;

	/**
	 * Color is a decimal RGB integer in the XML, as in the text style.
	 */
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		String color = XmlUtil.stringSubEleText(ele, "Color");
		if (StringUtils.isNotBlank(color)) {
			// The decimal int becomes a CSS string, e.g. "16744448" gives "#ff8000"; Color text
			// that is not an integer throws NumberFormatException.
			this.color = ColorUtil.color2String(Integer.parseInt(color));
		}
		Element labelEle = ele.element("Label");
		if (labelEle != null) {
			label().read(labelEle);
		}
		Element labelLineEle = ele.element("LabelLine");
		if (labelLineEle != null) {
			labelLine().read(labelLineEle);
		}
		Element lineStyleEle = ele.element("LineStyle");
		if (lineStyleEle != null) {
			if (lineStyle == null) {
				lineStyle = new LineStyle();
			}
			lineStyle.read(lineStyleEle);
		}
		Element areaStyleEle = ele.element("AreaStyle");
		if (areaStyleEle != null) {
			areaStyle().read(areaStyleEle);
		}
		return this;
	}

	public void write(Element ele) {
		if (color != null) {
			// This reverses read: the leading '#' is cut off and the hex is parsed back, so
			// "#ff8000" is written as 16744448; the colour must therefore be held in the "#rrggbb"
			// form.
			ele.addElement("Color").addText(String.valueOf(Integer.parseInt(color.toString().substring(1), 16)));
		}
		if (label != null) {
			label.write(ele.addElement("Label"));
		}
		if (labelLine != null) {
			labelLine.write(ele.addElement("LabelLine"));
		}
		if (lineStyle != null) {
			lineStyle.write(ele.addElement("LineStyle"));
		}
		if (areaStyle != null) {
			areaStyle.write(ele.addElement("AreaStyle"));
		}
	}

	public Label label() {
		if (label == null) {
			label = new Label();
		}
		return label;
	}

	public LabelLine labelLine() {
		if (labelLine == null) {
			labelLine = new LabelLine();
		}
		return labelLine;
	}

	public AreaStyle areaStyle() {
		if (areaStyle == null) {
			areaStyle = new AreaStyle();
		}
		return areaStyle;
	}
}
