/*
 * Parses a mark point from XML: each Datas/Data child becomes a PointData in pointDatas, and each
 * enabled entry contributes a copy holding only its type and name to the inherited data list. An
 * Options child becomes a map via DNOptions. write() emits everything under a new MarkPoint child,
 * including disabled entries.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.DNOptions;
import com.valrerio.chart.data.AbstractData;
import com.valrerio.chart.data.PointData;
import com.valrerio.chart.style.ItemStyle;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class MarkPoint extends AbstractData<MarkPoint>{

	@Expose
	private Map<String, Object> dnOptions;
	
	private List<PointData> pointDatas;
	
	@Expose
	private ItemStyle itemStyle;

	public Object read(Object in) {
		if(in==null){
			return null;
		}
		Element ele=(Element) in;
		List markLineDatas=ele.selectNodes("./Datas/Data");
		Element markLineDataEle=null;
		PointData pointData = null;
		// Points are added to whatever pointDatas already holds; nothing is cleared first.
		for (int i = 0; i < markLineDatas.size(); i++) {
			markLineDataEle=(Element) markLineDatas.get(i);
			pointData=new PointData();
			pointData.read(markLineDataEle);
			this.pointDatas().add(pointData);
		}
		Element optionsEle = ele.element("Options");
		if(optionsEle!=null){
			DNOptions dnOption = new DNOptions();
			dnOptions = dnOption.read(optionsEle);
		}
		if (pointDatas!=null && pointDatas.size()>0){
			for (PointData pointData2 : pointDatas) {
				if (pointData2.isEnable()){
					// The copy keeps type and name only; other settings remain in the pointDatas
					// entry.
					PointData realPointData = new PointData();
					realPointData.setType(pointData2.getType());
					realPointData.setName(pointData2.getName());
					data(realPointData);
				}
			}
		}
		// If no entry is enabled, for example two Data children both disabled, null is returned
		// although pointDatas and dnOptions were filled.
		if (getData()==null || getData().size()<1){
			return null;
		}
		return this;
	}
	

	public void write(Element ele) {
		// Receives the parent element, whereas read() is given the MarkPoint element itself.
		Element markPointEle = ele.addElement("MarkPoint");
		if(pointDatas!=null && pointDatas.size()>0){
			Element markLineDatasEle = markPointEle.addElement("Datas");
			for(PointData pointData:pointDatas){
				pointData.write(markLineDatasEle.addElement("Data"));
			}
		}
		if(dnOptions!=null){
			DNOptions dnOption = new DNOptions();
			markPointEle.add(dnOption.write(dnOptions));
		}
	}
	
	public MarkPoint itemStyle(ItemStyle itemStyle){
		this.itemStyle=itemStyle;
		return this;
	}
	
	public ItemStyle itemStyle(){
		if(itemStyle==null){
			itemStyle=new ItemStyle();
		}
		return itemStyle;
	}

	public ItemStyle getItemStyle() {
		return itemStyle;
	}


	public void setItemStyle(ItemStyle itemStyle) {
		this.itemStyle = itemStyle;
	}


	public List<PointData> getPointDatas() {
		return pointDatas;
	}


	public void setPointDatas(List<PointData> pointDatas) {
		this.pointDatas = pointDatas;
	}
	
	public List<PointData> pointDatas(){
		if(pointDatas==null){
			pointDatas=new ArrayList<PointData>();
		}
		return pointDatas;
	}


	public Map<String, Object> getDnOptions() {
		return dnOptions;
	}


	public void setDnOptions(Map<String, Object> dnOptions) {
		this.dnOptions = dnOptions;
	}
	
}
