/*
 * Binds a radar chart series to XML, adding a polar index to the fields Series handles; read sets
 * it before Series.read, and write appends it after Series.write.
 */
package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.SeriesType;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import org.dom4j.Element;

public class Radar extends Series<Radar>{
	
	@Expose
	private Integer polarIndex;
	
	
	public Object read(Object in) throws Exception {
		if(in == null){
			return null;
		}
		Element ele = (Element)in;
		// A missing PolarIndex element reads as 0, so a series loaded by read never has a null
		// index.
		Integer polarIndex = XmlUtil.intSubEleText(ele, "PolarIndex",0);
		polarIndex(polarIndex);
		
		super.read(in);
		return this;
	}

	
	public void write(Element ele) {
		super.write(ele);
		
		// PolarIndex is written only when set. read always sets it, but the constructors do not.
		if(polarIndex != null){
			ele.addElement("PolarIndex").addText(polarIndex.toString());
		}
		
	}
	public Radar(){super();type(SeriesType.radar);}
	public Radar(String name){super(name); type(SeriesType.radar);}
	
	public Integer polarIndex(){
		return this.polarIndex;
	}
	
	public Radar polarIndex(Integer polarIndex){
		this.polarIndex = polarIndex;
		return this;
	}
	public Integer getPolarIndex() {
		return polarIndex;
	}
	public void setPolarIndex(Integer polarIndex) {
		this.polarIndex = polarIndex;
	}
	
	/**
	 * Copies polarIndex into obj before Series copies the inherited fields.
	 */
	public Radar clone(Radar obj){

		obj.polarIndex=polarIndex;
		obj = super.clone(obj);
		return obj;
	}
	
}
