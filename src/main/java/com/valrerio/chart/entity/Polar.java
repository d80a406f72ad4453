/*
 * Holds a polar chart component's center, radius, start angle, split number, shape type and
 * indicator list, together with an optional PolarData, property expressions and an options map.
 * read() fills these from XML children with defaults, and write() saves them back. evalExp() runs
 * the property expressions through the engine. Each key and value they yield is applied by
 * setAttrValue(), which walks a dash-separated key path by reflection and map lookups. Row and
 * column insert and delete events are forwarded to the expressions and to the PolarData.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.DNOptions;
import com.valrerio.chart.data.AbstractData;
import com.valrerio.chart.data.PolarData;
import com.valrerio.chart.enumeration.PolarType;
import com.valrerio.common.io.ObjectIo;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.common.ParamsCallback;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.excel.model.sheet.PropExp;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Polar extends AbstractData<Polar> implements IComponent ,Cloneable{
	private static final long serialVersionUID = 4427773592967970706L;
	@Expose
	private Object[] center;//坐标系中心点    只限于相对位置  百分比
	@Expose
	private Object radius;//雷达的半径
	@Expose
	private Integer startAngle;	//起始角度
	@Expose
	private Integer splitNumber;//雷达图圈数
	@Expose
	private PolarType type;//雷达图形状：多边形、圆形
	@Expose
	private List<Object> indicator;//雷达各轴
	private PolarData polarData;	//雷达图数据
	private PropExp propExp=null;
	private ParamsCallback cb=null;

	@Expose
	private Map<String,Object> dnOptions;
	
	public Object read(Object in) {
		if(in==null){
			return null;
		}
		Element ele= (Element) in;
		// The type is compared in upper case, so "Polygon" matches; any other text, such as
		// "circle" or "star", gives circle. Start angle defaults to 90 and split number to 5.
		String type=XmlUtil.stringSubEleText(ele,"Type", "polygon").toUpperCase();
		Integer startAngle=XmlUtil.intSubEleText(ele, "StartAngle", 90);
		Integer splitNumber=XmlUtil.intSubEleText(ele, "SplitNumber", 5);
		// Radius is kept as text, for example "75%".
		Object radius=XmlUtil.stringSubEleText(ele, "Radius", "75%");
		
		if(type.equals(PolarType.polygon.toString().toUpperCase())){
			this.type(PolarType.polygon);
		}else{
			this.type(PolarType.circle);
		}
		if(startAngle!=null){
			this.setStartAngle(startAngle);
		}
		if(splitNumber!=null){
			this.setSplitNumber(splitNumber);
		}
		this.radius(radius);
		
		Element polarDataEle = ele.element("PolarData");
		Element centerEle = ele.element("Center");
		if (polarDataEle != null) {
			polarData = new PolarData();
			polarData.read(polarDataEle);
		}
		// Each margin has its own default, so a Center child holding only LeftMargin "30%" yields
		// {"30%","50%"}, and no Center child gives {"50%","50%"}.
		if( centerEle != null) {
			String leftMargin = XmlUtil.stringSubEleText(centerEle, "LeftMargin", "50%");
			String topMargin = XmlUtil.stringSubEleText(centerEle, "TopMargin", "50%");
			center(leftMargin ,topMargin);
		}else {
			center("50%","50%");
		}
		Element propExp=ele.element("PropertyExps");
		if(propExp!=null){
			// The PropertyExps child is parsed by the object registered as "propExpIo" in
			// AppContext.
			ObjectIo propExpObj=(ObjectIo) AppContext.getBean("propExpIo");
			this.propExp=(PropExp) propExpObj.read(propExp);
		}
				//dnOptions
		Element optionsEle = ele.element("Options");
		if(optionsEle!=null){
			DNOptions dnOption = new DNOptions();
			dnOptions = dnOption.read(optionsEle);
		}
		return this;
	}

	public void write(Element ele) {
		if(polarData!=null){
			polarData.write(ele.addElement("PolarData"));
		}
		
		if( center != null) {
			Element centerEle = ele.addElement("Center");
			// Reads the first two entries, which center(Object,Object) and read() always supply.
			centerEle.addElement("LeftMargin").addText(center[0].toString());
			centerEle.addElement("TopMargin").addText(center[1].toString());
		}
		
		// These four are written unconditionally, so they need values, which read() always sets.
		ele.addElement("Radius").addText(radius().toString());
		ele.addElement("StartAngle").addText(startAngle().toString());
		ele.addElement("SplitNumber").addText(splitNumber().toString());
		ele.addElement("Type").addText(type().toString());
		if(propExp!=null){
			ele.add((Element) propExp.write());
		}
		if(dnOptions!=null){
			DNOptions dnOption = new DNOptions();
			ele.add(dnOption.write(dnOptions));
		}
	}

	@Override
	public Object clone() {
		Polar polar=null;
		
		polar=(Polar) super.clone();
		
		// The copy gets its own PolarData clone, so it does not share that object with the source;
		// other fields are left as super.clone produced them.
		polar.polarData=polarData==null?null:(PolarData)polarData.clone();
		
		return polar;
	}

	public Object[] center() {
		return center;
	}

	public Polar center(Object[] center) {
		this.center = center;
		return this;
	}
	
	/**
	 * Null or empty input is ignored; otherwise the values are appended to the list that
	 * indicator() creates on first use.
	 */
	public Polar indicator(Object...values){
		if(values==null||values.length==0){
			return this;
		}
		indicator().addAll(Arrays.asList(values));
		return this;
	}
	
	public Object radius() {
		return radius;
	}
	
	public Polar indicator(List<Object> indicator){
		this.indicator=indicator;
		return this;
	}

	public Polar center(Object width, Object height){
		this.center=new Object[]{width,height};
		return this;
	}
	
	public Polar radius(Object value){
		this.radius=value;
		return this;
	}

	/**
	 * Stores a two-element array instead of a single value.
	 */
	public Polar radius(Object width, Object height){
		this.radius=new Object[]{width,height};
		return this;
	}

	public Integer startAngle() {
		return startAngle;
	}

	public Polar startAngle(Integer startAngle) {
		this.startAngle = startAngle;
		return this;
	}

	public Integer splitNumber() {
		return splitNumber;
	}

	public Polar splitNumber(Integer splitNumber) {
		this.splitNumber = splitNumber;
		return this;
	}

	public PolarType type() {
		return type;
	}

	public Polar type(PolarType type) {
		this.type = type;
		return this;
	}

	public List<Object> indicator() {
		
		if(indicator==null){
			indicator=new ArrayList<Object>();
		 }
		return indicator;
	}
	
	public List<Object> getIndicator() {
		return indicator;
	}

	public void setIndicator(List<Object> indicator) {
		this.indicator = indicator;
	}

	public Object[] getCenter() {
		return center;
	}

	public void setCenter(Object[] center) {
		this.center = center;
	}

	public Object getRadius() {
		return radius;
	}

	public void setRadius(Object radius) {
		this.radius = radius;
	}

	public Integer getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(Integer startAngle) {
		this.startAngle = startAngle;
	}

	public Integer getSplitNumber() {
		return splitNumber;
	}

	public void setSplitNumber(Integer splitNumber) {
		this.splitNumber = splitNumber;
	}

	public PolarType getType() {
		return type;
	}

	public void setType(PolarType type) {
		this.type = type;
	}

	public PolarData getPolarData() {
		return polarData;
	}

	public void setPolarData(PolarData polarData) {
		this.polarData = polarData;
	}
	
	public PropExp getPropExp() {
		return propExp;
	}

	public void setPropExp(PropExp propExp) {
		this.propExp = propExp;
	}


	public void evalExp(ErEngine engine) {
		if(propExp!=null){
			// The callback is built on first use and reused for later evaluations.
			if(cb==null){
				cb=new Cb();
			}
			propExp.evalExp(engine, cb,null);
		}
	}

	private class Cb implements ParamsCallback{
		@Override
		public Object callback(Object key, Object value) {
			// Each key and value the expressions produce is applied to this component.
			return setAttrValue(key, value);
		}
	}
	
	public Object setAttrValue(Object key,Object value){
		if(key==null){
			return null;
		}
		// The key must be a String. For example, with "dnOptions-color" the first segment calls
		// getDnOptions(); because that yields a Map, "color" is then put into it with the value.
		String[] keys=((String)key).split("-");
		Object obj=this;
		
		for(int i=0;i<keys.length;i++){
			if(i==keys.length-1){
				if(obj instanceof Map){
					((Map)obj).put(keys[i], value);
				}else{
					StringBuilder sb=new StringBuilder(keys[i]);
					sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
					String capitalized=sb.toString();
					try {
						// For "startAngle" this finds getStartAngle, and the loop then replaces it
						// with setStartAngle and invokes it with the value. A getter must exist
						// anyway, because getMethod throws before the search and the exception is
						// only printed.
						Method method=obj.getClass().getMethod("get"+capitalized);
						// The setter is found by its name, also while the property is null and when
						// it takes a primitive or a supertype; without one the getter refuses the value.
						for(Method setter:obj.getClass().getMethods()){
							if(setter.getName().equals("set"+capitalized)&&setter.getParameterTypes().length==1){
								method=setter;
							}
						}
						// obj is not read after this last step, and the method returns null in
						// every case.
						obj=method.invoke(obj,value);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				if(obj instanceof Map){
					// A missing map key makes obj null; the next step then throws inside its try
					// block, the exception is printed, and nothing is set.
					obj=((Map)obj).get(keys[i]);
				}else{					
					try {
						StringBuilder sb=new StringBuilder(keys[i]);
						sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
						String capitalized=sb.toString();
						Method method=obj.getClass().getMethod("get"+capitalized);
						obj=method.invoke(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}		
		}
		
		return null;
	}

	/**
	 *  雷达图各轴名字：显示还是不显示
	 */
	public static class Name{
		private Boolean show; //是否显示  文字 名字
		
		public Boolean show() {
			return show;
		}
		
		public Name show(Boolean show) {
			this.show = show;
			return this;
		}

		public Boolean getShow() {
			return show;
		}

		public void setShow(Boolean show) {
			this.show = show;
		}
		
	}
	
	/**
	 * Each row or column change goes first to the expressions and then to the data, skipping
	 * whichever is null; the other three handlers follow the same order.
	 */
	public void onInsertCols(int start, int count) {
		if(propExp!=null){
			propExp.onInsertCols(start, count);
		}
		if(polarData!=null){
			polarData.onInsertCols(start,count );
		}
		
	}

	
	public void onDeleteCols(int start, int count) {
		if(propExp!=null){
			propExp.onDeleteCols(start, count);
		}
		if(polarData!=null){
			polarData.onDeleteCols(start,count );
		}
		
	}

	public void onInsertRows(int start, int count) {
		if(propExp!=null){
			propExp.onInsertRows(start, count);
		}
		if(polarData!=null){
			polarData.onInsertRows(start,count );
		}
	
		
	}

	public void onDeleteRows(int start, int count) {
		if(propExp!=null){
			propExp.onDeleteRows(start, count);
		}
		if(polarData!=null){
			polarData.onDeleteRows(start,count );
		}
		
	}

	public Map<String, Object> getDnOptions() {
		return dnOptions;
	}

	public void setDnOptions(Map<String, Object> dnOptions) {
		this.dnOptions = dnOptions;
	}


}
