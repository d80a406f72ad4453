/*
 * Fetches rows from the DN service and prints them to the response as one JSON string, shaped by
 * the getType code into a tree, a table, a dropdown list or a single mapped text. Request values
 * arrive through the setters. doAction turns them into a GetAdapterDatasRequest with filter
 * conditions, or into an ExecuteBDO4ParamRequest for the collection type, then picks handlers that
 * fill resultJson. Tree types may first widen the result: recursionLoad walks up parent links one
 * query at a time, and the tree helpers reuse the same request object by replacing its conditions
 * before each query. fieldWarningMsg sets the undefindParentField flag that treeHandle reads
 * afterwards.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.utils.Tools;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.request.ExecuteBDO4ParamRequest;
import com.valrerio.knowledge.request.GetAdapterDatasRequest;
import com.valrerio.knowledge.request.GetDataCondition;
import com.valrerio.knowledge.response.ExecuteBDO4ParamResponse;
import com.valrerio.knowledge.response.GetAdapterDatasResponse;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.valrerio.knowledge.Const;

/**
 * Each instance holds one request's parameters in fields filled by the setters. doAction and the
 * helpers read these fields, and some of them rewrite codeField, nameField, parentField,
 * dispFields, operator and undefindParentField, so an instance carries state from one call to the
 * next.
 */
public class ReportData extends BaseAction {
	private String authId;
	private String targetVolume;
	private String parentField;
	private String nameField;
	private String codeField;
	private String fileName;
	private String getType;
	private String valueField;
	private String adapterName;
	private String collectionName;
	private String conditions;
	private String defultValue;
	private String dnDebug;
	private String dispFields;
	private String params;
	/**
	 * -1 is also the value doAction writes when it retries a table fetch without paging. page,
	 * pageSize and fetchTotalCount are sent only when getType is the table type.
	 */
	private int page=-1;
	private int pageSize=-1;
	private boolean fetchTotalCount;
	/**
	 * When blank, treeHandle works out the roots itself through createTreeRootId. When set, only
	 * rows whose parent value equals it are hung under the synthetic root node.
	 */
	private String rootNodeValue;
	/**
	 * 下拉型treeGrid
	 * */
	private static String comboType = "3";
	/**
	 * 表格型treeGrid
	 * */
	private static String dataGridType = "1";
	/**
	 * 树形treeGrid
	 * */
	private static String treeType = "0";
	/**
	 * 集合型，通过executeBDO4Param取数
	 * */
	private static String collectionType = "9";
	/**
	 * Unlike the other type codes, this one is an instance field with a setter, so the getType
	 * value that routes to the table handler with a row count of 1 can be changed per instance.
	 */
	private String staticCol = "2";
	
	/**
	 * Selects dataMapHandle, which returns last-column text of matching rows instead of a row
	 * list.
	 */
	private static String datamap = "99";

	/**
	 * Types 98, 97 and 96 all build a lazily expanded tree (isAsync true). 98 first reloads the
	 * children of every ancestor of the found rows, 97 uses the rows as fetched, and 96 reloads
	 * the found rows together with all their ancestors.
	 */
	private static String findTreeDataUp = "98";
	private static String stepTreeDataUp = "97";

	private static String searchTreeDataUp = "96";
	
	/**
	 * Set by fieldWarningMsg when the configured parentField names no returned column. treeHandle
	 * then skips the parent lookup and emits a flat list.
	 */
	private boolean undefindParentField=false;
	
	private boolean multiSelect=false;
	
	private String cellExp;
	
	/**
	 * Comparison used for the cellExp condition on codeField; doAction replaces a blank value with
	 * "=".
	 */
	private String operator="=";

	/**
	 * Joins the texts in dataMapHandle when multiSelect is true.
	 */
	private String splitChar=",";
	
	private int    binaryDataReturnType;
	
	private String downloadFileName;
	
	private String cacheId;
	
	@Override
	public void doAction(HttpServletRequest request,
			HttpServletResponse response, PrintWriter pw) throws Exception {
		// The PrintWriter passed in is replaced by the response's own writer, obtained after the
		// content type is set so that its UTF-8 charset applies to the writer.
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		pw = response.getWriter();

		String obj = "";
		JSONObject resultJson = new JSONObject();
		DNService service = DNServerContext.getDnService();

		GetAdapterDatasRequest gadr = new GetAdapterDatasRequest();
		gadr.setAdapterName(adapterName);
		gadr.setCodeField(codeField);
		gadr.setNameField(nameField);
		gadr.setReportName(fileName);
		gadr.setParentField(parentField);
		gadr.setValueField(valueField);
		gadr.setBinaryDataReturnType(binaryDataReturnType);
		gadr.setDownloadFileName(downloadFileName);
		gadr.setCacheId(cacheId);
		{
			// dn_debug is always sent as the only extra parameter, even when dnDebug is null.
			DNParameter dn_debug = new DNParameter();
			dn_debug.setName("dn_debug");
			dn_debug.setValue(dnDebug);
			gadr.setExtraParams(new DNParameter[] { dn_debug });

			if(StringUtils.isNotEmpty(dispFields)){
				// The code and name fields are put in front of the display list. For example,
				// "a,b" with codeField "id" and nameField "nm" becomes the array [id, nm, a, b].
				// The field itself is overwritten with the joined string.
				dispFields = codeField+","+nameField+","+ dispFields;
				String[] dispField = dispFields.split(",");
				gadr.setAddonsFields(dispField);
			}
			if (StringUtils.isNotEmpty(params)) 
				gadr.setParams(params);
			
			// cellExp filters on codeField alone. A non-empty conditions string replaces this
			// array, because setConds is called again below.
			if(StringUtils.isNotBlank(cellExp)){
				GetDataCondition[] conds = new GetDataCondition[1];
				GetDataCondition cond = new GetDataCondition();
				cond.setFieldName(codeField);
				if(StringUtils.isBlank(operator)){
					operator="=";
				}
				cond.setOperator(operator);
				cond.setValue(cellExp);
				
				conds[0]=cond;
				gadr.setConds(conds);
			}			
		}
		if (StringUtils.isNotEmpty(conditions)) {
			// 条件以;分隔，每个条件内以~~分隔：连接符~~字段~~操作符~~值
			String[] arr = conditions.split(";");
			GetDataCondition[] conds = new GetDataCondition[arr.length];
			GetDataCondition cond = null;
			for (int i = 0; i < arr.length; i++) {
				String[] linkages = arr[i].split("~~");
				cond = new GetDataCondition();
				if (linkages.length > 0) {
					cond.setBoundSymbol(linkages[0]);
				}
				if (linkages.length > 1) {
					cond.setFieldName(linkages[1]);
				}
				if (linkages.length > 2) {
					cond.setOperator(linkages[2]);
				}
				if (linkages.length > 3) {
					cond.setValue(linkages[3]);
				}
				conds[i] = cond;
			}
			gadr.setConds(conds);
		}
		if (dataGridType.equals(this.getType)) {
			gadr.setPage(page);
			gadr.setPageSize(pageSize);
			gadr.setFetchTotalCount(fetchTotalCount);			
		}
		
		// The collection type bypasses the adapter and runs the named BDO. treeHandle then looks
		// for columns named parent, id and name, the values forced into the three fields below.
		// fieldWarningMsg is not run on this path, so undefindParentField keeps its previous
		// value.
		if (getType.equals(collectionType)) {
			 ExecuteBDO4ParamRequest bdoRequest=new ExecuteBDO4ParamRequest();
			 bdoRequest.setBdoId(this.collectionName);
			 ExecuteBDO4ParamResponse responseBDO=service.executeBDO4Param(
					 DNServerContext.getHeader(this.authId, this.targetVolume),bdoRequest);
			 // 判断处理错误信息
				if (responseBDO.getError().getErrorType() != Const.ERRORTYPE_NOERROR&& responseBDO.getDatas() == null) {
					String errorMsg = responseBDO.getError().getErrorInfo();
					resultJson.put("success", false);
					errorMsg = Tools.newString4Json(errorMsg);
					resultJson.put("error", errorMsg);
					obj = resultJson.toString();
					pw.print(obj.toString());
					return;
				}
				resultJson.put("success", true);
				
				//父类：parent
				//子类：id
				//名字：name
				this.parentField="parent";
				this.codeField="id";
				this.nameField="name";
				obj=this.treeHandle(responseBDO.getDatas(), responseBDO.getFields(), resultJson, false,gadr,false);
		
		} else {
			GetAdapterDatasResponse res = service
					.getAdapterDatas(
							DNServerContext.getHeader(this.authId,
									this.targetVolume), gadr);
			
			boolean nonpaged = false;
			//分页取数失败时改为不分页再取一次
			if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR&& res.getDatas() == null&& dataGridType.equals(this.getType)) {
				gadr.setPage(-1);
				gadr.setPageSize(-1);
				gadr.setFetchTotalCount(false);
				res = service.getAdapterDatas(
								DNServerContext.getHeader(this.authId,this.targetVolume), gadr);
				nonpaged = true;
			}
			// 判断处理错误信息
			if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR&& res.getDatas() == null) {
				String errorMsg = res.getError().getErrorInfo();
				resultJson.put("success", false);
				errorMsg = Tools.newString4Json(errorMsg);
				resultJson.put("error", errorMsg);
				obj = resultJson.toString();
				pw.print(obj.toString());
				return;
			}
			String[][] datas = res.getDatas();
			FieldInfo[] fieldInfos = res.getFields();
			resultJson.put("success", true);
			//分页用的总条数
			resultJson.put("total", res.getTotalCount());
			resultJson.put("debugInfo", res.getSql());

			if(datas!=null&&datas.length>0){
				// Runs before the tree handlers because it sets undefindParentField, which
				// treeHandle reads.
				fieldWarningMsg(fieldInfos, resultJson);
				
				// Each type code is tested separately. If none matches, obj stays "" and an empty
				// body is printed; if several match, the last assignment wins.
				if (treeType.equals(this.getType)) {
					obj=this.treeHandle(datas, fieldInfos, resultJson, false,gadr,false);
				}
				if (dataGridType.equals(this.getType)) {
					obj=this.dataListHandle(datas, fieldInfos,datas.length, resultJson,nonpaged);
				}
				if (comboType.equals(this.getType)) {
					obj=this.comboListHandle(datas, fieldInfos, resultJson);
				}
				
				if (staticCol.equals(this.getType)) {
					obj=this.dataListHandle(datas, fieldInfos,1, resultJson,nonpaged);
				}
				if (datamap.equals(this.getType)) {
					obj=this.dataMapHandle(datas, fieldInfos, resultJson);
				}
				if(findTreeDataUp.equals(this.getType)){
					// loadTreeData replaces the found rows with the children of every ancestor, so
					// each level of the path to them is present.
					datas=loadTreeData(datas,fieldInfos,gadr);
					obj=this.treeHandle(datas, fieldInfos, resultJson, true,gadr,false);
				}
				if(stepTreeDataUp.equals(this.getType)){
					obj=this.treeHandle(datas, fieldInfos, resultJson, true,gadr,false);
				}
				if(searchTreeDataUp.equals(this.getType)){
					// searchLoadTreeData replaces the found rows with the rows themselves plus all
					// their ancestors.
					datas=searchLoadTreeData(datas,fieldInfos,gadr);
					obj=this.treeHandle(datas, fieldInfos, resultJson, true,gadr,true);
				}
			}else{
				// With no rows, datas is the empty string rather than an empty array.
				resultJson.put("datas", "");
				obj = resultJson.toString();
			}
		}
		pw.print(obj.toString());
	}

	/**
	 * Returns "closed" when at least one row has this value in parentField, and "open" otherwise.
	 * It overwrites gadr's conditions with that single equality.
	 */
	public String isLeaf(String value,GetAdapterDatasRequest gadr){
		this.initGetDataCondition(value, this.parentField,gadr);
		
		DNService service = DNServerContext.getDnService();
		GetAdapterDatasResponse res = service.getAdapterDatas(
				DNServerContext.getHeader(this.authId,this.targetVolume), gadr);
		if(res.getDatas()!=null&&res.getDatas().length>0){
			return "closed";
		}
		return "open";
	}
	
	/**
	 * Column indices default to 0 and take the last field whose name matches. Worked example:
	 * found row A has parent P, P's parent is R, and R's parent is blank. recursionLoad adds P and
	 * then R, the found rows' codes add A, and the final query returns rows whose codeField is in
	 * (P, R, A): the matches plus every ancestor.
	 */
	public String[][] searchLoadTreeData(String[][] datas,
			FieldInfo[] fieldInfos,GetAdapterDatasRequest gadr) {
		int parentFieldIndex = 0;
		int codeFieldIndex = 0;

		List<String> parentFields = new ArrayList<String>();

		for (int i = 0; i < fieldInfos.length; i++) {
			if (parentField.equals(fieldInfos[i].getFieldName())) {
				parentFieldIndex = i;
			}
			if (codeField.equals(fieldInfos[i].getFieldName())) {
				codeFieldIndex = i;
			}

		}

		for (int i = 0; i < datas.length; i++) {
			parentFields.add(datas[i][parentFieldIndex]);
		}
		// Distinct parent values in HashSet order. Order does not matter, since all ids end up in
		// one comma-joined in-list.
		List listWithoutDup = new ArrayList(new HashSet(parentFields));

		DNService service = DNServerContext.getDnService();
		List<String[]> dataList = new ArrayList<String[]>();
		String parentId = "";
		List<String> parentIdList = new ArrayList<String>();
		Iterator it = listWithoutDup.iterator();
		while (it.hasNext()) {
			parentId = (String) it.next();
			parentIdList.add(parentId);
			recursionLoad(parentId, gadr, service, dataList, parentFieldIndex, parentIdList);
		}
		
		// The list holds at least one id whenever datas has a row, because every distinct parent
		// value, blank or not, is added before recursion.
		if(parentIdList.size()>0){
			for (int i = 0; i < datas.length; i++) {
				parentIdList.add(datas[i][codeFieldIndex]);
			}
			parentIdList = new ArrayList(new HashSet(parentIdList));
			datas=loadChildNode(codeField, gadr, service,StringUtils.join(parentIdList, ","));
		}
		return datas;
	}
	
	/**
	 * Same ancestor walk as searchLoadTreeData, but the parent column is the first match and the
	 * final query filters on parentField. With ancestors P and R, it returns every row whose
	 * parent is P or R, which covers A with its siblings and P with its siblings.
	 */
	public String[][] loadTreeData(String[][] datas,
			FieldInfo[] fieldInfos,GetAdapterDatasRequest gadr) {
		int parentFieldIndex = 0;

		List<String> parentFields = new ArrayList<String>();

		for (int i = 0; i < fieldInfos.length; i++) {
			if (parentField.equals(fieldInfos[i].getFieldName())) {
				parentFieldIndex = i;
				break;
			}
		}

		for (int i = 0; i < datas.length; i++) {
			parentFields.add(datas[i][parentFieldIndex]);
		}
		List listWithoutDup = new ArrayList(new HashSet(parentFields));

		DNService service = DNServerContext.getDnService();
		List<String[]> dataList = new ArrayList<String[]>();
		String parentId = "";
		List<String> parentIdList = new ArrayList<String>();
		Iterator it = listWithoutDup.iterator();
		while (it.hasNext()) {
			parentId = (String) it.next();
			parentIdList.add(parentId);
			recursionLoad(parentId, gadr, service, dataList, parentFieldIndex, parentIdList);
		}
		
		if(parentIdList.size()>0){
			parentIdList = new ArrayList(new HashSet(parentIdList));
			datas=loadChildNode(this.parentField, gadr, service,StringUtils.join(parentIdList, ","));
		}
		return datas;
	}

	/**
	 * Sets the request's conditions to a single "in" test on fieldName, with the ids passed as one
	 * comma-joined value such as "P,R,A", then returns the rows of one query.
	 */
	public String[][] loadChildNode(String fieldName,GetAdapterDatasRequest gadr,DNService service,
			String parentIdList) {
		GetDataCondition cond = new GetDataCondition();
		cond.setFieldName(fieldName);
		cond.setOperator("in");
		cond.setValue(parentIdList);
		gadr.setConds(new GetDataCondition[] { cond });

		GetAdapterDatasResponse res = service.getAdapterDatas(
				DNServerContext.getHeader(this.authId, this.targetVolume), gadr);

		return res.getDatas();
	}

	/**
	 * Depth-first walk up the tree. It fetches rows whose codeField equals parentId and records
	 * each one. For a row whose parent value is non-blank and differs from parentId, it adds that
	 * parent to parentIdList and recurses on it. The walk stops at a row with a blank parent or
	 * one pointing at itself. gadr's conditions are overwritten on every call.
	 */
	public void recursionLoad(String parentId, GetAdapterDatasRequest gadr,
			DNService service, List<String[]> dataList, int parentFieldIndex,List<String> parentIdList) {
		this.initGetDataCondition(parentId, this.codeField,gadr);
		GetAdapterDatasResponse res = service.getAdapterDatas(
				DNServerContext.getHeader(this.authId, this.targetVolume), gadr);

		String[][] datas = res.getDatas();
		String newPid = null;	
		if (datas != null && datas.length > 0) {
			for (String[] data : datas) {
				dataList.add(data);
				if (StringUtils.isNotBlank(data[parentFieldIndex])&&(!parentId.equals(data[parentFieldIndex]))) {
					newPid = data[parentFieldIndex];
					parentIdList.add(newPid);
					recursionLoad(newPid, gadr, service, dataList,
							parentFieldIndex,parentIdList);
				}
			}
		}
	}
	/**
	 * Overwrites, rather than appends to, gadr's conditions with the single test fieldName =
	 * value.
	 */
	public void initGetDataCondition(String value,String fieldName,GetAdapterDatasRequest gadr) {
		List<GetDataCondition> condList = new ArrayList<GetDataCondition>();
		GetDataCondition cond = new GetDataCondition();
		cond.setFieldName(fieldName);
		cond.setOperator("=");
		cond.setValue(value);
		condList.add(cond);

		gadr.setConds(condList.toArray(new GetDataCondition[condList.size()]));
	}

	/**
	 * Only for the tree type, checks each configured field name against the returned columns.
	 * undefindParentField ends true only when parentField matches none of them, since a later
	 * match clears it. Example: parentField "pid" with columns [id, name, pid]. j=0 and j=1 set
	 * the flag, then j=2 matches, clears it and breaks. The flag is reset first so a previous
	 * call's value does not carry over.
	 */
	public void fieldWarningMsg(FieldInfo[] fieldInfos, JSONObject resultJson)throws Exception {
		List<Map> fieldInfo = new ArrayList<Map>();
		List undefindField = new ArrayList();
		undefindParentField=false;
		if(StringUtils.isNotEmpty(codeField)){
			Map e = new HashMap();
			e.put("name", "codeField");
			e.put("value", codeField);
			fieldInfo.add(e);			
		}
		if(StringUtils.isNotEmpty(nameField)){
			Map e = new HashMap();
			e.put("name", "nameField");
			e.put("value", nameField);
			fieldInfo.add(e);			
		}
		if(StringUtils.isNotEmpty(parentField)){
			Map e = new HashMap();
			e.put("name", "parentField");
			e.put("value", parentField);
			fieldInfo.add(e);			
		}
		if(StringUtils.isNotEmpty(valueField)){
			Map e = new HashMap();
			e.put("name", "valueField");
			e.put("value", valueField);
			fieldInfo.add(e);			
		}
		// Null entries in fieldInfos count as non-matches; an empty fieldInfos leaves the flag
		// false.
		if(this.getType.equals(this.treeType)){
			for(int i=0;i<fieldInfo.size();i++){
				for(int j=0;j<fieldInfos.length;j++){
					if(fieldInfos[j]!=null&&fieldInfo.get(i).get("value").equals(fieldInfos[j].getFieldName())){
						undefindField.remove(fieldInfo.get(i).get("value"));
						if(fieldInfo.get(i).get("name").equals("parentField")){
							undefindParentField=false;
						}
						break;
					}else{
						undefindField.remove(fieldInfo.get(i).get("value"));
						undefindField.add(undefindField.size(),fieldInfo.get(i).get("value"));
						if(fieldInfo.get(i).get("name").equals("parentField")){
							undefindParentField=true;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * 输出下拉列表数据
	 * */
	public String comboListHandle(String[][] datas, FieldInfo[] fieldInfos,
			JSONObject resultJson) {
		// Column titles come from every field, but each row yields only val from column 0 and text
		// from column 1, so rows need at least two columns.
		String obj = "";
		JSONArray jsonMemberColumn = new JSONArray();
		JSONArray jsonMemberGridData = new JSONArray();
		JSONObject columns = null;
		JSONObject girdDatas = null;
		try {
			for (FieldInfo fi : fieldInfos) {
				columns = new JSONObject();
				columns.put("title", fi.getFieldName());
				jsonMemberColumn.put(columns);
			}
			resultJson.put("columns", jsonMemberColumn);
			for (int i = 0; i < datas.length; i++) {
				girdDatas = new JSONObject();
				girdDatas.put("val", datas[i][0]);
				girdDatas.put("text", datas[i][1]);
				jsonMemberGridData.put(girdDatas);
			}
			resultJson.put("datas", jsonMemberGridData);
			obj = resultJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Maps column 0 to id and column 1 to text for each row, and writes the array under datas.
	 */
	public String collectionHandle(String[][] datas, JSONObject resultJson) {
		String obj = "";
		JSONArray memberCollection = new JSONArray();
		JSONObject collectionData = null;
		try {
			for (int i = 0; i < datas.length; i++) {
				collectionData = new JSONObject();

				collectionData.put("id", datas[i][0]);
				collectionData.put("text", datas[i][1]);
				memberCollection.put(collectionData);
			}
			resultJson.put("datas", memberCollection);
			obj = resultJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 输出表格数据
	 * */
	public String dataListHandle(String[][] datas, FieldInfo[] fieldInfos,int dataCount,
			JSONObject resultJson,boolean  nonpaged) {
		String obj = "";
		JSONArray jsonMemberColumn = new JSONArray();
		JSONArray jsonMemberGridData = new JSONArray();
		JSONObject columns = null;
		JSONObject girdDatas = null;
		
		try {
			// 数据列
			for (FieldInfo fi : fieldInfos) {
				columns = new JSONObject();
				// Blank field names get an empty title, so every column still has an entry in the
				// same position as its data.
				if(StringUtils.isBlank(fi.getFieldName())){
					columns.put("title", "");					
				}else{
					columns.put("title", fi.getFieldName());					
				}
				jsonMemberColumn.put(columns);
			}
			resultJson.put("columns", jsonMemberColumn);

			// 数据
			for (int i = 0; i < datas.length; i++) {
				girdDatas = new JSONObject();
				// Keys are value0, value1, … by position, with the width taken from the first row.
				// For example, a row ["7","Ann"] becomes {"value0":"7","value1":"Ann"}.
				for (int j = 0; j < datas[0].length; j++) {
					girdDatas.put("value" + j, datas[i][j]);
				}
				// A row is preselected when its column 0 equals one of the comma-separated
				// defultValue entries; "3,7" marks rows whose first value is 3 or 7. This is
				// skipped whenever a conditions filter was given.
				if (StringUtils.isNotBlank(this.defultValue)&& StringUtils.isBlank(this.conditions)) {
					String[] defultValues = this.defultValue.split(",");
					for (String d : defultValues) {
						if (d.equals(datas[i][0])) {
							girdDatas.put("selected", true);
						}
					}
				}
				jsonMemberGridData.put(girdDatas);				
			}	
			resultJson.put("datas", jsonMemberGridData);
			// nonpaged is written only when true, so a normal reply has no such key.
			if(nonpaged){
				resultJson.put("nonpaged", nonpaged);					
			}
			obj = resultJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String treeHandle(String[][] datas, FieldInfo[] fieldInfos,
			JSONObject resultJson,boolean isAsync,GetAdapterDatasRequest gadr,boolean isSearch) {
		List<TreeJson> tj2 = null;
		List<TreeJson> treeList = new ArrayList<TreeJson>();
		TreeJson tj = null;
		String obj = "";
		// Default positions used when the named columns are not found.
		int idNum = 0; // 代表id 的元素字段位置
		int textNum = 1; // 代表text 的元素字段位置
		int parentNum = 2; // 代表parent的元素字段位置
		int valueFileNum=3;
		int treeCount = datas.length;

		boolean idNotFound = true;
		boolean nameNotFound = true;
		boolean parentNotFound = true;
		// The parent-aware path runs only when parentField is set and fieldWarningMsg found it
		// among the columns; otherwise rows are listed flat.
		if (StringUtils.isNotBlank(parentField)&&!undefindParentField) {
			// 定位 id、text、parent 字段所在的列
			for (int i = 0; i < fieldInfos.length; i++) {
				// Text falls back to the id column when nameField matches no column. The first
				// matching column wins for id, text and parent, while valueFileNum takes the last
				// match.
				if (codeField.equals(fieldInfos[i].getFieldName()) && idNotFound) {
					idNum = i;
					textNum = i;
					idNotFound = false;
				}
				if (nameField.equals(fieldInfos[i].getFieldName()) && nameNotFound) {
					textNum = i;
					nameNotFound = false;
				}
				if (StringUtils.isNotEmpty(parentField)&&parentField.equals(fieldInfos[i].getFieldName()) && parentNotFound) {
					parentNum = i;
					parentNotFound = false;
				}
				if(StringUtils.isNotEmpty(valueField)&&valueField.equals(fieldInfos[i].getFieldName())){
					valueFileNum=i;
				}
			}

			// Roots are computed only when no rootNodeValue is given. Otherwise treeRootId stays
			// null and is not read.
			Set treeRootId = null;
			if(StringUtils.isBlank(rootNodeValue)){
				treeRootId=createTreeRootId(datas, parentNum, idNum);
			}

			boolean parentIdFlag = false;
			Map<String, String> parentMap=null;
			// Async trees ask isParentNode which ids have children, so nodes can be marked closed
			// without loading their subtrees.
			if(isAsync){
				parentMap = isParentNode(datas, fieldInfos, gadr);
			}
			for (int i = 0; i < treeCount; i++) {
				Map<String,Object> attr=new HashMap<String, Object>();
				attr.put("parentFlag",true);
				parentIdFlag = false;
				tj = new TreeJson();
				tj.setId(datas[i][idNum]);
				tj.setText(datas[i][textNum]);
				if (isAsync) {
					if(parentMap.get(datas[i][idNum])!=null){
						tj.setState("closed");
					}else{
						// 没有子节点的默认为叶子节点
						tj.setState("open");
					}
					// closed 节点的 attributes 中加入 parentFlag
					if("closed".equals(tj.getState())){
						tj.setAttributes(attr);
					}
				}
				String pid = datas[i][parentNum];
				
				if(StringUtils.isBlank(rootNodeValue)){
					if (treeRootId.size() > 0) {
						Iterator iter = treeRootId.iterator();
						String rootId = "";
						while (iter.hasNext()) {
							rootId = (String) iter.next();
							if (rootId.equals(pid)) {
								parentIdFlag = true;
								break;
							}
						}
					}
				}else{
					if (rootNodeValue.equals(pid)) {
						parentIdFlag = true;
					}
				}
				// Rows with a blank parent, or a parent counted as a root, are re-parented to
				// "@1@". Example: rows (1, parent 0) and (2, parent 1) with no row 0.
				// createTreeRootId returns {0}, so row 1 gets pid @1@ and row 2 keeps pid 1.
				if (StringUtils.isBlank(pid) || parentIdFlag) {
					pid = "@1@";
				}
				tj.setPid(pid);
				if (i==0) {
					TreeJson firstTJ = new TreeJson();
					firstTJ.setId("@1@");
					firstTJ.setText("请选择");
					treeList.add(firstTJ);
				}
				if(StringUtils.isNotEmpty(valueField)){
					// The attribute takes the row's last column.
					tj.getAttributes().put("valueFiled", datas[i][fieldInfos.length-1]);
				}
				treeList.add(tj);
			}
		} else {
			// Flat path: column 0 is the id. Column 1 is the text when rows have a second column
			// and it is non-null; otherwise the id is used again. Every node sits directly under
			// @1@.
			for (int i = 0; i < treeCount; i++) {
				tj = new TreeJson();
				tj.setId(datas[i][0]);
				if(datas[0].length>1&&datas[i][1]!=null){
					tj.setText(datas[i][1]);					
				}else{
					tj.setText(datas[i][0]);						
				}
				tj.setPid("@1@");
				if (i == 0) {
					TreeJson firstTJ = new TreeJson();
					firstTJ.setId("@1@");
					firstTJ.setText("请选择");			
					treeList.add(firstTJ);
				}
				if(StringUtils.isNotEmpty(valueField)){
					tj.getAttributes().put("valueFiled", datas[i][fieldInfos.length-1]);
				}
				treeList.add(tj);
			}
		}

		// Each returned node is turned into JSON through its bean getters by the JSONObject
		// constructor.
		tj2 = TreeJson.formatTree(treeList);

		try {
			JSONArray j = new JSONArray();
			for (TreeJson t : tj2) {
				j.put(new JSONObject(t));
			}
			resultJson.put("datas", j);
			obj = resultJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Returns, as map keys, the ids that appear as the parent of at least one row, querying
	 * children in batches. A batch is sent when i is a non-zero multiple of 100 or the last index,
	 * so 250 rows give batches of 101, 100 and 49 ids. Each batch is de-duplicated and sent as one
	 * in-list on parentField.
	 */
	public Map<String,String> isParentNode(String[][] datas,
			FieldInfo[] fieldInfos,GetAdapterDatasRequest gadr ) {
		int parentFieldIndex = 0;
		int codeFieldIndex = 0;

		Map<String,String> parentMap=new HashMap<String, String>();
		for (int i = 0; i < fieldInfos.length; i++) {
			if (parentField.equals(fieldInfos[i].getFieldName())) {
				parentFieldIndex = i;
			}
			if (codeField.equals(fieldInfos[i].getFieldName())) {
				codeFieldIndex = i;
			}
		}
		List<String> parentIdList = new ArrayList<String>();
		DNService service = DNServerContext.getDnService();
		String isParent[][]=(String [][])null;
		// 每100条批量查询一次子节点
		for (int i = 0; i < datas.length; i++) {
			parentIdList.add(datas[i][codeFieldIndex]);
			if((i!=0&&i%100==0)||i==datas.length-1){
				parentIdList = new ArrayList(new HashSet(parentIdList));
				isParent=loadChildNode(parentField, gadr, service,StringUtils.join(parentIdList, ","));
				if(isParent!=null&&isParent.length>0){
					for(String[] data:isParent){
						// Keys are the parent values of the returned children, which tells which
						// batch ids have children; the value just repeats the key.
						parentMap.put(data[parentFieldIndex], data[parentFieldIndex]);
					}
				}
				parentIdList.clear();
			}
		}
		return parentMap;
	}
	
	public String dataMapHandle(String[][] datas, FieldInfo[] fieldInfos,
			JSONObject resultJson) {
		
		String obj = "";
		try {
			StringBuffer sb = new StringBuffer();
			
			// The text is taken from the last column, using the first row's width.
			int nameIndex=datas[0].length-1;
			for(int i=0;i<datas.length;i++){				
				// Example: rows ["1","A"] and ["2","B"] give "A,B" with multiSelect and splitChar
				// ",". Without multiSelect and with cellExp "2" they give "B", and a null or
				// unmatched cellExp gives "".
				if(this.isMultiSelect()){
					
					if(sb.length()>0){
						sb.append(splitChar);						
					}
					sb.append(datas[i][nameIndex]);					
					//多选时以splitChar分隔
				}else{
					if (null!=cellExp&&cellExp.equals(datas[i][0])) {
						sb.append(datas[i][nameIndex]);
						break;
					}
				}
			}
			resultJson.put("datas",sb.toString());			
			obj = resultJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	/**
	 * Collects parent values that are non-blank and match no row's id, i.e. parents lying outside
	 * the fetched rows. Each row is compared with every row, so the work grows with the square of
	 * the row count.
	 */
	public Set createTreeRootId(String[][] datas, int parentNum, int idNum) {
		Set set = new HashSet();
		boolean treeRootFlag = true;
		String pid = "";
		String id = "";
		int treeCount = datas.length;
		for (int i = 0; i < treeCount; i++) {
			pid = datas[i][parentNum];
			treeRootFlag = true;
			if (StringUtils.isNotBlank(pid)) {
				for (int j = 0; j < datas.length; j++) {
					id = datas[j][idNum];
					if (pid.equals(id)) {
						treeRootFlag = false;
						break;
					}
				}
				if (treeRootFlag) {
					set.add(pid);
				}
			}
		}
		return set;
	}
	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	public void setParentField(String parentField) {
		this.parentField = parentField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	/**
	 * doAction overwrites codeField with "id" on the collection path, so a value set here does not
	 * survive that path.
	 */
	public void setCodeField(String codeField) {
		this.codeField = codeField;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * getType selects the output in doAction and must be non-null there, since doAction calls
	 * equals on it.
	 */
	public void setGetType(String getType) {
		this.getType = getType;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	public void setDefultValue(String defultValue) {
		this.defultValue = defultValue;
	}

	public void setStaticCol(String staticCol) {
		this.staticCol = staticCol;
	}

	public void setDnDebug(String dnDebug) {
		this.dnDebug = dnDebug;
	}

	/**
	 * @param dispFields the dispFields to set
	 */
	public void setDispFields(String dispFields) {
		this.dispFields = dispFields;
	}

	/**
	 * @param params the params to set
	 */
	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * cellExp serves both as the codeField filter value in doAction and as the key matched against
	 * column 0 in dataMapHandle.
	 */
	public void setCellExp(String cellExp) {
		this.cellExp = cellExp;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setSplitChar(String splitChar) {
		this.splitChar = splitChar;
	}

	public void setBinaryDataReturnType(int binaryDataReturnType) {
		this.binaryDataReturnType = binaryDataReturnType;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}

	/**
	 * When true, dataMapHandle joins every row's text instead of looking up cellExp.
	 */
	public boolean isMultiSelect() {
		return multiSelect;
	}
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public boolean isFetchTotalCount() {
		return fetchTotalCount;
	}
	public void setFetchTotalCount(boolean fetchTotalCount) {
		this.fetchTotalCount = fetchTotalCount;
	}
	public void setRootNodeValue(String rootNodeValue) {
		this.rootNodeValue = rootNodeValue;
	}	
}
