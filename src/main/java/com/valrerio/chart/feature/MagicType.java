/*
 * Toolbar feature for switching chart type. It holds the inherited show flag and an array of Magic
 * values in the inherited type slot. read parses a comma-separated Type element into that array,
 * with Show falling back to true. write emits Show, then one ChartType child per non-null entry
 * inside a Type element.
 */
package com.valrerio.chart.feature;

import com.valrerio.chart.enumeration.Magic;
import com.valrerio.common.io.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 动态类型切换
 * 
 */
public class MagicType extends Feature {

	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		boolean show = XmlUtil.booleanSubEleText(ele, "Show", true);
		show(show);
		String changeType = XmlUtil.stringSubEleText(ele, "Type");
		// A blank or missing Type leaves any type set by the constructor untouched.
		if (StringUtils.isNotBlank(changeType)) {
			String[] types = changeType.split(",");
			Magic magics = null;
			List<Object> magicses = new ArrayList<Object>();
			for (int i = 0; i < types.length; i++) {
				// Token and constant are both upper-cased, so "Bar" matches Magic.bar. Tokens are
				// not trimmed: "bar, line" splits into "bar" and " line", and " LINE" matches
				// nothing.
				String type = types[i].toUpperCase();
				magics = null;
				if (Magic.bar.toString().toUpperCase().equals(type)) {
					magics = Magic.bar;
				}
				if (Magic.line.toString().toUpperCase().equals(type)) {
					magics = Magic.line;
				}
				if (Magic.stack.toString().toUpperCase().equals(type)) {
					magics = Magic.stack;
				}
				if (Magic.tiled.toString().toUpperCase().equals(type)) {
					magics = Magic.tiled;
				}
				if (Magic.force.toString().toUpperCase().equals(type)) {
					magics = Magic.force;
				}
				if (Magic.chord.toString().toUpperCase().equals(type)) {
					magics = Magic.chord;
				}
				if (Magic.pie.toString().toUpperCase().equals(type)) {
					magics = Magic.pie;
				}
				if (Magic.funnel.toString().toUpperCase().equals(type)) {
					magics = Magic.funnel;
				}
				// Unmatched tokens are skipped, so the array can hold fewer entries than there
				// were tokens.
				if (magics != null) {
					magicses.add(magics);
				}
			}
			type(magicses.toArray());
			return this;
		}
		return this;
	}

	public void write(Element ele) {
		ele.addElement("Show").addText(String.valueOf(show()));
		if (this.getType() != null) {
			Element el = ele.addElement("Type");
			// The cast holds for the arrays stored by read and by the constructor, since a Magic[]
			// is an Object[].
			Object[] ob = (Object[]) this.getType();
			for (int i = 0; i < ob.length; i++) {
				if (ob[i] != null) {
					el.addElement("ChartType").addText(ob[i].toString());
				}
			}
		}
	}

	public MagicType(Magic... magics) {
		show(true);
		// With no arguments or a null array, type is not set here.
		if (magics != null && magics.length > 0) {
			type(magics);
		}
	}

}
