/*
 * Binds a map chart series to an XML element and back, adding map type, selection mode, area-name
 * flag and value calculation to the fields Series handles. read sets these before delegating to
 * Series.read, and write appends them after Series.write. A map type other than china or world is
 * kept as an expression. When it starts with "=", the row and column listeners shift its
 * references and evalExp replaces mapType with the evaluated result.
 */
package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.Calculation;
import com.valrerio.chart.enumeration.SelectedMode;
import com.valrerio.chart.enumeration.SeriesType;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.common.ListenerUtil;
import com.valrerio.excel.engine.ErEngine;
import com.google.gson.annotations.Expose;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class Map extends Series<Map>{
	
	/**
	 * Holds either a SelectedMode or, after read, the raw element text as a String; write emits it
	 * through toString.
	 */
	@Expose
	private Object selectedMode;
	/**
	 * For an expression this holds the raw text until evalExp succeeds, then the latest evaluated
	 * result.
	 */
	@Expose
	private String mapType;
	//地图类型表达式
	private String mapTypeExpress ;
	//展示区域名称
	private boolean showAreaName;
	/**
	 * Stays null unless read finds code 1 or 2 or a setter assigns it.
	 */
	@Expose
	private Calculation mapValueCalculation;
	
	
	/**
	 * Expects a dom4j Element and returns null for null input. MapType defaults to "china",
	 * ShowAreaName to true and MapValueCalculation to 0. Code 0 or any unknown code leaves the
	 * current calculation unchanged.
	 */
	public Object read(Object in) throws Exception {
		if(in == null){
			return null;
		}
		Element ele = (Element)in;
		String selectedMode = XmlUtil.stringSubEleText(ele, "SelectedMode");
		String mpType = XmlUtil.stringSubEleText(ele, "MapType","china");
		boolean showAreaName = XmlUtil.booleanSubEleText(ele, "ShowAreaName", true);
		this.showAreaName =showAreaName;
		int mapValueCalculation = XmlUtil.intSubEleText(ele, "MapValueCalculation", 0);
	
		if(StringUtils.isNotBlank(selectedMode)){
			selectedMode(selectedMode);
		}
		if(mapValueCalculation ==1){
			mapValueCalculation(Calculation.sum);
		}else if(mapValueCalculation ==2){
			mapValueCalculation(Calculation.average);
		}
		// China and world match case-insensitively and are stored in lowercase, so "World" becomes
		// "world"; other text, such as "=A1", is kept verbatim in both mapTypeExpress and mapType.
		if("china".equals(mpType.toLowerCase())){
			mapType("china");
		}else if("world".equals(mpType.toLowerCase())){
			mapType("world");
		}else{
			mapTypeExpress = mpType;
			mapType(mpType);
		}
		
		// This series' fields are set before the base class reads its own elements from the same
		// node.
		super.read(in);
		return this;
	}

	/**
	 * MapType is written from mapTypeExpress, so a formula is saved instead of its last evaluated
	 * result; "china" and "world", which leave mapTypeExpress unset, are written from mapType. The
	 * calculation is written as 1 for sum, 2 for average and 0 for anything else, including null.
	 */
	public void write(Element ele) {
		super.write(ele);
		ele.addElement("MapType").addText(mapTypeExpress != null ? mapTypeExpress : mapType);
		if(selectedMode!=null){
			ele.addElement("SelectedMode").addText(selectedMode.toString());
		}
		ele.addElement("ShowAreaName").addText(String.valueOf(showAreaName));
		if(mapValueCalculation ==Calculation.sum){
			ele.addElement("MapValueCalculation").addText(String.valueOf(1));
		}else if(mapValueCalculation ==Calculation.average){
			ele.addElement("MapValueCalculation").addText(String.valueOf(2));
		}else{
			ele.addElement("MapValueCalculation").addText(String.valueOf(0));
		}
	}
	
	public Map(){super();type(SeriesType.map);}
	public Map(String name){super(name); type(SeriesType.map);}
	public Object selectedMode(){
		return this.selectedMode;
	}
	
	public Map selectedMode(SelectedMode selectedMode){
		this.selectedMode = selectedMode;
		return this;
	}
	public Map selectedMode(Object selectedMode){
		this.selectedMode = selectedMode;
		return this;
	}
	public String mapType(){
		return this.mapType;
	}
	
	public Map mapType(String mapType){
		this.mapType = mapType;
		return this;
	}
	public Object getSelectedMode() {
		return selectedMode;
	}
	public void setSelectedMode(Object selectedMode) {
		this.selectedMode = selectedMode;
	}
	public String getMapType() {
		return mapType;
	}
	public void setMapType(String mapType) {
		this.mapType = mapType;
	}
	public boolean isShowAreaName() {
		return showAreaName;
	}
	public void setShowAreaName(boolean showAreaName) {
		this.showAreaName = showAreaName;
	}
	public Calculation mapValueCalculation() {
		return mapValueCalculation;
	}
	public Map mapValueCalculation(Calculation mapValueCalculation) {
		this.mapValueCalculation = mapValueCalculation;
		return this;
	}
	public Calculation getMapValueCalculation() {
		return mapValueCalculation;
	}
	public void setMapValueCalculation(Calculation mapValueCalculation) {
		this.mapValueCalculation = mapValueCalculation;
	}
	
	/**
	 * Copies this series' fields into obj, then lets Series copy the inherited ones and returns
	 * its result.
	 */
	public Map clone(Map obj){

		obj.mapType=mapType;
		obj.mapTypeExpress=mapTypeExpress;
		obj.selectedMode=selectedMode;
		obj.showAreaName=showAreaName;
		obj.mapValueCalculation=mapValueCalculation;
		obj = super.clone(obj);
		return obj;
	}
	
	public String getMapTypeExpress() {
		return mapTypeExpress;
	}

	public void setMapTypeExpress(String mapTypeExpress) {
		this.mapTypeExpress = mapTypeExpress;
	}

	
	//监听
	@Override
	public void onInsertCols(int start, int count) {
		// Only text starting with "=" after trimming is treated as a formula, so a plain map name
		// is never rewritten when rows or columns shift.
		if(StringUtils.isNotBlank(mapTypeExpress) && mapTypeExpress.trim().startsWith("=")){
			mapTypeExpress=ListenerUtil.onInsertCols(start, count, mapTypeExpress);
		}
		super.onInsertCols(start, count);
	}
	@Override
	public void onDeleteCols(int start, int count) {
		if(StringUtils.isNotBlank(mapTypeExpress) && mapTypeExpress.trim().startsWith("=")){
			mapTypeExpress=ListenerUtil.onDeleteCols(start, count, mapTypeExpress);
		}
		super.onDeleteCols(start, count);
	}
	@Override
	public void onInsertRows(int start, int count) {
		if(StringUtils.isNotBlank(mapTypeExpress) && mapTypeExpress.trim().startsWith("=")){
			mapTypeExpress=ListenerUtil.onInsertRows(start, count, mapTypeExpress);
		}
		super.onInsertRows(start, count);
	}
	@Override
	public void onDeleteRows(int start, int count) {
		if(StringUtils.isNotBlank(mapTypeExpress) && mapTypeExpress.trim().startsWith("=")){
			mapTypeExpress=ListenerUtil.onDeleteRows(start, count, mapTypeExpress);
		}
		super.onDeleteRows(start, count);
	}

	
	/**
	 * Strips the leading "=", evaluates the rest and stores the result as a String by
	 * concatenation. If evaluation throws, the message is printed and mapType keeps its earlier
	 * value; the base series then evaluates its own expressions.
	 */
	public void evalExp(ErEngine engine){
		if(StringUtils.isNotBlank(mapTypeExpress) && mapTypeExpress.trim().startsWith("=")){
			try{
				mapType = engine.eval(mapTypeExpress.trim().substring(1))+"";
			}catch(Exception e){
				System.out.println("地图类型解析错误，"+e.getMessage());
			}
			
		}
		super.evalExp(engine);
	}
	
	
}
