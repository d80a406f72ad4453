/*
 * Holds literal rows read from XML Row/Col elements as a list of string lists. fill converts each
 * cell to its field's Java type, builds a new DataSet from the grid and ignores every query
 * argument. toXml writes the rows back as text under a Data element. Both fill overloads give the
 * same result.
 */
package com.valrerio.data.datasource;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.Condition;
import com.valrerio.data.Field;
import com.valrerio.data.Order;
import com.valrerio.knowledge.privilege.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

@SuppressWarnings("serial")
public class StaticDataSource extends AbstDataSource implements com.valrerio.set.datasource.SetDataSource {

	private List datas;


	public void fill(Header header, Map params, Callback cb,Field[] fields, List warns, boolean largeQueryMode,int pageNo,int pageRows,String cacheId) throws Exception {
		long beginTime=System.currentTimeMillis();//开始时间矫正
		// The timing covers only the local conversion, and a parse error in a cell ends fill
		// before ready is set.
		DataSet ds=new DataSet(fields,fetchDatas(fields));
		if(ds!=null){
			ds.setEndTime(System.currentTimeMillis());//结束时间矫正
			ds.setBeginTime(beginTime);//开始时间校正
		}
		setDataSet(ds);
		this.setReady(true);
	}

	public void fromXml(Element node) {
		if(node==null)
			return ;
		List rowEl = node.elements("Row");
		// Without Row elements, datas keeps its earlier value, which is null if it was never set.
		if(rowEl==null||rowEl.size()<=0)
			return ;
		datas = new ArrayList();
		for(int i=0;i<rowEl.size();i++){
			List colEl = ((Element)rowEl.get(i)).elements("Col");
			List col =new ArrayList();
			for (int j = 0; j < colEl.size(); j++) {
				Element nodeSetParam = (Element)colEl.get(j);
				// Cells are stored as raw element text, so every value stays a String until fill
				// converts it.
				col.add(nodeSetParam.getText());
			}
			datas.add(col);
		}
	}

	private Object[][] fetchDatas(Field[] fields){
		Object[][] objs =null;
		// Missing fields or rows give a null grid, which the DataSet constructor treats as an
		// empty table.
		if(fields==null||datas==null)
			return objs;
		objs = new Object[datas.size()][fields.length];
		for(int i=0;i<datas.size();i++){
			List list=(List)datas.get(i);
			if(list==null)
				continue;
			// Cell j is converted with field j's type. Shorter rows leave trailing nulls, and null
			// rows stay all-null.
			for(int j=0;j<list.size();j++){
				objs[i][j]=transObject(fields[j].getType(),list.get(j));
			}
		}
		return objs;
	}

	/**
	 * Type codes: 1 string, 2 int, 3 double, 4 date, 7 boolean from an integer (nonzero is true,
	 * so "1" gives true and "0" gives false), and 8 long. Bad numbers throw NumberFormatException
	 * out of fill.
	 */
	private Object transObject(int type,Object obj){
		switch(type){
		case 1://字符串
			return (String)obj;
		case 2://整型
			return new Integer(Integer.parseInt(String.valueOf(obj)));
		case 3://数值
			return new Double(Double.parseDouble(String.valueOf(obj)));
		case 4://日期
			String s = String.valueOf(obj);
			if(StringUtils.isBlank(s)){
				// Blank date text becomes "" instead of a Date.
				return "";
			}else{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					return df.parse(s);
				} catch (ParseException e) {
					return s;
				}
			}
		case 7://布尔
			return new Boolean(Integer.parseInt(String.valueOf(obj))!=0);
		case 8://长整型
			return new Long(Long.parseLong(String.valueOf(obj)));
		default :return (String)obj;
		}
	}

	public Element toXml() {
		Element dataEle = DocumentHelper.createElement("Data");
		if(datas!=null){
			for (int i = 0; i < datas.size(); i++) {
				Element rowEle = DocumentHelper.createElement("Row");
				List colList = (List)datas.get(i);
				for(int j=0;j<colList.size();j++){
					Element colEle =DocumentHelper.createElement("Col");
					// Concatenating with "" writes a null cell as the text "null".
					colEle.addText(colList.get(j)+"");
					rowEle.add(colEle);
				}
				dataEle.add(rowEle);
			}
			return dataEle;
		}
		return dataEle;
	}

	public List getDatas() {
		return datas;
	}

	public void setDatas(List datas) {
		this.datas = datas;
	}

	@Override
	public void fill(Header header, Map params, Callback cb, Field[] fields,
			List warns, Condition[] conds, Order[] orders,String[] addonsFields,
			boolean largeQueryMode, int pageNo, int pageRows, String cacheId)
			throws Exception {
		// Conditions, orders and addonsFields are not used.
		fill(header,  params, cb, fields,
				 warns, largeQueryMode, pageNo, pageRows,  cacheId) ;
	}


}
