/*
 * Holds a static table of rows with a FieldInfo array that describes the columns. read fills it
 * from a dom4j element, where a <fields> child holds FieldInfo elements and a <data> child holds
 * <row> elements of <col> text, and write produces the same shape. fetchDatas converts each cell
 * by its column's type code, getDatas returns the raw cells as strings wrapped in DNArray, and
 * setDatas loads rows from DNArray. equals and hashCode extend the superclass versions with the
 * rows and columns.
 */
package com.valrerio.knowledge.object;

import com.valrerio.common.collection.DNArray;
import com.valrerio.common.io.Dom4jXmlIo;
import com.valrerio.db.FieldInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class StaticDataSet extends DNObject implements Dom4jXmlIo{
	private static final long serialVersionUID = -6944570410008252948L;
	private String parentId = "";
	private String description ="";
	/**
	 * Each element is a List holding one row's cells; after read every cell is a String.
	 */
	private List datas;
	private FieldInfo[] fields;

	/**
	 * 区分int类型和double类型。
	 * 
	 * @return
	 */
	public Object[][] fetchDatas() {
		Object[][] objs = null;
		if (fields == null || datas == null)
			return objs;
		// Each row may have at most fields.length cells, since j indexes both fields and the row
		// array; a null row stays all nulls.
		objs = new Object[datas.size()][fields.length];
		for (int i = 0; i < datas.size(); i++) {

			List list = (List) datas.get(i);
			if (list == null)
				continue;

			for (int j = 0; j < list.size(); j++) {
				// Example: a column of type 2 holding "42" gives Integer 42, and type 3 holding
				// "1.5" gives Double 1.5.
				objs[i][j] = this.transObject(fields[j].getType(), list.get(j));
			}
		}
		return objs;
	}

	private Object transObject(int type, Object obj) {
		switch (type) {
		case 2:
			// A null cell becomes the text "null" here, so it and any non-numeric text throw
			// NumberFormatException.
			return Integer.parseInt(String.valueOf(obj));
		case 3:
			return Double.parseDouble(String.valueOf(obj));
		case 8:
			return Long.parseLong(String.valueOf(obj));
		case 1:
		default:
			// Type 1 and any unlisted code return the cell unchanged; a non-String value throws
			// ClassCastException.
			return (String)obj;
		}
	}

	/**
	 * 转换成字符串。
	 * 
	 * @return
	 */
	public DNArray[] getDatas() {
		if (fields == null || datas == null)
			return null;
		// Rows that are null are left as rows of nulls in the result.
		String[][] objs = new String[datas.size()][fields.length];
		for (int i = 0; i < datas.size(); i++) {
			List list = (List) datas.get(i);
			if (list == null)
				continue;
			for (int j = 0; j < list.size(); j++) {
				objs[i][j] = (String)list.get(j);
			}
		}
		return DNArray.arrayTrans(objs);

	}

	/**
	 * A null data array throws NullPointerException. Arrays.asList gives fixed-size lists backed
	 * by each items array, so later changes to those arrays show up here.
	 */
	public void setDatas(DNArray[] data) {
		datas = new ArrayList();
		for (int i = 0; i < data.length; i++) {
			DNArray ar = data[i];
			datas.add(Arrays.asList(ar.getItems()));
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description1) {
		description = description1;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String id) {
		parentId = id;
	}
	public FieldInfo[] getFields()
	{
		return fields;
	}

	public void setFields(FieldInfo[] fields)
	{
		this.fields = fields;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata()
	{
		return new StaticDataSetMetadata();
	}

	@Override
	public Object read(Object in) {
		// A null input returns null and leaves the object unchanged.
		if(in==null)return null;
		Element ele = (Element) in;
		// A <fields> child is required; without it eles is null and the next call throws.
		Element eles = ele.element("fields");
		List fieldsEl = eles.elements(FieldInfo.class.getSimpleName());
		// With no FieldInfo children, fields keeps whatever value it had before.
		if(fieldsEl!=null&&fieldsEl.size()>0)
		{
			fields = new FieldInfo[fieldsEl.size()];
			for(int i=0;i<fieldsEl.size();i++)
			{
				Element nodeSetParam = (Element) fieldsEl.get(i);
				FieldInfo info = new FieldInfo();
				info.readXML(nodeSetParam);
				fields[i] = info;
			}
		}
		Element data = ele.element("data");
		// Likewise, datas keeps its earlier value when <data> is absent or has no rows.
		if(data!=null)
		{
			List rowEl = data.elements("row");
			if(rowEl!=null&&rowEl.size()>0)
			{
				datas = new ArrayList();
				for(int i=0;i<rowEl.size();i++)
				{
					List colEl = ((Element) rowEl.get(i)).elements("col");
					List col = new ArrayList();
					for(int j=0;j<colEl.size();j++)
					{
						Element nodeSetParam = (Element) colEl.get(j);
						// Only element text is kept, so values are Strings until fetchDatas
						// converts them.
						col.add(nodeSetParam.getText());
					}
					datas.add(col);
				}
			}
		}
		return this;
	}

	@Override
	public Object write() {
		Element node = DocumentHelper.createElement(StaticDataSet.class.getSimpleName());
		// With no column definitions the result is null, so rows are never written without fields.
		if(fields==null||fields.length<1)return null;
		Element fieldsEl = node.addElement("fields");
		for(int i=0;i<fields.length;i++)
		{
			FieldInfo info = fields[i];
			fieldsEl.add(info.writeXML());
		}
		// Without rows the element carries only the fields part.
		if(datas==null||datas.size()<=0)return node;
		if(datas==null||datas.size()<=0)return node;
		Element data = node.addElement("data");
		for(int i=0;i<datas.size();i++)
		{
			List list = (List)datas.get(i);
			// Null or empty rows are skipped, so they are gone after a write and read round trip.
			if(list==null||list.size()<=0)continue;
			Element row = data.addElement("row");
			for(int j=0;j<list.size();j++)
			{
				Element col = row.addElement("col");
				// String.valueOf writes a null cell as the text "null".
				col.setText(String.valueOf(list.get(j)));
			}
		}
		return node;
	}

	/**
	 * Uses the same scheme as Arrays.hashCode: start at 1, then multiply by 31 and add each
	 * element's hash, counting null as 0. Example: hashes 5 and 7 give (31*1+5)*31+7 = 1123.
	 */
	private static int hashCode(Object[] array) {
		final int prime = 31;
		if (array == null) {
			return 0;
		}
		int result = 1;

		for (int index = 0; index < array.length; index++) {
			result = prime * result
					+ (array[index] == null ? 0 : array[index].hashCode());
		}

		return result;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		// The superclass hash is folded in first, then the rows and the columns.
		int result = super.hashCode();
		result = prime * result + ((datas == null) ? 0 : datas.hashCode());
		result = prime * result + hashCode(fields);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		StaticDataSet other = (StaticDataSet) obj;
		if (datas == null) {
			if (other.datas != null)
				return false;
		} else if (!datas.equals(other.datas))
			return false;
		// Arrays.equals compares the column arrays by length and then element by element with
		// FieldInfo.equals.
		if (!Arrays.equals(fields, other.fields))
			return false;
		return true;
	}
	
}
