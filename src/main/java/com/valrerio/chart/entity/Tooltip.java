/*
 * Holds chart tooltip settings: a formatter object, a Trigger, and the show flag inherited from
 * Basic. Only the show flag passes through dom4j, read from and written to a Show child element.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.enumeration.Trigger;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import org.dom4j.Element;

public class Tooltip extends Basic<Tooltip> implements IComponent{

	private static final long serialVersionUID = -2851707976886192179L;

	/** 提示框浮层内容格式器 */
	@Expose
	private Object formatter;

	/** 触发类型 */
	@Expose
	private Trigger trigger;

	@Override
	public Object read(Object in) {
		// The base read runs before the null check, so Basic also receives a null input.
		super.read(in);
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		// true is passed to XmlUtil as the fallback for an absent Show element.
		boolean show = XmlUtil.booleanSubEleText(ele, "Show", true);
		show(show);
		return this;
	}

	public void write(Element ele) {
		// formatter and trigger are not written here.
		ele.addElement("Show").addText(String.valueOf(show()));
	}

	public Object formatter() {
		return formatter;
	}

	public Tooltip formatter(Object formatter) {
		this.formatter = formatter;
		return this;
	}

	public Object getFormatter() {
		return formatter;
	}

	public void setFormatter(Object formatter) {
		this.formatter = formatter;
	}

	public Trigger trigger() {
		return trigger;
	}

	public Tooltip trigger(Trigger trigger) {
		this.trigger = trigger;
		return this;
	}

	public Trigger getTrigger() {
		return trigger;
	}

	public void setTrigger(Trigger trigger) {
		this.trigger = trigger;
	}

}
