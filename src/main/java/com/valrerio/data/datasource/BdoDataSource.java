/*
 * Fills its DataSet by passing itself, the request header and parameters, and optional conditions,
 * orders and extra fields to ServerHelper.execBdo. Whatever comes back, null included, is stored
 * and the source is marked ready. The result's begin and end times are replaced with local timings
 * taken around the call. fromXml and toXml map bdoName, socketName and writable to and from a
 * BDODataSource element.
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

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

@SuppressWarnings("serial")
public class BdoDataSource extends AbstDataSource implements com.valrerio.set.datasource.SetDataSource {

	private String bdoName;
	private String socketName;
	private boolean writable;

	public boolean isWritable() {
		return writable;
	}


	public void setWritable(boolean writable) {
		this.writable = writable;
	}


	public BdoDataSource(){
		super();
	}

	public BdoDataSource(DataSet ds) {
		super(ds);
	}

	public String getBdoName() {
		return bdoName;
	}

	public void setBdoName(String bdoName) {
		this.bdoName = bdoName;
	}

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}

	public void fill(Header header, Map params,Callback cb,Field[] fields, List warns, boolean largeQueryMode,int pageNo,int pageRows,String cacheId) throws Exception {
		// The time is taken before the remote call, so the recorded span covers the whole round
		// trip seen from this side.
		long beginTime=System.currentTimeMillis();//开始时间矫正
		// This overload passes null for conditions, orders and extra fields. It otherwise matches
		// the twelve-argument fill.
		DataSet ds=ServerHelper.execBdo(header,this,params,fields, warns,null,null,null,largeQueryMode,pageNo,pageRows,cacheId);
		if(ds!=null){
			ds.setEndTime(System.currentTimeMillis());//结束时间矫正
			ds.setBeginTime(beginTime);//开始时间校正
		}
		setDataSet(ds);
		// Ready is set even when ds is null, so isReady only means that fill finished without
		// throwing.
		this.setReady(true);
	}

	/**
	 * The flag is written as -1 or 0, which fromXml reads back with booleanElementValue.
	 */
	private int tranBoolean(boolean b){
		if(b)
			return -1;
		else
			return 0;
	}

	public void fromXml(Element node) {
		bdoName=XmlHelper.elementValue("BDOName",node,"");
		socketName=XmlHelper.elementValue("SocketName",node,"");
		// A missing Writable element reads as false.
		writable =XmlHelper.booleanElementValue("Writable",node,false);
	}

	public Element toXml() {
		Element bdoEle = DocumentHelper.createElement("BDODataSource");
		// Blank names are not written, and fromXml reads a missing element back as "".
		if(StringUtils.isNotBlank(bdoName))
			bdoEle.addElement("BDOName").addText(bdoName);
		if(StringUtils.isNotBlank(socketName))
			bdoEle.addElement("SocketName").addText(socketName);
		// Writable is written only when true, as -1. Its absence reads back as false, so both
		// states round-trip.
		if(writable)
			bdoEle.addElement("Writable").addText(tranBoolean(writable)+"");
		return bdoEle;
	}

	@Override
	public void fill(Header header, Map params, Callback cb, Field[] fields,
			List warns, Condition[] conds, Order[] orders,String[] addonsFields, boolean largeQueryMode, int pageNo,
			int pageRows, String cacheId) throws Exception {

		long beginTime=System.currentTimeMillis();//开始时间矫正

		// Conditions, orders and addonsFields go through to execBdo unchanged. Timing and ready
		// handling are the same as in the other fill.
		DataSet ds=ServerHelper.execBdo(header,this,params,fields, warns,conds,orders,addonsFields,largeQueryMode,pageNo,pageRows,cacheId);
		if(ds!=null){
			ds.setEndTime(System.currentTimeMillis());//结束时间矫正
			ds.setBeginTime(beginTime);//开始时间校正
		}
		setDataSet(ds);
		this.setReady(true);
	}

}
