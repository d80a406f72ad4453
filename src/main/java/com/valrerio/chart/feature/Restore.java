/*
 * Restore toolbar feature that keeps only the inherited show flag. It is built shown, and read
 * sets the flag from Show, with true as fallback.
 */
package com.valrerio.chart.feature;

import com.valrerio.common.io.XmlUtil;

import org.dom4j.Element;

/**
 * 还原
 * 
 */
public class Restore extends Feature{
	
	public Object read(Object in) {
		if(in==null){
			return null;
		}
		Element ele=(Element)in;
		boolean show=XmlUtil.booleanSubEleText(ele, "Show", true);
		show(show);
		return this;
	}
	
	public void write(Element ele) {
		ele.addElement("Show").addText(String.valueOf(show()));
	}

	public Restore() {
		show(true);
	}
	
}
