/*
 * Holds a chart's timeline settings, loads them from a dom4j element, saves them back to one, and
 * applies property expressions to itself when evaluated. read fills the flags, the play interval,
 * the optional label, the required time data, the optional PropertyExps block and the Options map;
 * write emits them in its own element order. evalExp gives the property expressions a callback
 * that routes each key and value to setAttrValue, which walks a dash-separated path of getters and
 * maps. Row and column insert and delete events are passed on to the property expressions.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.DNOptions;
import com.valrerio.chart.data.AbstractData;
import com.valrerio.chart.data.AdapterData;
import com.valrerio.common.io.ObjectIo;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.common.ParamsCallback;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.excel.model.sheet.PropExp;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Method;
import java.util.Map;

import org.dom4j.Element;

/**
 * 时间轴控制器
 */
public class Timeline  extends AbstractData<Timeline> implements IComponent {
	@Expose
	private Boolean show;
	@Expose
	private Boolean autoPlay;
	@Expose
	private Boolean loop;
	@Expose
	private Integer playInterval;
	/**
	 * Keeps the play interval as read from the file, and write saves this value. A playInterval
	 * changed later by an evaluated expression is therefore not what gets saved.
	 */
	private Integer playIntervalExp;
	@Expose
	private Label label;
	private AdapterData timeData;
	private PropExp propExp = null;
	/**
	 * Created on the first evalExp call and reused after that.
	 */
	private ParamsCallback cb = null;
	@Expose
	private Map<String, Object> dnOptions;
	
	
	/**
	 * Expects a dom4j Element; null returns null and sets nothing. Show, AutoPlay and Loop default
	 * to false and PlayInterval to 2000 when missing. A missing TimeData throws only after the
	 * flags and label are set, so a failed read leaves them filled.
	 */
	public Object read(Object in) throws Exception{
		if(in == null){
			return null;
		}
		Element ele = (Element)in;
		System.out.println(ele.asXML());
		 boolean show = XmlUtil.booleanSubEleText(ele, "Show", false);
		 boolean autoPlay = XmlUtil.booleanSubEleText(ele,"AutoPlay", false);
		 boolean loop = XmlUtil.booleanSubEleText(ele, "Loop", false);
		 Integer playInterval = XmlUtil.intSubEleText(ele, "PlayInterval", 2000);
		 
		 show(show);
		 autoPlay(autoPlay);
		 loop(loop);
		 // The same value goes into both fields: playIntervalExp for saving and playInterval for
		 // the live setting.
		 this.playIntervalExp = playInterval;
		 playInterval(this.playIntervalExp);
		
		Element labelEle = ele.element("Label");
		Element timeDataEle = ele.element("TimeData");
		if (labelEle != null) {
			label().read(labelEle);
		}
		if(timeDataEle!=null){
			timeData().read(timeDataEle);
		}else{
			throw new Exception("时间轴数据不能为空");
		}
		
		Element propExp = ele.element("PropertyExps");
		if(propExp != null){
			// The PropertyExps reader is the application-context bean named "propExpIo", and its
			// result is cast to PropExp.
			ObjectIo propExpObj =  (ObjectIo)AppContext.getBean("propExpIo");
			this.propExp = (PropExp)propExpObj.read(propExp);
		}
		Element optionsEle = ele.element("Options");
		if(optionsEle != null){
			DNOptions dnOption = new DNOptions();
			this.dnOptions = dnOption.read(optionsEle);
		}
		return this;
	}

	/**
	 * Show, AutoPlay, Loop and playIntervalExp are converted with toString, so they must be set
	 * before writing, as read does. The label, time data, property expressions and options are
	 * written only when present.
	 */
	public void write(Element ele){
		ele.addElement("Show").addText(show.toString());
		if(label != null) label.write(ele.addElement("Label"));
		ele.addElement("AutoPlay").addText(autoPlay.toString());
		ele.addElement("Loop").addText(loop.toString());
		ele.addElement("PlayInterval").addText(playIntervalExp.toString());
		
		if(timeData != null)  timeData.write(ele.addElement("TimeData"));
		
		if(this.propExp != null){
			ele.add((Element)this.propExp.write());
		}
		if(dnOptions != null){
			DNOptions dnOption = new DNOptions();
			ele.add(dnOption.write(dnOptions));
		}
	}

	public Boolean show() {
		return show;
	}

	public Timeline show(Boolean show) {
		this.show = show;
		return this;
	}

	public Boolean autoPlay() {
		return autoPlay;
	}

	public Timeline autoPlay(Boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public Boolean loop() {
		return loop;
	}

	public Timeline loop(Boolean loop) {
		this.loop = loop;
		return this;
	}

	public Integer playInterval() {
		return playInterval;
	}

	public Timeline playInterval(Integer playInterval) {
		this.playInterval = playInterval;
		return this;
	}

	public Label label() {
		if (label == null) {
			label = new Label();
		}
		return label;
	}

	public AdapterData timeData(){
		if (timeData == null) {
			timeData = new AdapterData();
		}
		return timeData;
	}

	


	

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public Boolean getShow() {
		return show;
	}

	public void setShow(Boolean show) {
		this.show = show;
	}

	public Boolean getAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(Boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public Boolean getLoop() {
		return loop;
	}

	public void setLoop(Boolean loop) {
		this.loop = loop;
	}

	public Integer getPlayInterval() {
		return playInterval;
	}

	public void setPlayInterval(Integer playInterval) {
		this.playInterval = playInterval;
	}

	public AdapterData getTimeData() {
		return timeData;
	}

	public void setTimeData(AdapterData timeData) {
		this.timeData = timeData;
	}

	public PropExp getPropExp() {
		return propExp;
	}

	public void setPropExp(PropExp propExp) {
		this.propExp = propExp;
	}

	public Integer getPlayIntervalExp() {
		return playIntervalExp;
	}

	public void setPlayIntervalExp(Integer playIntervalExp) {
		this.playIntervalExp = playIntervalExp;
	}

	/**
	 * Does nothing when there are no property expressions. Each value they produce comes back
	 * through Cb to setAttrValue under its property key.
	 */
	public void evalExp(ErEngine engine){
		if(propExp != null){
			if(cb == null){
				cb = new Timeline.Cb();
			}
			propExp.evalExp(engine, cb, null);
		}
	}
	
	private class Cb implements ParamsCallback{
		public Object callback(Object key, Object value){
			return setAttrValue(key, value);
		}
	}

	/**
	 * Always returns null. The key is split on "-". Each step but the last moves obj along: a Map
	 * step uses get, and any other object calls its public "get" method for the step with the
	 * first letter upper-cased. For example, "dnOptions-color" calls getDnOptions() and then puts
	 * value under "color", while "playInterval" calls setPlayInterval(value). A failed middle step
	 * is printed and leaves obj unchanged, so the later steps act on that earlier object.
	 */
	public Object setAttrValue(Object key, Object value) {
		if (key == null)
			return null;
		String[] keys = ((String) key).split("-");
		Object obj = this;
		for (int i = 0; i < keys.length; i++) {
			if (i == keys.length - 1) {
				if (obj instanceof Map) {
					((Map) obj).put(keys[i], value);
				} else {
					StringBuilder sb = new StringBuilder(keys[i]);
					sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
					String str = sb.toString();
					try {
						// The setter is found by its name, also while the property is null and
						// when it takes a primitive or a supertype; without one the getter refuses
						// the value. A reflection failure is printed and the walk continues with
						// obj unchanged.
						Method method = obj.getClass().getMethod("get" + str);
						// When several one-argument setters share the name, the last one
						// getMethods returns wins, and getMethods gives no fixed order.
						for (Method setter : obj.getClass().getMethods()) {
							if (setter.getName().equals("set" + str) && setter.getParameterTypes().length == 1) {
								method = setter;
							}
						}
						obj = method.invoke(obj, value);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (obj instanceof Map) {
					obj = ((Map) obj).get(keys[i]);
				} else {
					try {
						StringBuilder sb = new StringBuilder(keys[i]);
						sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
						String str = sb.toString();
						Method method = obj.getClass().getMethod("get" + str);
						obj = method.invoke(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Passes the shift to the property expressions when there are any. The other three handlers do
	 * the same for their own event.
	 */
	@Override
	public void onInsertCols(int start, int count) {
		if(this.propExp != null){
			this.propExp.onInsertCols(start, count);
		}
	}

	@Override
	public void onDeleteCols(int start, int count) {
		if(this.propExp != null){
			this.propExp.onDeleteCols(start, count);
		}
	}

	@Override
	public void onInsertRows(int start, int count) {
		if(this.propExp != null){
			this.propExp.onInsertRows(start, count);
		}
	}

	@Override
	public void onDeleteRows(int start, int count) {
		if(this.propExp != null){
			this.propExp.onDeleteRows(start, count);
		}
	}

	public Map<String, Object> getDnOptions() {
		return dnOptions;
	}

	public void setDnOptions(Map<String, Object> dnOptions) {
		this.dnOptions = dnOptions;
	}

	
}
