/*
 * Reads and writes a roam controller's show flag, X/Y position and zoom step as Show, X, Y and
 * Step XML children. The per-map control visibility map is filled only through mapTypeControl(key,
 * value) and is not written to XML.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.util.ChartUtil;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 漫游控制器
 *
 */
public class RoamController extends Basic<RoamController> implements IComponent {
	
	@Expose
	private Integer step;//鼠标漫游缩放时步长条
	
	@Expose
	private Map<String,Boolean> mapTypeControl;//各个地图内置缩放控件是否显示，true显示，false 隐藏
	
	public Object read(Object in) {
		super.read(in);
		if(in==null){
			return null;
		}
		Element ele= (Element) in;
		// Missing children fall back to shown, right, top and a step of 15.
		boolean show=XmlUtil.booleanSubEleText(ele, "Show",true);
		Object x=XmlUtil.stringSubEleText(ele, "X", "right");
		Object y=XmlUtil.stringSubEleText(ele, "Y", "top");
		Integer step=XmlUtil.intSubEleText(ele, "Step", 15);
		show(show);
		// Numeric text like "20" becomes the Integer 20, while keywords such as "right" stay
		// Strings.
		if(ChartUtil.isNum(x.toString())){
			x=Integer.parseInt(x.toString());
		}
		if(ChartUtil.isNum(y.toString())){
			y=Integer.parseInt(y.toString());
		}
		x(x);
		y(y);
		// A negative step, for example -3, is ignored, and the previous step is kept (null on a
		// fresh object).
		if(step!=null&&step>-1){
			this.setStep(step);
		}
		
		return this;
	}

	public void write(Element ele) {
		ele.addElement("Show").addText(show().toString());
		if(x()!=null){
			ele.addElement("X").addText(x().toString());
		}
		if(y()!=null){
			ele.addElement("Y").addText(y().toString());
		}
		if(step!=null){
			ele.addElement("Step").addText(step.toString());
		}
	}

	   
	    public Integer step(){
	    	return step;
		}
	    
	    public RoamController step(Integer step){
	    	this.step=step;
	    	return this;
		}

		public Map<String, Boolean> mapTypeControl(){
			return mapTypeControl;
		}
		
		/**
		 * The map is created on first use; setting a key again replaces its earlier value.
		 */
		public RoamController mapTypeControl(String key,Boolean value){
			if(mapTypeControl==null){
				mapTypeControl=new HashMap<String, Boolean>();
			}
			mapTypeControl.put(key, value);
			return this;
		}

		public Integer getStep() {
			return step;
		}

		public void setStep(Integer step) {
			this.step = step;
		}

		public Map<String, Boolean> getMapTypeControl() {
			return mapTypeControl;
		}

		public void setMapTypeControl(Map<String, Boolean> mapTypeControl) {
			this.mapTypeControl = mapTypeControl;
		}
		

}
