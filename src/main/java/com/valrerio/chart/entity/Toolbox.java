/*
 * Holds a chart toolbox: whether it shows, a map of features keyed by name, and an Options map.
 * read builds one feature object for each recognised child of Feature, then adds a Restore feature
 * in every case. write emits each stored feature under its own element name, matching keys
 * case-insensitively against the Tool constants. Features enter the map through _addFeatureOnce,
 * so the first feature under a name is kept and later ones with that name are dropped.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.DNOptions;
import com.valrerio.chart.enumeration.Tool;
import com.valrerio.chart.feature.DataView;
import com.valrerio.chart.feature.Feature;
import com.valrerio.chart.feature.MagicType;
import com.valrerio.chart.feature.Mark;
import com.valrerio.chart.feature.Restore;
import com.valrerio.chart.feature.SaveAsImage;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class Toolbox extends Basic<Toolbox> implements IComponent {
	@Expose
	private Map<String, Feature> feature;
	@Expose
	private Boolean showTitle;
	@Expose
	private Map<String, Object> dnOptions_;
	
	/**
	 * Expects a dom4j Element; null returns null. Show defaults to true. A child of Feature is
	 * read into a new feature only when its name matches, ignoring case, the text of the Tool
	 * mark, dataZoom, dataView, magicType or saveAsImage constant. Other children, a Restore
	 * element included, are skipped.
	 */
	public Object read(Object in) {
		if (in == null)
			return null;

		Element ele = (Element)in;

		boolean show = XmlUtil.booleanSubEleText(ele, "Show", true);
		show(show);

		Element optionsEle = ele.element("Options");
		if(optionsEle != null){
			DNOptions dnOption = new DNOptions();
			this.dnOptions_ = dnOption.read(optionsEle);
		}
		Element featureType = null;
		List featureList = ele.selectNodes("./Feature/*");
		if(featureList != null && featureList.size() > 0){
			for (int i = 0; i < featureList.size(); i++) {
				featureType = (Element)featureList.get(i);
				String featureTypeName = featureType.getName().toUpperCase();
				if(Tool.mark.toString().toUpperCase().equals(featureTypeName)){
					Mark mark = new Mark();
					mark.read(featureType);
					_addFeature(mark);
				}
				if(Tool.dataZoom.toString().toUpperCase().equals(featureTypeName)){
					com.valrerio.chart.feature.DataZoom dataZoom = new com.valrerio.chart.feature.DataZoom();
					dataZoom.read(featureType);
					_addFeature(dataZoom);
				}
				if(Tool.dataView.toString().toUpperCase().equals(featureTypeName)){
					DataView dataView = new DataView();
					dataView.read(featureType);
					_addFeature(dataView);
				}
				if(Tool.magicType.toString().toUpperCase().equals(featureTypeName)){
					MagicType magicType = new MagicType();
					magicType.read(featureType);
					_addFeature(magicType);
				}
				if(Tool.saveAsImage.toString().toUpperCase().equals(featureTypeName)){
					SaveAsImage saveAsImage = new SaveAsImage();
					saveAsImage.read(featureType);
					_addFeature(saveAsImage);
				}
			}
		}
		// Restore is added after the parsed features, so it comes last unless an entry named
		// "restore" is already stored.
		Restore restore = new Restore();
		_addFeature(restore);
	
		return this;
	}
	/**
	 * Writes Show, then a Feature element only when the map has entries. Each key is compared with
	 * the Tool constants ignoring case, and its value is cast to the matching class, so a value of
	 * another type under such a key throws ClassCastException. Keys that match no constant are not
	 * written.
	 */
	public void write(Element ele){
		ele.addElement("Show").addText(show().toString());
		if(feature != null && feature.size() > 0){
			Element featureEle = ele.addElement("Feature");
			for (Map.Entry<String, Feature> entry: feature.entrySet()) {
				String key = entry.getKey().toUpperCase();
				if(Tool.mark.toString().toUpperCase().equals(key)){
					Mark mark = (Mark)entry.getValue();
					mark.write(featureEle.addElement("Mark"));
				}
				if(Tool.dataZoom.toString().toUpperCase().equals(key)){
					com.valrerio.chart.feature.DataZoom dataZoom = (com.valrerio.chart.feature.DataZoom)entry.getValue();
					dataZoom.write(featureEle.addElement("DataZoom"));
				}
				if(Tool.dataView.toString().toUpperCase().equals(key)){
					DataView dataView = (DataView)entry.getValue();
					dataView.write(featureEle.addElement("DataView"));
				}
				if(Tool.magicType.toString().toUpperCase().equals(key)){
					MagicType magicType = (MagicType)entry.getValue();
					magicType.write(featureEle.addElement("MagicType"));
				}
				if(Tool.restore.toString().toUpperCase().equals(key)){
					Restore restore = (Restore)entry.getValue();
					restore.write(featureEle.addElement("Restore"));
				}
				if(Tool.saveAsImage.toString().toUpperCase().equals(key)){
					SaveAsImage saveAsImage = (SaveAsImage)entry.getValue();
					saveAsImage.write(featureEle.addElement("SaveAsImage"));
				}
				
			}
		}
	}

	public Boolean showTitle() {
		return showTitle;
	}

	public Toolbox showTitle(Boolean showTitle) {
		this.showTitle = showTitle;
		return this;
	}

	public Map<String, Object> getDnOptions_() {
		return dnOptions_;
	}

	public void setDnOptions_(Map<String, Object> dnOptions_) {
		this.dnOptions_ = dnOptions_;
	}

	public Map<String, Feature> feature() {
		if (feature == null) {
			feature = new LinkedHashMap<String, Feature>();
		}
		return feature;
	}
	
	/**
	 * The key is the simple class name with a lower-case first letter: a DataZoom is stored as
	 * "dataZoom" and a SaveAsImage as "saveAsImage". A null feature is ignored.
	 */
	private Toolbox _addFeature(Feature value){
		if(value == null){
			return this;
		}
		String name = value.getClass().getSimpleName();
		name = name.substring(0, 1).toLowerCase() + name.substring(1);
		_addFeatureOnce(name,value);
		return this;
	}
	
	/**
	 * Adds features in argument order. A Feature argument is keyed by its class name, as in
	 * _addFeature. A Tool argument adds the value of the matching Feature field, keyed by
	 * String.valueOf of the Tool. A null or empty call adds nothing, and so does any other
	 * argument.
	 */
	public Toolbox feature(Object... values) {
		if (values == null || values.length == 0) {
			return this;
		}
		if (feature == null) {
			feature = new LinkedHashMap<String, Feature>();
		}

		// 按顺序添加
		for (Object t : values) {
			if (t instanceof Feature) {
				this._addFeature((Feature)t);
			}
			else if (t instanceof Tool) {
				switch ((Tool)t) {
				case dataView:
					_addFeatureOnce(t, Feature.dataView);
					break;
				case dataZoom:
					_addFeatureOnce(t, Feature.dataZoom);
					break;
				case magicType:
					_addFeatureOnce(t, Feature.magicType);
					break;
				case mark:
					_addFeatureOnce(t, Feature.mark);
					break;
				case restore:
					_addFeatureOnce(t, Feature.restore);
					break;
				case saveAsImage:
					_addFeatureOnce(t, Feature.saveAsImage);
					break;
				}
			}
		}
		return this;
	}

	/**
	 * When an entry already exists under the name, it is kept and the new feature is dropped, not
	 * put over it.
	 */
	private void _addFeatureOnce(Object name, Feature feature) {
		String _name = String.valueOf(name);
		if (!feature().containsKey(_name)) {
			feature().put(_name, feature);
		}
	}
	public Map<String, Feature> getFeature() {
		return feature;
	}
	public void setFeature(Map<String, Feature> feature) {
		this.feature = feature;
	}
	public Boolean getShowTitle() {
		return showTitle;
	}
	public void setShowTitle(Boolean showTitle) {
		this.showTitle = showTitle;
	}
	
	
}
