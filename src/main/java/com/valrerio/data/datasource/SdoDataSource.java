/*
 * Fills its DataSet from ServerHelper.getSdoDatas, passing only the header and itself. The
 * parameters, fields, paging and cache id are ignored. The extended fill delegates to the basic
 * one, so conditions, orders and extra fields are dropped too. The name goes to and from the Name
 * child of an SDODataSource element.
 */
package com.valrerio.data.datasource;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.Condition;
import com.valrerio.data.Field;
import com.valrerio.data.Order;
import com.valrerio.data.XmlHelper;
import com.valrerio.data.helper.ServerHelper;
import com.valrerio.knowledge.privilege.Header;

import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

@SuppressWarnings("serial")
public class SdoDataSource extends AbstDataSource {
	private String name;

	public SdoDataSource() {
		super();
	}

	public void fill(Header header, Map params,Callback cb,Field[] fields, List warns, boolean largeQueryMode,int pageNo,int pageRows,String cacheId) throws Exception {
		long beginTime=System.currentTimeMillis();//开始时间矫正
		// Only the header and this source are passed, so the server lookup depends on the header
		// and on getName.
		DataSet ds=ServerHelper.getSdoDatas(header,this);
		if(ds!=null){
			ds.setEndTime(System.currentTimeMillis());//结束时间矫正
			ds.setBeginTime(beginTime);//开始时间校正
		}
		setDataSet(ds);
		// Ready is set even when the server returns null.
		this.setReady(true);
	}

	public void fromXml(Element node) {
		// A missing Name element reads as "".
		name=XmlHelper.elementValue("Name",node,"");
	}

	public Element toXml() {
		Element sdoEle = DocumentHelper.createElement("SDODataSource");
		sdoEle.addElement("Name").addText(name);
		return sdoEle;
	}


	/**
	 * This replaces the base getName, which always returns null, with the configured name.
	 */
	public String getName() {
		return name;
	}

	@Override
	public void fill(Header header, Map params, Callback cb, Field[] fields,
			List warns, Condition[] conds, Order[] orders,String[] addonsFields,
			boolean largeQueryMode, int pageNo, int pageRows, String cacheId)
			throws Exception {
		// Conditions, orders and addonsFields are not forwarded.
		fill(header,  params, cb, fields,
				 warns, largeQueryMode, pageNo, pageRows,  cacheId) ;
		
	}


}
