/*
 * Builds query parameters and search conditions from business object field metadata, and looks up
 * business objects, their connections and row counts. Field metadata goes through createParameter,
 * which names a parameter with createParamName and may attach a select list from
 * getParamSelectList. dealParamPaternity then links dictionary-backed parameters through their
 * foreign keys. dealSearchConditionsWithParams rebuilds the same names to turn parameter
 * conditions into {name} expressions, and replaceParams fills those in. Lookups go either to
 * per-volume object pools keyed by the header's target volume or to the DNServer service.
 */
package com.valrerio.bdo;

import com.valrerio.aggregator.metadata.BdoConnectionInfo;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNTree;
import com.valrerio.db.DNTreeNode;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.OldConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNScheme;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.ApplicationObjectPool;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.DNSetPool;
import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.OperationObjectPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.ExecuteBDOResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.set.Config;
import com.valrerio.set.ConfigManager;
import com.valrerio.set.DNServerHelper;
import com.valrerio.util.CommonFunc;
import com.valrerio.util.DNUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class BDOUtil 
{
	
	/**
	 * Loaded once when the class is initialised; if the bundle is missing, class initialisation
	 * fails and no method here can be used.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
	
	/**
	 * Aggregation codes; fetchAggName maps codes 1 to 5 to SQL function names and any other code
	 * to an empty string, so the two must stay in step.
	 */
	public static final int AGG_TYPE_NONE  = 0;//"没有聚合";
	
	public static final int AGG_TYPE_COUNT = 1;//"获取总个数";
	
	public static final int AGG_TYPE_SUM   = 2;//"取总和";
	
	public static final int AGG_TYPE_AVG   = 3;//"平均值";
	
	public static final int AGG_TYPE_MIN   = 4;//"最小值";
	
	public static final int AGG_TYPE_MAX   = 5;//"最大值";
	
	/**
	 * 为BDD的字段创建对应的参数名称
	 * @param paramTitle 参数标题，可能为空
	 * @param field 字段信息
	 * @return
	 */
	public static String createParamName(String paramTitle, FieldInfo field,
			String schemeName) {
		// A null field gives an empty name rather than an exception.
		if (field == null){
			return "";
		}

		String prefix = "";

		// The name base is chosen in order: a non-blank title, then a non-blank display name, then
		// the raw field name. Blank means empty after trimming.
		if (paramTitle != null && paramTitle.trim().length() > 0) {
			prefix = paramTitle; 
		}else{
			if (field.getDisplayName() != null && !field.getDisplayName().trim().equals("")){
				prefix = field.getDisplayName();
			}
			else {
				prefix = field.getFieldName();
				}
		}

		// Example: scheme 'S1', a blank title and display name 'Dept' give 'S1_Dept_参数'; with no
		// scheme it is 'Dept_参数'. dealSearchConditionsWithParams rebuilds this exact name to find
		// the parameter, so a format change affects both.
		return (schemeName != null && schemeName.trim().length() > 0 ? schemeName 
				+ "_" : "") + prefix + "_参数";
	}

	/**
	 * field must be non-null here, because its getters are called directly. Parameter types 3, 4
	 * and 5 with a non-zero value source get a select list, and type 5 is built as a tree. A
	 * dictionary source (value type 2) also stores the dictionary name as the value, its
	 * foreign-key spec as the parent name, and a recomputed allow-disable flag.
	 */
	public static Parameter createParameter(Header header, FieldInfo field, int index, String paramTitle, 
			String defaultValue, boolean isAllowNull, String fieldName, String schemeId, String schemeName,
			boolean used,
			boolean allowDisable,
			boolean editable,
			Parameter[] parameters,
			boolean fillData)
	{

		// 得到参数名称
		String paramName = createParamName(paramTitle, field, schemeName);

		// 加入到参数列表中
		Parameter param = new Parameter();
		param.setName(paramName);
		param.setTitle(paramTitle);
		param.setType(field.getParamType());
		param.setAllowNull(isAllowNull);
		param.setExtra(fieldName);
		param.setSchemeId(schemeId);
		param.setUsed(used);
		param.setAllowDisable(allowDisable);
		param.setEditable(editable);
		param.setDefaultValue(defaultValue);
		param.setFormat(field.getDisplayFormat());//显示格式
		param.setUseSet(field.isUseSet());
		param.setSetName(field.getSetName());

		// 选择列表，如果有的话
		if ((field.getParamType() == 3 || field.getParamType() == 4 || field
				.getParamType() == 5)
				&& field.getParamValueType() != 0) 
		{
			// parameters and fillData are passed on to the service query that fills non-tree
			// lists.
			DNTree selectList = getParamSelectList(header, field.getParamValueType(), field.getParamValue(),
					field.getParamType() == 5,parameters,fillData);
			// Display settings are copied only for tree parameters whose field defines a tree;
			// bdoId is set for every tree parameter that has a select list.
			if (selectList != null && field.getParamType() == 5){
				if (field.getTree() != null) {
					selectList.setComment(field.getTree().getComment());
					selectList.setMutable(field.getTree().isMutable());
					selectList.setLoadMode(field.getTree().getLoadMode());
					selectList.setSelectMode(field.getTree().getSelectMode());
					selectList.setNodeOption(field.getTree().getNodeOption());
					selectList.setParentFieldName(field.getTree().getParentFieldName());
				}
				selectList.setBdoId(field.getParamValue());
			}
			param.setSelectList(selectList);
			// Here the value holds the dictionary name and the parent name holds the raw
			// 'field|dictionary||...' spec. dealParamPaternity later matches the spec against
			// other parameters' values and rewrites the parent name.
			if (field.getParamValueType() == 2) {
				param.setValue(field.getParamValue());
				param.setParentParamName(fetchBDDFKId(header,field.getParamValue()));
				param.setAllowDisable(isAllowDisableParamWithBDD(header,field.getParamValue(),allowDisable,fieldName));
			}

		}

		return param;
	}

	/**
	 * Lists the dictionary's foreign-key fields that point at another dictionary, each as
	 * fieldName|targetName, joined by '||'. Example: DEPT pointing at DEPT_DICT and ORG pointing
	 * at ORG_DICT give 'DEPT|DEPT_DICT||ORG|ORG_DICT'. A missing dictionary or data source gives
	 * an empty string.
	 */
	public static String fetchBDDFKId(Header header,String BDDName){
		DataDictionaryObject bdd = getBDDFromName(header,BDDName);
		if (bdd == null || bdd.getDataSource()==null){
			return "";
		}else {
			StringBuffer buf = new StringBuffer();
			FieldInfo[] fields = bdd.getDataSource().getFieldInfos();
			for (int i=0;fields!=null && i<fields.length;i++){
				if (fields[i].isForeignKey() && fields[i].getParamValueType()==2){
					// The first entry is written without the '||' separator.
					if (buf.toString().trim().length()==0){
						buf.append(fields[i].getFieldName()).append("|").append(fields[i].getParamValue());
					}else {
						buf.append("||").append(fields[i].getFieldName()).append("|").append(fields[i].getParamValue());
					}
				}
			}
			return buf.toString();
		}
	}

	/**
	 * A true flag stays true unless one of the dictionary's map conditions is on the same field
	 * name, in which case disabling is refused. A false flag, a missing dictionary or an empty
	 * condition list returns the input unchanged.
	 */
	private static boolean isAllowDisableParamWithBDD(Header header, 
			String BDDName, 
			boolean allowDisable, 
			String fieldName)
	{
		if (allowDisable == false){
			return allowDisable;
		}
		DataDictionaryObject bdd = getBDDFromName(header, BDDName);
		if (bdd != null){
			SearchCondition[] conds = bdd.getMapConditions(header);
			if (conds != null && conds.length> 0){
				for (int i=0;i<conds.length;i++){
					if (conds[i].getFieldName().equals(fieldName)){
						return false;
					}
				}
			}else{
				return allowDisable;
			}
		}else{
			return allowDisable;
		}

		return allowDisable;
	}
	
	/**
	 * Resolves each parameter's raw foreign-key spec into the name of another parameter in the
	 * list whose value equals the referenced dictionary name. The first match in list order wins.
	 * A parameter with no match ends with an empty parent name. A second pass resets resolved
	 * links to empty, because a plain parameter name contains no '|'.
	 */
	public static void dealParamPaternity(List paramList){
		if (paramList != null && paramList.size() > 0){
			
			for (int i=0;i< paramList.size();i++){
				boolean bFind = false;
				Parameter param = (Parameter)paramList.get(i);
				for (int j=0;j<paramList.size();j++){
					if (param.getParentParamName()!=null && param.getParentParamName().trim().length() > 0){
						// The split arguments are regular expressions, hence the escaped pipes.
						// '||' separates entries and a single '|' separates the field from the
						// dictionary name.
						String[] foreignKeyIds = param.getParentParamName().split("\\|\\|");
						for (int k=0;foreignKeyIds!=null && k<foreignKeyIds.length;k++){
							if (foreignKeyIds[k].split("\\|").length >= 2){
								String foreignField = foreignKeyIds[k].split("\\|")[0];
								String bdoId =foreignKeyIds[k].split("\\|")[1];
								// Example: spec 'DEPT|DEPT_DICT' and another parameter 'Dept_参数'
								// whose value is 'DEPT_DICT' set the parent name to 'Dept_参数'. A
								// parameter is never matched to itself.
								if (bdoId.equals(((Parameter)paramList.get(j)).getValue()) && !param.getName().equals(((Parameter)paramList.get(j)).getName())){
									bFind = true;
									param.setParentParamName(((Parameter)paramList.get(j)).getName());
									// A tree parameter also learns which of its fields holds the
									// foreign key, through the select list's relation field.
									if (param.getType() ==5 && param.getSelectList()!=null){
										param.getSelectList().setRelationFieldName(foreignField);
									}
									// Stops scanning the specs; the check below then stops
									// scanning candidate parameters.
									break;
								}
							}
						}
						if (bFind){
							break;
						}
					}
					
				}
				if (!bFind){
					param.setParentParamName("");
				}
			}
		}
	}
	
	/**
	 * Maps each non-null parameter's name to its value. The default value is used only when the
	 * value is null, so an empty string is kept. Duplicate names keep the last one, and null input
	 * gives an empty map.
	 */
	public static Map toParamMap(Parameter[] parameters) {
		Map returnMe = new HashMap();
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				Parameter parameter = parameters[i];
				if (parameter != null) {
					String value = parameter.getValue();
					if (value == null) {
						value = parameter.getDefaultValue();
					}
					returnMe.put(parameter.getName(), value);
				}
			}
		}
		return returnMe;
	}

	/**
	 * Null rows stay null, but a null list gives null rather than an empty array. Each row must
	 * hold only Strings, or toArray throws ArrayStoreException.
	 */
	public static String[][] toArray(List datas) {
		String[][] returnMe = (String[][])null;
		if (datas == null)
			return returnMe;
		returnMe = new String[datas.size()][];
		for (int i = 0; i < datas.size(); i++) {
			List data = (List)datas.get(i);
			if (data == null) {
				returnMe[i] = null;
			} else {
				String[] dataArray = (String[])data
						.toArray(new String[0]);
				returnMe[i] = dataArray;
			}
		}
		return returnMe;
	}

	/**
	 * 获取业务数据对象参数选择列表
	 * @param paramValueType，参数值来源类型：0-直接录入，1-从业务视图中+动态选择，2-从BDD中获得可选值，3-从固定集合中获得可选值，4-从业务视图中+固定选择，5-可选值为树型关系
	 * @param isTree 是否树型
	 * @param paramValue 
	 * @return
	 */
	private static DNTree getParamSelectList(Header header, int paramValueType, String paramValue, 
			boolean isTree,Parameter[] parameters,boolean fillData) {

		// No source name means no select list, so createParameter stores a null list.
		if (paramValue == null || paramValue.length() == 0){
			return null;
		}

		 
		DNTree tree = new DNTree();
		

		// 树型参数直接返回不含节点的树
		if (isTree) {
		
			return tree;
			
			
		} else{
			// Default column positions are code in 0, label in 1 and parent in 2. A dictionary
			// source may replace them from its field metadata.
			int codeIndex = 0;
			int nameIndex = 1;
			int foreignIndex = 2;

			String[][] datas = (String[][])null;
			int fieldCount = -1;
		
			// Value type 3 reads a fixed set; the column count is taken from the first row.
			if (paramValueType == 3) {   //来自数据集
				datas = DNServerHelper.getSets(paramValue, header);

				if (!ArrayUtils.isEmpty(datas)){
					fieldCount = datas[0].length;
				}
			} else {   //来自BV,BDD
				// Every other value type runs the named object through executeBDO. Only types 1
				// and 2 set the object type on the request.
				ExecuteBDORequest req = new ExecuteBDORequest();
				if (paramValueType == 1){    //来自BV
					req.setDnObjectType(DNObject.ID_BUSINESSDATAOBJECT);
				} else if (paramValueType == 2) //来自BDD
				{
					req.setDnObjectType(DNObject.ID_DATADICTIONARYOBJECT);
					DataDictionaryObject bdd = DataDictionaryObjectPool.getInstance().getBDDByName(header.getTargetVolume(), paramValue);
					if (bdd != null) {
						// Only the first code field is used, and the first foreign-key field in
						// metadata order becomes the parent column. If the name field is not
						// found, labels fall back to the code column.
						String codeField = bdd.getCodeField()[0];
						String nameField = bdd.getNameField();
						FieldInfo[] fields = bdd.fetchFieldInfos();
						boolean bNameFind = false;
						boolean bForeignFind = false;
						for (int i=0;fields!=null && i<fields.length;i++){
							if (fields[i].getFieldName().equals(codeField)){
								codeIndex = fields[i].getIndex();
							}
							if (fields[i].getFieldName().equals(nameField)){
								nameIndex = fields[i].getIndex();
								bNameFind = true;
							}
							if (fields[i].isForeignKey() && !bForeignFind){
								foreignIndex = fields[i].getIndex();
								bForeignFind = true;
							}
						}
						if (!bNameFind){
							nameIndex = codeIndex;
						}
					}
				}
				
				req.setBdoName(paramValue);
				req.setCacheId(-1);
				req.setFetchCount(-1);
				req.setNeedFieldInfo(true);
				req.setManuReleaseCache(false);
				req.setParameters(parameters);
				// The caller's parameters go with the request, so the list query can depend on
				// their values.
				req.setExtraParams(new DNParameter[]{new DNParameter("exceptBinaryData","true")});
				
				ExecuteBDOResponse response = DNServer.getService().executeBDO(header, req);
				// Any server error gives no select list rather than an exception.
				if (response.getError().getErrorId() != 0) {
					return null;
				}
				fieldCount = response.getFieldInfos().length;
				
				// 只有一个字段时也返回列表，没有字段时才返回空
				if (fieldCount == 0){
					return null;
				}
				datas = response.getRowData();
			}

			// Example with rows of [code, name, parent]: three columns give value=code, label=name
			// and parent=parent. Two columns give no parent. One column uses codeIndex for both
			// value and label.
			DNTreeNode[] nodes = new DNTreeNode[datas.length];
			for (int iRow = 0; iRow < datas.length; iRow++) {
				DNTreeNode node = new DNTreeNode();
				node.setValue(datas[iRow][codeIndex]);
				// 结果只有一个字段时的情况。
				if (fieldCount == 1){
					node.setLabel(datas[iRow][codeIndex]);
				}else {
					node.setLabel(datas[iRow][nameIndex]);
				}
				if (fieldCount >2){
					node.setParent(datas[iRow][foreignIndex]);
				}
				nodes[iRow] = node;
			}
			tree.setNodes(nodes);

			return tree;
		}
		
		
		
		
	}

	/**
	 * 根据名称查找字段信息
	 * @param infos 字段信息集合
	 * @param name 字段信息名称 ，比如：sql_deptno
	 * @return
	 */
	public static FieldInfo findFieldInfo(FieldInfo[] infos, String name) {
		// Exact, case-sensitive match on field name, and the first match wins. Elements and their
		// names must be non-null.
		if (infos == null || infos.length == 0){
			return null;
		}

		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getFieldName().equals(name)) {
				return infos[i];
			}
		}

		return null;
	}

	/**
	 * 根据名称、业务数据对象findFieldInfo在FiledInfo集合中查找字段
	 * @param infos FiledInfo集合
	 * @param fieldName 
	 * @param bdoId 字段所属业务数据对象 名称
	 * @return
	 */
	public static FieldInfo findFieldInfo(FieldInfo[] infos, String fieldName, String bdoId){
		// Both the field name and the owning object id must match exactly, so the same field name
		// from two objects is told apart.
		if (infos == null || infos.length == 0){
			return null;
		}

		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getFieldName().equals(fieldName) && infos[i].getBdoId().equals(bdoId)) {
				return infos[i];
			}
		}

		return null;
	}

	/**
	 * 根据原字段名、所属bdo名称在FiledInfo集合中查找字段
	 * @param infos FiledInfo集合
	 * @param originalName 原字段名
	 * @param bdoId 字段所属业务数据对象 名称
	 * @return
	 */
	public static FieldInfo findFieldInfoByOrlName(FieldInfo[] infos, String originalName ,String bdoId){
		// Matches on the original field name rather than the current one, together with the owning
		// object id.
		if (infos == null || infos.length == 0){
			return null;
		}

		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getOriginalName().equals(originalName) && infos[i].getBdoId().equals(bdoId)) {
				return infos[i];
			}
		}

		return null;
	}

	/**
	 * 根据别名查找字段信息
	 * @param infos 字段信息集合
	 * @param displayName 字段信息别名 ，比如：prefix_sql_deptno_aggtype
	 * @return
	 */
	public static FieldInfo findFieldInfoByDispName(FieldInfo[] infos,String displayName){
		if (infos == null || infos.length == 0){
			return null;
		}
		// Blank names return null before the loop; matching on display name is exact.
		if (displayName == null || displayName.trim().length() == 0){
			return null;
		}

		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getDisplayName().equals(displayName)) {
				return infos[i];
			}
		}

		return null;
	}
	/**
	 * 处理查询条件对象集，替换其中的参数表达式
	 * @param conditions 原始条件集合
	 * @param params 参数集合
	 * @param fields 原fieldInfo集合
	 * @return
	 */
	public static SearchCondition[] dealSearchConditionsWithParams(Header header,SearchCondition[] conditions, Parameter[] params, FieldInfo[] fields,String schemeId) {
		// When conditions or fields are null, the input array itself is returned. Otherwise a new
		// array is built from clone() copies.
		if (conditions == null || fields == null) {
			return conditions;
		}

		// 要根据方案号去掉不属于该方案的查询条件对象
		ArrayList list = new ArrayList();
		// A condition is kept if it belongs to schemeId or has a blank scheme id. With no params
		// or no schemeId, every condition is kept.
		for (int i = 0; i < conditions.length; i++) {
			if (params == null
					|| schemeId == null
					|| conditions[i].getSchemeId().equals(schemeId)
							|| conditions[i].getSchemeId().trim().equals(""))
				{
					list.add(conditions[i].clone());
				}
		}

		// 替换参数表达式
		ArrayList result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			SearchCondition cond = (SearchCondition) list.get(i);			
			String matchValue = cond.getMatchValue();
			// 由于参数表达式要补充业务数据对象前缀，所以必须先把参数表达式替换成具体数值
			if (cond.isParam()) {
				FieldInfo field = findFieldInfo(fields, cond.getFieldName(), cond.getBdoId());
				String value = createParamName(cond.getParamTitle(), field, cond.getSchemeName());
				matchValue = "{" + value + "}"; // 变成标准的参数表达式
				
				// 当参数被禁用时，这个条件要一并禁用
				if (isDisableParam(params, value)) {
					continue;
				}
				
				//处理数据字典可选列表参数对应的数据集为集合的情况
				if (field != null && field.isUseSet()){
					String setValue = getParamValue(params, value);
					if (setValue!=null){
						dealSetCondition(header,cond,setValue);
					}
				}
				
				// 集合的SQL不是输入的值, 原样写入(见SearchCondition.dealInValue)
				if (isSetSqlParam(params, value)) {
					cond.setParam(false);
				}
			}

			// Plain match values may also contain {name} references, and these are substituted
			// too.
			matchValue = replaceParams(params, matchValue);
			cond.setMatchValue(matchValue);

			// 如果是可空且为NULL的，那么这个条件直接去掉
			if (cond.isParam()
					&& cond.isAllowNull()
					&& cond.getMatchValue().equalsIgnoreCase(
							"NULL"))
			{
				continue;
			}
			result.add(cond);
		}

		return (SearchCondition[])result.toArray(new SearchCondition[0]);
	}
	
	/**
	 * Replaces every '{name}' with that parameter's value using literal String.replace, so regex
	 * characters have no effect. Null values are skipped and their placeholders stay. Replacement
	 * runs in array order, so a value containing '{other}' can be replaced again by a later
	 * parameter.
	 */
	public static String replaceParams(Parameter[] params, String matchValue)
	{
		if (params != null
				&& params.length > 0
				&& matchValue != null
				&& (!matchValue.trim().equals(""))
				&& matchValue.indexOf("{") > -1 && matchValue.indexOf("}") > -1 )
		{
			// 按字面替换"{参数名}"，参数名和参数值不作为正则表达式处理
			for (int j = 0; j < params.length; j++)
			{
				if (matchValue != null && params[j].getValue() != null)
					matchValue = matchValue.replace("{" + params[j].getName() + "}", params[j].getValue());
			}
		}
		
		return matchValue;
	}

	public static SelectDNObjectsResponse getBdoById(String bdoId,Header header,int objectType){
		
		// The objectType argument selects which kind of object the service searches.
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setId(bdoId);
		request.setDnObjectType(objectType);
		return DNServer.getService().selectDNObjects(header, request);
	}
	public static SelectDNObjectsResponse getBdoByName(String bdoName, Header header, int objectType, DNParameter[] extraParams) {

		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setName(bdoName);
		request.setDnObjectType(objectType);
		
		// Extra parameters are attached only when supplied.
		if(extraParams!=null)
			request.setExtraParams(extraParams);

		return DNServer.getService().selectDNObjects(header, request);
	}
	
	public static ApplicationObject getBDAFromId(Header header,String id){
		if (id==null || id.trim().length()==0){
			return null;
		}
		
		SelectDNObjectsResponse response;		
		// 49 is also the code getBdoType returns for ApplicationObject. The first item is
		// returned, and errors or empty results both give null.
		response = BDOUtil.getBdoById(id, header, 49);

		if (response.getError().getErrorType()!=Const.ERRORTYPE_NOERROR){
			return null;
		}else {
			if (response.getItems()!=null && response.getItems().length>0){
				return (ApplicationObject)response.getItems()[0];
			}else {
				return null;
			}
		}
		
	}
	
	public static ApplicationObject getBDAFromName(Header header,String name, boolean fetchBDAParams, String bdoVariants, boolean fillData){
		if (name==null || name.trim().length()==0){
			return null;
		}
		
		SelectDNObjectsResponse response;
		// Retrieval options travel as name/value strings, with booleans written as 'true' or
		// 'false'.
		DNParameter[] extraParams = {
				new DNParameter("fetchBDAParams",Boolean.toString(fetchBDAParams)),
				new DNParameter("BDOVariants",bdoVariants),
				new DNParameter("FillData",Boolean.toString(fillData)),
				new DNParameter("memoryMode","true")
				};

		response = BDOUtil.getBdoByName(name,header,49, extraParams);
			
		if (response.getError().getErrorType()!=Const.ERRORTYPE_NOERROR){
			return null;
		}else {
			if (response.getItems()!=null && response.getItems().length>0){
				return (ApplicationObject)response.getItems()[0];
			}else {
				return null;
			}
		}
	}
	
	public static DataDictionaryObject getBDDFromName(Header header,String Name){
		
		if (Name== null || Name.trim().length() == 0){
			return null;
		}
		
		// The pool lookup is scoped to the header's target volume; blank names return null before
		// it.
		return DataDictionaryObjectPool.getInstance().getBDDByName(header.getTargetVolume(), Name);
	}
	
	public static BusinessDataObject getBDOFromName(Header header, String name) {
	
		if (name == null || name.trim().length() == 0){
			return null;
		}

		return BusinessDataObjectPool.getInstance().getBDVByName(header.getTargetVolume(), name);
		
	}
	
	public static ApplicationObject fetchBDAFromName(Header header, String name) {
		
		// Reads the application object pool directly instead of sending a service request like
		// getBDAFromName.
		return ApplicationObjectPool.getInstance().getBDAByName(header.getTargetVolume(),name);
	}
	
	public static OperationObject fetchBDMFromName(String volumeName, String name) {
		// The volume is given explicitly rather than taken from a header.
		return OperationObjectPool.getInstance().getBDMByName(volumeName, name);
	}
	
	/**
	 * 将BusinessDataObject转换成FieldInfo数组，仅仅处理前两项，不返回其他的信息。
	 * @param bdo 业务数据视图对象
	 * @return
	 */
	public static FieldInfo[] fetchBDOFieldInfos(Header header,BusinessDataObject bdo){
		// Only the first data source definition and its first query are read. A missing level or
		// an empty column list gives null.
		if (bdo ==null || bdo.getDataSourceDefs()==null){
			return null;
		}
		DataSourceDef ds = bdo.getDataSourceDefs()[0];
		if (ds==null || ds.getQueryInfos()==null){
			return null;
		}
		QueryInfo qi = ds.getQueryInfos()[0];
		if (qi== null){
			return null;
		}
		SelectField[] selects = qi.getColumns();
		if (selects!=null && selects.length>0 ){
			FieldInfo[] result = new FieldInfo[selects.length];
			for (int i=0;i<selects.length;i++){
				FieldInfo f = new FieldInfo();
				f.setFieldName(selects[i].getFieldName());
				f.setDisplayName(selects[i].getAsName());
				result[i] = f;
			}
			return result;
		}
		return null;
	}
	
	/**
	 * 更新参数信息
	 * @param type 0 增加相应的参数 ，1 删除相应的参数
	 * @param paramsString 原参数字符串
	 * @param includeString 新增或者删除的参数字符串
	 * @return
	 */
	public static String updateParamsString(int type,String paramsString,String includeString){
		
		// The params string is a ';'-separated list.
		StringBuffer src = new StringBuffer(paramsString==null?"":paramsString);
		
		// Type 0 adds, any other type removes. Example: 'a=1' add 'b=2' gives 'a=1;b=2'. The
		// substring check skips text already present, yet the ';' is still appended, so 'a=1' add
		// 'a=1' gives 'a=1;'.
		if (type==0){
			if (src!=null && src.length()>0){
				if (src.charAt(src.length()-1) != ';'){
					src.append(";");
				}
				if (src.indexOf(includeString)<0){
					src.append(includeString);
				}
			}else {
				src.append(includeString);
			}
		}else {
			// Deletes the first 'b=2;' or, if none, the first bare 'b=2'. Example: 'a=1;b=2'
			// remove 'b=2' gives 'a=1;'.
			String paramInfo = includeString + ";";
			int iPos = src.indexOf(paramInfo);
			if (iPos >=0){
				src.delete(iPos,iPos + paramInfo.length());
			}else {
				paramInfo = includeString;
				iPos = src.indexOf(paramInfo);
				if (iPos >=0){
					src.delete(iPos,iPos + paramInfo.length());
				}
			}
		}
		
		return src.toString();
	}
	
	/**
	 * 根据方案ID在所有的方案中中找到其别名
	 * @param schemes
	 * @param schemeId
	 * @return
	 */
	public static String fetchSchemeName(DNScheme[] schemes, String schemeId) {
			// Returns an empty string, not null, when schemes is null or no id matches.
			for (int i = 0; schemes!=null &&i < schemes.length; i++) 
			{
				if (schemes[i].getId().equals(schemeId)) {
					return schemes[i].getAlias();
				}
			}
			return "";
	}
	
	/**
	 * 获取自定义数据规范，如果是空字符串，则返回所有的自定义数据规范
	 * 
	 * @param header
	 * @param name
	 * @return
	 */
	public static CustomDataSpecification[] getCustomDataSpecificationByName(
			Header header, String name)
	{
		// A blank name searches without conditions and so returns every specification. A null
		// result becomes an empty array.
		List result = DNServer.storageManager.search(
				header.getTargetVolume(),
				(new CustomDataSpecification()).fetchMetadata(),
				(name == null || name.trim().length() <= 0) ? null
						: new Condition[] { new Condition("name", name) });

		if (result == null)
			return new CustomDataSpecification[0];
		else
			return (CustomDataSpecification[])
					result
					.toArray(new CustomDataSpecification[0]);
	}


	/**
	 * 根据参数名称判断该参数在不在参数变量集合中，如果在则判断该参数是否生效
	 * @param params
	 * @param paramName
	 * @return
	 */
	public static boolean isDisableParam(Parameter[] params, String paramName) {
		// Only the first parameter with the name is checked. An unknown name counts as in use, so
		// its condition is kept.
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i].getName().equals(paramName)){
				if (!params[i].isUsed()) {
					return true;
				}else {
					break;
				}
			}
		}

		return false;
	}
	
	/**
	 * 根据参数名称在参数集合中找到其对应的参数值
	 * @param params
	 * @param paramName
	 * @return
	 */
	public static String getParamValue(Parameter[] params, String paramName){
		// Returns the first match's value, which may be null, or an empty string when no parameter
		// has the name.
		for (int i=0;params!=null && i<params.length;i++){
			if (params[i].getName().equals(paramName)){
				return params[i].getValue();
			}
		}
		return "";
	}
	
	/**
	 * 参数的值是否是集合的SQL(集合参数, 值类型10, 见SetUtil.parseSet)
	 * @param params
	 * @param paramName
	 * @return
	 */
	public static boolean isSetSqlParam(Parameter[] params, String paramName){
		// The first parameter with the name decides; it must both use a set and have value type
		// 10.
		for (int i=0;params!=null && i<params.length;i++){
			if (params[i].getName().equals(paramName)){
				return params[i].isUseSet() && params[i].getValueType() == 10;
			}
		}
		return false;
	}
	
	/**
	 * 根据结果集获取纪录数，如果由于字段名称不一致而造成的问题，你得自己去处理
	 * @param conInfo
	 * @param orgSql  原来的sql语句，将这个原sql语句当作子查询
	 * @return
	 */
	public static int fetchRsRowCount(String volumeName, ConnectionInfo conInfo,
			String orgSql) 
	{
		// Wraps the SQL as a derived table aliased AAA, since many databases reject an unaliased
		// subquery in FROM. Example: 'SELECT * FROM emp' becomes 'SELECT COUNT(*) AS col FROM (
		// SELECT * FROM emp ) AAA'. A SQLException is printed and the count is 0.
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("SELECT COUNT(*) AS col FROM (\r\n").append(orgSql).append("\r\n) AAA");
			String sql = buf.toString();
			return getRsRowCount(volumeName, conInfo, sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 根据业务数据视图的数据源配置信息获取结果集的总记录数
	 * 
	 * @param conInfo
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public static int getRsRowCount(String volumeName, ConnectionInfo conInfo,
			String sql) 
			throws SQLException
	{

		int count = 0;
		// The dataset comes from the business connection pool, keyed by volume and connection
		// name.
		String poolKey = DBConnPoolManager.generateBusinessPoolKey(volumeName,
				conInfo.getName());
		DNDataset rst = DBConnPoolManager.getInstance().getDataset(poolKey);

		// Compares exact classes rather than using instanceof, so subclasses of these three
		// connection types skip dealParam.
		if (conInfo.getClass().equals(JavaDbConnectionInfo.class)
				|| conInfo.getClass().equals(OldConnectionInfo.class)
				|| conInfo.getClass().equals(JdbcConnectionInfo.class)) {
			sql = CommonFunc.dealParam(sql);
		}
		
		// Reads only the first column of the first row. Any failure while opening or parsing
		// returns the current count, and finally closes the dataset on every path.
		try{
			rst.open(sql, -1, 10000, null);
			if (!rst.eof()){
				String[] row=rst.getRow();
				count = Integer.parseInt(row[0]);//col
				rst.moveNext();
			}
		}catch (Exception ex){
			return count;
		}
		finally {
			rst.close();
		}
		return count;

	}
	/**
	 * 根据聚合类型获取对应的名字
	 * @param aggType
	 * @return
	 */
	public static String fetchAggName(int aggType){
		// AGG_TYPE_NONE and unknown codes fall to the default empty string.
		switch(aggType){
		case AGG_TYPE_COUNT:
			return "COUNT";
		case AGG_TYPE_SUM:
			return "SUM";
		case AGG_TYPE_AVG:
			return "AVG";
		case AGG_TYPE_MIN:
			return "MIN";
		case AGG_TYPE_MAX:
			return "MAX";
		default:
			return "";
		}
	}
	
	/**
	 * 根据字段名称+聚合类型获取对应的AsName。
	 * 因为记录的AsName可能已经在客户端中被修改了，故需要通过在service中的计算得到
	 * @param aggType
	 * @param fieldName
	 * @return
	 */
	public static String fetchAggFieldAsName(int aggType, String fieldName){
		// Example: AGG_TYPE_SUM with 'sal' gives 'SUM_sal' and AGG_TYPE_NONE gives ''. An unknown
		// non-zero code gives '_sal', because fetchAggName returns empty.
		if (aggType != AGG_TYPE_NONE){
			return fetchAggName(aggType)+"_"+fieldName;
		}
		else {
			return "";
		}
	}
	
	/**
	 * 将原参数、当前用户的自定义变量、全局变量及用户扩展属性中的参数合并成一个参数数组
	 * 
	 * @param header
	 * @param orgParams
	 * @return
	 */
	public static Parameter[] mergeGlobalVarParams(Header header, Parameter[] orgParams)
	{
		// Merge order is original parameters, then session user variables, then global variables
		// that are not user properties, then the user's extra parameters. Duplicates are all kept,
		// and first-match lookups such as getParamValue therefore see the original parameters
		// first.
		ArrayList list = new ArrayList();
		for (int i=0;orgParams!= null && i<orgParams.length;i++){
			list.add(orgParams[i]);
		}
		
		// An auth entry must exist for the header's auth id and have non-null user variables,
		// since both are dereferenced directly.
		AuthInfo authInfo = (SessionPool.getInstance()
				.findAuthInfo(header.getAuthId()));//users或外部用户
		
		// 合并在用户属性中定义的用户变量
		String userVars = authInfo.getUserVars();
		// Double quotes are stripped before the string is split into name=value pairs.
		userVars = userVars.replaceAll("\"", "");
		BDOUtil.getVars(userVars, list);
		
		// 新增BDS系统全局变量
		DNObject[] vars = DNVariantPool.getInstance().getAllObject(header.getTargetVolume());
		if (vars != null && vars.length > 0)
		{
			for (int i = 0; i < vars.length; i++)
			{
				DNVariant var = (DNVariant) vars[i];
				// Variables flagged as user properties are left out here.
				if(!var.isUserProperty()){
					list.add(new Parameter(var.getName(),var.getValue()));
				}
			}
		}
		
		//合并用户扩展属性中的参数。   //主要是针对用户
		String userId = authInfo.getUserId();
		// A user missing from the pool only skips the extra parameters.
		User user = UserPool.getInstance().getUser(header.getTargetVolume(), userId);

		if(user != null){
			// 合并在用户属性中定义的用户变量
			BDOUtil.getVars(user.fetchExtraParamsStr(), list);
		}
		
		return (Parameter[])list.toArray(new Parameter[0]);
	}
	
	/**
	 * Parses 'name=value;name=value'. Example: 'a=1;b;c=x=y' adds a='1', b='' and c='x', since
	 * text after a second '=' is dropped. Portal report keys are skipped.
	 */
	private static void getVars(String userExtra, List result){		
		if (StringUtils.isBlank(userExtra))
			return;

		String[] userVars = userExtra.split(";");
		for (int i = 0; userVars != null && i < userVars.length; i++)
		{
			String[] tmpVars = userVars[i].split("=");
			// 门户登录时用户属性中包含的门户报表相关参数被过滤掉
			if(isPortalKeyword(tmpVars[0]))
				continue;
			Parameter var = new Parameter();
			var.setName(tmpVars[0]);
			if (tmpVars.length > 1)
				var.setValue(tmpVars[1]);
			else
				var.setValue("");
			result.add(var);
		}
	}
	
	public static boolean isPortalKeyword(String name)
	{
		// Case-insensitive match against a fixed list; name must be non-null.
		String[] keywords = new String[] { "DnftReportTitle",
				"DnftReportName", "DnftReportAlias","DnftRightPageUrl", "Summary", 
				"standardPF", "PortalLayoutSetting" };
		for (int i = 0; i < keywords.length; i++)
			if (name.equalsIgnoreCase(keywords[i]))
				return true;
		return false;
	}
	
	/**
	 * 获取(BDO)当前BDO的连接信息
	 * 
	 * @param conector
	 * @param javaDbInfo
	 * @return
	 */
	public static BdoConnectionInfo getBdoConnInfo(DNJDBCConnector conector,
			JavaDbConnectionInfo javaDbInfo)
	{
		// Driver and URL come from the connector, and user and password from the JavaDb info.
		// Either argument null gives null.
		if (conector == null || javaDbInfo == null)
			return null;
		

		BdoConnectionInfo connInfo = new BdoConnectionInfo();
		connInfo.setJdbcDriver(conector.getDriver());
		connInfo.setJdbcUrl(conector.getUrl());
		connInfo.setUsername(javaDbInfo.getJUser());
		connInfo.setPassword(javaDbInfo.getJPassword());
		return connInfo;
	}
	/**
	 * 返回该业务数据对象连接对象的名称(UniqueName)
	 * 
	 * @param volumeName
	 * @param objType
	 * @param objName
	 * @return
	 */
	public static String getBdoConId(String volumeName,int objType,String objName)
	{
		// Unrecognised types or missing objects give an empty string. A view uses its first data
		// source definition's connection id; other kinds ask the object for its connection id in
		// the volume.
		String conId = "";
		if(objType == DNObject.ID_BUSINESSDATAOBJECT){
			BusinessDataObject bdo = BusinessDataObjectPool.getInstance().getBDVByName(volumeName, objName);
			if(bdo != null && bdo.getDataSourceDefs() != null && bdo.getDataSourceDefs().length > 0)
				return bdo.getDataSourceDefs()[0].getConnectionInfoId();
		}else if(objType == DNObject.ID_DATADICTIONARYOBJECT){
			DataDictionaryObject bdd = DataDictionaryObjectPool.getInstance().getBDDByName(volumeName, objName);
			if(bdd != null)
				return bdd.getConnectionId(volumeName);
		}else if(objType == DNObject.ID_OPERATIONOBJECT){
			OperationObject bdm = OperationObjectPool.getInstance().getBDMByName(volumeName, objName);
			if(bdm != null)
				return bdm.getConnectionId(volumeName);
		}else if(objType == DNObject.ID_APPLICATIONOBJECT){
			ApplicationObject bda = ApplicationObjectPool.getInstance().getBDAByName(volumeName, objName);
			if(bda != null)
				return bda.getConnectionId(volumeName);
		}
		return conId;
	}
	/**
	 * 返回该业务数据对象连接对象的名称(UniqueName)
	 * 
	 * @param obj
	 * @param volumeName
	 * @return
	 */
	public static String getBdoConId(DNObject obj,String volumeName)
	{
		// BusinessDataObject is tested before BDOBaseObject, so a view takes the data source
		// route. Any other DNObject gives an empty string.
		if(obj instanceof BusinessDataObject){
			BusinessDataObject bdo = (BusinessDataObject)obj;
			if(bdo != null && bdo.getDataSourceDefs() != null)
				return bdo.getDataSourceDefs()[0].getConnectionInfoId();
		}else if (obj instanceof BDOBaseObject){
			BDOBaseObject bdo = (BDOBaseObject)obj;
			return bdo.getConnectionId(volumeName);
		}
		
		return "";
	}
	/**
	 * 获取业务数据对象类型
	 * 
	 * @param obj
	 * @return
	 */
	public static int getBdoType(DNObject obj)
	{
		// Returns codes 8, 47, 48 and 49, and any other object throws IllegalArgumentException.
		// The checks run in this order, so a subclass matching several branches gets the first
		// code.
		if(obj instanceof BusinessDataObject){
			return 8; 
		}else if(obj instanceof DataDictionaryObject){
			return 47;
		}else if(obj instanceof OperationObject){
			return 48;
		}else if(obj instanceof ApplicationObject){
			return 49;
		}else{
			throw new IllegalArgumentException("未知DNObject类型");
		}
	}
	
	/**
	 * 把传入的qi进行处理，加上后缀
	 * @param qi
	 * @param postfix
	 * @return
	 */
	public static QueryInfo processQiWithPostfix(QueryInfo qi,String postfix){
		// Appends the postfix to the field names of every column, join side, condition, group-by
		// field and sort field reached through qi's getters, then returns the same qi. Example:
		// '_1' turns 'deptno' into 'deptno_1' in all of them, so joins and conditions still name
		// the renamed columns. A null or blank postfix changes nothing.
		if (qi != null && postfix != null && postfix.trim().length() > 0)
		{
			
			SelectField[] selects = qi.getColumns();
			for (int i = 0; selects != null && i < selects.length; i++)
			{
				selects[i].setFieldName(selects[i].getFieldName() + postfix);
			}
			
			TableJoin[] tJoins = qi.getTableJoins();
			for (int i = 0; tJoins != null && i < tJoins.length; i++)
			{
				tJoins[i].setLeftFieldName(tJoins[i].getLeftFieldName() + postfix);
				tJoins[i].setRightFieldName(tJoins[i].getRightFieldName() + postfix);
			}
			
			SearchCondition[] conds = qi.getConditions();
			for (int i = 0; conds != null && i < conds.length; i++)
			{
				conds[i].setFieldName(conds[i].getFieldName()+postfix);
			}
			
			GroupByField[] groups = qi.getGroupByFields();
			for (int i = 0; groups != null && i < groups.length; i++)
			{
				groups[i].setFieldName(groups[i].getFieldName()+ postfix);
			}
			
			OrderByField[] orders = qi.getSortFields();
			for (int i = 0; orders != null && i < orders.length; i++)
			{
				orders[i].setFieldName(orders[i].getFieldName() + postfix);
			}
		}
		
		return qi;
	}
	
	public static FieldInfo fetchBDAOriginalFieldInfo(Header header,String bdaName, String fieldName){
		// An unknown application object name gives null.
		ApplicationObject bda = BDOUtil.fetchBDAFromName(header, bdaName);
		if (bda != null){
			return bda.fetchOriginalFieldInfo(header,fieldName);
		}else {
			return null;
		}
	}
	
	
	/**
	 * Two arrays are equal when they are the same reference, or have the same length and each pair
	 * in the same position is both null or equal under mainCompare. Order matters.
	 */
	public static boolean mainCompareDSArray(DataSource[] arr1,DataSource[] arr2){
		if (arr1 == arr2){
			return true;
		}
		if (arr1 == null || arr2 == null){
			return false;
		}
		int length = arr1.length;
		if (arr2.length !=length){
			return false;
		}
		for (int i=0;i<length;i++){
			DataSource ds1 = arr1[i];
			DataSource ds2 = arr2[i];
			if (ds1==null ? ds2!=null : !ds1.mainCompare(ds2)){
				return false;
			}
		}
		return true;
	}
	/**
	 * 把DNParameter转换成Parameter
	 * @param dnParams
	 * @return
	 */
	public static Parameter[] transDNParam2Param(DNParameter[] dnParams){
		// Copies names and values one to one; null input gives null rather than an empty array.
		if (dnParams != null){
			List list = new ArrayList();
			for (int i=0;i<dnParams.length;i++){
				list.add( new Parameter(dnParams[i].getName(),dnParams[i].getValue()));
			}
			return (Parameter[])list.toArray(new Parameter[0]);
		}else {
			return null;
		}
	}
	
	/**
	 * 对于一个DNObject类型是文件对象，比较其中的连接数据表对象名称是否相同
	 * @param volumeName 卷名
	 * @param bdoName 业务数据对象名
	 * @param conName 数据表名，供BDO_DATASOURCEDEFS:CONNECTIONINFOID使用
	 * @return
	 */
	public static boolean conIsSame(String volumeName,String bdoName,String conName){
		// Reads the file property to learn the object's kind, then gets that kind's connection id
		// from the matching pool. Any kind other than view, dictionary or operation is looked up
		// as an application object. Returns true only when that id is non-empty and equals
		// conName.
		if (conName == null || conName.equals("")){
			return false;
		}
		
		FileProperty obj = (FileProperty)FilePropertyPool.getInstance().getDNObjectByName(volumeName,bdoName);
		if (obj == null){
			return false;
		}
			
		String bdoConName = "";
		int type = DNUtil.getDNObjectTypeFromTypeName(obj.getFileTypeName());
		
		if (type == DNObject.ID_BUSINESSDATAOBJECT){
			BusinessDataObject bdv = BusinessDataObjectPool.getInstance().getBDVByName(volumeName, bdoName);
			if (bdv != null){
				bdoConName = (bdv.getDataSourceDefs())[0].getConnectionInfoId();
			}
		}else if (type == DNObject.ID_DATADICTIONARYOBJECT){
			DataDictionaryObject bdd = DataDictionaryObjectPool.getInstance().getBDDByName(volumeName, bdoName);
			if (bdd != null){
				bdoConName = bdd.getConnectionId(volumeName);
			}
		}else if (type == DNObject.ID_OPERATIONOBJECT){
			OperationObject bdm = OperationObjectPool.getInstance().getBDMByName(volumeName, bdoName);
			if (bdm != null){
				bdoConName = bdm.getConnectionId(volumeName);
			}
		}else {
			ApplicationObject bda = ApplicationObjectPool.getInstance().getBDAByName(volumeName, bdoName);
			if (bda != null){
				bdoConName = bda.getConnectionId(volumeName);
			}
		}

		if (bdoConName == null || bdoConName.equals("")){
			return false;
		}else {
			return bdoConName.equals(conName);
		}
	}
	
	/**
	 * 定义可选列表来源为集合的过滤条件
	 * @param cond
	 * @param setValue  集合名,格式{参数名}
	 */
	public static void dealSetCondition(Header header,SearchCondition cond,String setValue){
		
		if (setValue ==null){
			return ;
		}
		DNObject obj = DNSetPool.getInstance().getDNObjectByName(header.getTargetVolume(),setValue);
		if (obj != null && obj instanceof GeneralSet){
		}
		// The operator is set to IN even when the set is not found.
		cond.setOperatorType("IN");
		//匹配类型
		Config conf = ConfigManager.getInstance().getByVolume(header.getTargetVolume());
		
		// Match type 1 is set only when the volume's config allows table creation; otherwise the
		// existing match type stays.
		if (conf != null && conf.isCanCreateTable()){
			cond.setMatchType(1);
		}
	}
	
	/**
	 * 将QueryInfo所有的列数据转成HashMap的形式。字段英文名为键，字段中文名为值。
	 * @return
	 */
	public static Map queryInfo2Map(QueryInfo queryInfo)
	{
		// Keys are field names and values are display names; a duplicate field name keeps the last
		// column. A null queryInfo or null columns give an empty map.
		HashMap fields = new HashMap();
		if (queryInfo != null && queryInfo.getColumns()!=null ){
			SelectField[] columns = queryInfo.getColumns();
			for(int i=0;i<columns.length;i++){
				fields.put(columns[i].getFieldName(), columns[i].getDisplayName());				
			}
			return fields;
		}
		return fields;		
	}
	
	

}
