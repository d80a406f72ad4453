/*
 * Holds whether numeric labels are shown and the Formatter for their numbers, read from and
 * written to Show and Formatter XML children.
 */
package com.valrerio.chart.entity;

import com.valrerio.common.io.XmlUtil;

import java.io.Serializable;

import org.dom4j.Element;

public class NumericLabel implements Serializable {

	private boolean show;

	private Formatter formatter;
	
	public Object read(Object in) {
		// A null element still yields a usable label: hidden, with the same default formatting as
		// an element lacking a Formatter child (2 decimal digits, type 0, thousands separator on).
		if(in==null){
			this.setShow(false);
			this.formatter(2, 0, true);
			return this;
		}
		Element ele=(Element) in;
		boolean show=XmlUtil.booleanSubEleText(ele, "Show",false);
		this.setShow(show);
		Element formatterEle=ele.element("Formatter");
		if(formatterEle!=null)
			this.formatter().read(formatterEle);
		else
			this.formatter(2, 0, true);
		return this;
	}

	public void write(Element ele) {
		ele.addElement("Show").addText(String.valueOf(show));
		if(formatter!=null){
			formatter.write(ele.addElement("Formatter"));
		}
	}

	public Formatter formatter(){
		if(formatter==null){
			formatter=new Formatter();
		}
		return formatter;
	}
	
	/**
	 * Reuses an existing formatter and overwrites these three settings on it.
	 */
	public Formatter formatter(Integer decimalDigits, Integer type, boolean isThousandSeparator){
		if(formatter==null){
			formatter=new Formatter();
		}
		formatter.setDecimalDigits(decimalDigits);
		formatter.setType(type);
		formatter.setThousandSeparator(isThousandSeparator);
		return formatter;
	}
	
	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}
	
}
