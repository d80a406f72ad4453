/*
 * Merges the rows of several named data adapters into one data set. fill resolves each member
 * through the data manager reached from dataAdapter, then either waits for the member to be filled
 * or fills it itself. The first non-empty member fixes the columns, and the rows of each later
 * member are appended, aligned by the source column names that transFieldMap collects. Optional
 * FieldMap entries select and rename columns. fromXml and toXml keep the member names and the maps
 * in a Union element.
 */
package com.valrerio.data;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.datasource.AbstDataSource;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.knowledge.privilege.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**合集数据适配器，多个数据适配器(DataAdaper)进行合集，前提是多个DataAdapter的中的字段必须完全一致
 */
public class DataUnion extends AbstDataSource {
	/**
	 * Names of member adapters, resolved in list order at each fill; when null, fill returns
	 * without setting a data set.
	 */
	private List adapters;
	/**
	 * FieldMap entries; when non-empty, only mapped columns survive, each renamed to its left
	 * name.
	 */
	private List maps;
	/**
	 * Used only to reach the data manager that resolves member names.
	 */
	private DataAdapter dataAdapter;
	
	public DataUnion() {

	}
	
	public void fill(Header header, Map params, Callback cb, Field[] fields,
			List warns, Condition[] conds, Order[] orders, String[] addonsFields,
			boolean largeQueryMode, int pageNo, int pageRows, String cacheId)
			throws Exception {
		// Conditions, orders and extra fields are not passed on; the union fills with the same
		// arguments as the shorter overload.
		fill(header, params, cb, fields, warns, largeQueryMode, pageNo, pageRows, cacheId);
	}

	public void fill(Header header, Map params, Callback cb, Field[] fields,
			List warns, boolean largeQueryMode, int pageNo, int pageRows, String cacheId)
			throws Exception {	
		if (adapters == null) {
			return;
		}
		DataSet result = null;
		Field[] uFields = null;
		// Source column names in output order, filled by transFieldMap from the first data set and
		// reused to pick the same columns from every later one.
		List rightFields = new ArrayList();
		boolean reportParamFill = false;
		if (params != null) {
			// Any non-null value under reportParamFill switches from waiting on members to filling
			// them here.
			reportParamFill = params.get("reportParamFill") != null;
		}
		for (int i = 0; i < adapters.size(); i ++) {
			String adpName = (String) adapters.get(i);
			DataAdapter adp = dataAdapter.getDataMgr().getAdapter(adpName);
			if (adp == null) {
				continue;
			}
			if (!reportParamFill) { //非报表统计模式等待填充
				// Polls every 100 ms with no timeout, so fill blocks until some other caller has
				// filled the member.
				while(!adp.isReady()) {
					Thread.sleep(100);
				}
			} else {
				if (!adp.isReady()) {
					adp.fill(header, params, cb, fields, warns, largeQueryMode, pageNo, pageRows, cacheId);
				}
			}
			DataSet dataSet = adp.getDataSet();
			if (dataSet == null) {
				continue;
			}
			if (result == null) {
				result = dataSet;
				// Example: a map with left amt and right money over fields [id, money] gives
				// uFields [amt] and rightFields [money].
				uFields = transFieldMap(result.getFields(), rightFields);
				// Identity test: with no maps the same array comes back and the first data set is
				// used as is; with maps the rows are rebuilt to the mapped columns.
				if (uFields != result.getFields()) {
					result = new DataSet(uFields, result.getDataObjs(
							(String[]) rightFields.toArray(new String[0])));
				}
			} else if (result != null && dataSet != null) {
				String[] fieldNames = (String[]) rightFields.
				toArray(new String[0]);
				
				// Rows are concatenated in member order; each later set is projected onto the
				// first set's source names, so it must carry those names.
				Object[][] datas = (Object[][]) ArrayUtils.addAll(
						result.getDataObjs(), dataSet.getDataObjs(fieldNames));
				result = new DataSet(uFields, datas);
			}
		}
		// When no member yields a data set, the ready flag and any previous data set are left
		// untouched.
		if (result != null) {
			setDataSet(result);
			setReady(true);
		}
	}
	

	/**
	 * Builds the output field list and appends to rightFields the source name of each kept column,
	 * in output order.
	 */
	private Field[] transFieldMap(Field[] fields, List rightFields) {
		if (maps != null 
				&& !maps.isEmpty()
				&& !ArrayUtils.isEmpty(fields)) {
			List list = new ArrayList();
			for (int i = 0; i < maps.size(); i ++) {
				FieldMap fm = (FieldMap) maps.get(i);
				String rf = fm.getRightField();
				String lf = fm.getLeftField();
				// An empty right name means the column has the same name in the source as its left
				// name.
				if (StringUtils.isEmpty(rf)) {
					rf = lf;
				}
				for (int j = 0; j < fields.length; j ++) {
					// Only the first field with a matching name is taken; a map with no matching
					// field adds no column.
					if (fields[j].getName().equals(rf)) {
						Field f = null;
						try {
							f = (Field) fields[j].clone();
						} catch (CloneNotSupportedException e) {
							// The fallback copy keeps only the name set below, with the default
							// type, sort and aggregation.
							f = new Field();
						}
						f.setName(StringUtils.isEmpty(lf) ? rf : lf);
						list.add(f);
						rightFields.add(rf);
						break;
					}
				}
			}
			return (Field[]) list.toArray(new Field[0]);
		} else {
			if (!ArrayUtils.isEmpty(fields)) {
				for (int i = 0; i < fields.length; i ++) {
					Field field = fields[i];
					if (field == null) {
						continue;
					}
					rightFields.add(field.getName());
				}
				return fields;
			} else {
				return fields;
			}
		}
	}
	public void fromXml(Element node) {
		//解析适配器数组
		Element eleadps = node.element("Adapters");
		// Lists are replaced only when the element has children, so an absent or empty Adapters or
		// Maps keeps the current value.
		if (eleadps != null) {
			List nodes = eleadps.elements("Adapter");
			if (nodes != null && !nodes.isEmpty()) {
				List list = new ArrayList();
				for (int i = 0; i < nodes.size(); i ++) {
					Element aNode = (Element) nodes.get(i);
					list.add(aNode.getText());
				}
				this.adapters = list;
			}
		}
		//解析Maps数组
		Element eleMaps = node.element("Maps");
		if (eleMaps != null) {
			List nodes = eleMaps.elements("Map");
			if (nodes != null && !nodes.isEmpty()) {
				List list = new ArrayList();
				for (int i = 0; i < nodes.size(); i ++) {
					Element aNode = (Element) nodes.get(i);
					FieldMap map = new FieldMap();
					map.fromXml(aNode);
					list.add(map);
				}
				this.maps = list;
			}
		}
	}

	public Element toXml() {
		Element unionEle = DocumentHelper.createElement("Union");
		Element adpsEle = unionEle.addElement("Adapters");
		// Both container elements are written even when their lists are null, producing empty
		// Adapters and Maps elements.
		for (int i = 0; adapters != null && i < adapters.size(); i ++) {
			adpsEle.addElement("Adapter").addText((String) adapters.get(i));
		}
		Element mapsEle = unionEle.addElement("Maps");
		for (int i = 0; maps != null && i < maps.size(); i ++) {
			mapsEle.add(((FieldMap) maps.get(i)).toXml());
		}
		return unionEle;
	}

	public List getAdapters() {
		return adapters;
	}

	public void setAdapters(List adapters) {
		this.adapters = adapters;
	}

	public List getMaps() {
		return maps;
	}

	public void setMaps(List maps) {
		this.maps = maps;
	}

	public DataAdapter getDataAdapter() {
		return dataAdapter;
	}

	public void setDataAdapter(DataAdapter dataAdapter) {
		this.dataAdapter = dataAdapter;
	}
}
