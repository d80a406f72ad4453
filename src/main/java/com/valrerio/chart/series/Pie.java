/*
 * Binds a pie chart series to XML, adding inner and outer radius to the fields Series handles.
 * read parses them before Series.read, and write appends them after Series.write. selectedMode
 * changes only through its accessors and clone, not through read or write.
 */
package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.SelectedMode;
import com.valrerio.chart.enumeration.SeriesType;
import com.valrerio.chart.util.ChartUtil;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import org.dom4j.Element;

public class Pie extends Series<Pie>{
	
	@Expose
	private Object radius;
	@Expose
	private SelectedMode selectedMode;
	
	
	public Object read(Object in) throws Exception {
		if(in == null){
			return null;
		}
		Element ele = (Element)in;
		Element radiusEle = ele.element("Radius");
		if(radiusEle !=null){
			// Missing values default to "0" and "75%". Text that ChartUtil.isNum accepts becomes
			// an Integer, so "40" is stored as 40 while "75%" stays a String.
			Object innerRadius = XmlUtil.stringSubEleText(radiusEle, "InnerRadius", "0");
			Object  outerRadius = XmlUtil.stringSubEleText(radiusEle, "OuterRadius", "75%");
			if(ChartUtil.isNum(innerRadius.toString())){
				innerRadius=Integer.parseInt(innerRadius.toString());
			}
			if(ChartUtil.isNum(outerRadius.toString())){
				outerRadius=Integer.parseInt(outerRadius.toString());
			}
			radius(innerRadius, outerRadius);
		}
		super.read(in);
		return this;
	}

	public void write(Element ele) {
		super.write(ele);
		
		// write casts radius to Object[] and reads two entries, so a value set through
		// radius(Object) or setRadius must be a two-element array.
		if(this.radius!=null){
			Object[] radius = (Object[])radius();
			Element radiusEle = ele.addElement("Radius");
			radiusEle.addElement("InnerRadius").addText(radius[0].toString());
			radiusEle.addElement("OuterRadius").addText(radius[1].toString());
		}
	}
	
	public Pie(){super();type(SeriesType.pie);}
	public Pie(String name){super(name); type(SeriesType.pie);}
	public Object radius(){
		return this.radius;
	}
	
	public Pie radius(Object radius){
		this.radius = radius;
		return this;
	}
	
	/**
	 * Stores both values as a two-element array in the given order, the form write expects; read
	 * passes inner then outer.
	 */
	public Pie radius(Object width,Object height){
		this.radius=new Object[]{width,height};
		return this;
	}
	
	public SelectedMode selectedMode(){
		return this.selectedMode;
	}
	
	public Pie selectedMode(SelectedMode selectedMode){
		this.selectedMode = selectedMode;
		return this;
	}
	public Object getRadius() {
		return radius;
	}
	public void setRadius(Object radius) {
		this.radius = radius;
	}
	public SelectedMode getSelectedMode() {
		return selectedMode;
	}
	public void setSelectedMode(SelectedMode selectedMode) {
		this.selectedMode = selectedMode;
	}
	public Pie clone(Pie obj){

		obj.radius=radius;
		obj.selectedMode=selectedMode;
		obj = super.clone(obj);
		return obj;
	}
	
}
