/*
 * Data-view toolbar feature whose only state is the inherited show flag. The constructor sets it
 * true, and read resets it from Show, with false as fallback.
 */
package com.valrerio.chart.feature;

import com.valrerio.common.io.XmlUtil;

import org.dom4j.Element;

/**
 * 数据视图
 * 
 */
public class DataView extends Feature {

	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		boolean show = XmlUtil.booleanSubEleText(ele, "Show", false);
		show(show);
		return this;
	}

	public void write(Element ele) {
		ele.addElement("Show").addText(String.valueOf(show()));
	}

	public DataView() {
		show(true);
	}

}
