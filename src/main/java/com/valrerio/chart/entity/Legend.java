/*
 * Loads a chart legend's show flag, X/Y position and orientation from the Show, X, Y and Orient
 * children of an XML element, and writes the same children back. It also keeps a list of legend
 * data items. The list is created on first use by data() and is filled by the varargs constructor
 * or by data(Object...). clone() gives a copy whose data list starts empty.
 */
package com.valrerio.chart.entity;

import com.valrerio.chart.data.IData;
import com.valrerio.chart.enumeration.Orient;
import com.valrerio.chart.util.ChartUtil;
import com.valrerio.common.io.XmlUtil;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;

public class Legend extends Basic<Legend> implements IData<Legend>,IComponent {

	private static final long serialVersionUID = 1L;
	@Expose
	private List<Object> data;
	@Expose
	private Orient orient;
	
	

	@Override
	public Object read(Object in) {
		super.read(in);
		if(in==null){
			return null;
		}
		Element ele= (Element) in;
		// The third argument of each lookup is the value used when the child is missing, so an
		// empty element gives a shown legend at center, bottom, horizontal.
		boolean show=XmlUtil.booleanSubEleText(ele,"Show", true);
		Object x=XmlUtil.stringSubEleText(ele,"X","center");
		Object y=XmlUtil.stringSubEleText(ele,"Y","bottom");
		String orient=XmlUtil.stringSubEleText(ele,"Orient","horizontal");
		show(show);
		setErShow(show);
		// Matching ignores case, so "HORIZONTAL" counts; any other text, such as "vertical" or a
		// typo, selects vertical.
		if(orient.toUpperCase().equals(Orient.horizontal.toString().toUpperCase())){
			orient(Orient.horizontal);
		}else{
			orient(Orient.vertical);
		}
		// A numeric position such as "120" is stored as the Integer 120, while a keyword like
		// "center" stays a String.
		if(ChartUtil.isNum(x.toString())){
			x=Integer.parseInt(x.toString());
		}
		if(ChartUtil.isNum(y.toString())){
			y=Integer.parseInt(y.toString());
		}
		x(x);
		y(y);
		return this;
	}

	public void write(Element ele) {
		// Writes the same flag that read() stored through setErShow.
		ele.addElement("Show").addText(String.valueOf(this.isErShow()));
		if(x()!=null){
			ele.addElement("X").addText(x().toString());
		}
		if(y()!=null){
			ele.addElement("Y").addText(y().toString());
		}
		// read() always sets orient, but a Legend built directly may have none; it is then omitted
		// and read() falls back to its default.
		if(this.orient!=null){
			ele.addElement("Orient").addText(this.orient.toString());
		}
	}
	public Legend(){
		
	}
	
	public Legend(Object...data){
		data(data);
	}

	public Legend data(List<Object> data) {
		this.data=data;
		return this;
	}

	public List<Object> data() {
		if(this.data==null){
			this.data=new ArrayList<Object>();
		}
		return this.data;
	}
	
	public Orient orient(){
		return orient;
	}
	
	public Legend orient(Orient orient){
		this.orient=orient;
		return this;
	}
	
	public Orient getOrient() {
		return orient;
	}

	public void setOrient(Orient orient) {
		this.orient = orient;
	}

	/**
	 * Null or empty input leaves the list as it is; otherwise the values are appended, so
	 * data("a","b") on ["x"] gives ["x","a","b"].
	 */
	public Legend data(Object...values){
		if(values==null||values.length==0){
			return this;
		}
		data().addAll(Arrays.asList(values));
		return this;
	}
	
	/**
	 * Unlike data(), this returns null when no list was ever set or created.
	 */
	public List<Object> getData() {
		return data;
	}

	public void setData(List<Object> data) {
		this.data = data;
	}

	/**
	 * （浅）复制Legend对象的所有属性值
	 * 注：属性值不会被克隆（同一个引用），因此修改父Legend中的属性值（如其中的textStyle属性值）时，复制的对象中的引用也会改动
	 */
	public Object clone() {
		Legend legend = null;
		try{
			legend = (Legend) super.clone();
			//set data as empty ArrayList, to avoid the referring to the old
			legend.data = new ArrayList<Object>();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		// When super.clone throws, the stack trace is printed and null is returned.
		return legend;
		
	}

}
