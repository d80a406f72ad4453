/*
 * Parses a mark line from XML: each Datas/Data child becomes a PointData kept in pointDatas, and
 * the type and name of each enabled one are copied into the inherited data list. An Options child
 * is turned into a map by DNOptions. write() rebuilds the same structure under a new MarkLine
 * child from pointDatas, enabled or not, and from the option map.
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

public class MarkLine  extends AbstractData<MarkLine>{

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
		// Entries are appended, so reading into an instance that already holds points adds to
		// them.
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
					// Only type and name are carried over; the full entries stay in pointDatas for
					// writing.
					PointData realPointData = new PointData();
					realPointData.setType(pointData2.getType());
					realPointData.setName(pointData2.getName());
					data(realPointData);
				}
			}
		}
		// With no enabled entry, for example three Data children that are all disabled, the result
		// is null even though pointDatas was filled.
		if (getData()==null || getData().size()<1){
			return null;
		}
		return this;
	}
	

	public void write(Element ele) {
		// Unlike read(), which takes the mark line's own element, this receives the parent and
		// adds the MarkLine child to it.
		Element markLineEle = ele.addElement("MarkLine");
		if(pointDatas!=null && pointDatas.size()>0){
			Element markLineDatasEle = markLineEle.addElement("Datas");
			for(PointData pointData:pointDatas){
				pointData.write(markLineDatasEle.addElement("Data"));
			}
		}
		if(dnOptions!=null){
			DNOptions dnOption = new DNOptions();
			markLineEle.add(dnOption.write(dnOptions));
		}
	}
	
	public MarkLine itemStyle(ItemStyle itemStyle){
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
