/*
 * Holds one query condition (a field, an operator, a match type, one or two match values and flags
 * for parameter input) and turns it into a fragment of an SQL WHERE clause. The condition is
 * stored as a "Condition" element with one child value per property. Matching JDOM and dom4j
 * readXML/writeXML pairs use the same keys and defaults. constructWhere is the main consumer of
 * the state: it writes the join word, normalizes the operator, fills {name} placeholders from the
 * Parameter array, and then dispatches on the operator to private helpers that quote, escape or
 * wrap the value. The caller builds a clause by calling constructWhere once per condition, passing
 * true for isFirstCond only on the first one.
 */
package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DBUtil;
import com.valrerio.util.DNUtil;

import java.io.Serializable;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;
import org.dom4j.tree.DefaultElement;

/**
 * 查询条件类
 */
public class SearchCondition implements Serializable {
	private static final long serialVersionUID = -1918932009505424822L;
	/**
	 * Passed as the second TO_DATE argument by dealMatchValue when matchType is 3 and the database
	 * type is 1, so date match values have to follow this layout.
	 */
	private static final String DATE_FORMAT = "YYYY-MM-DD"; // 转换日期格式
	/** 查询ID */
	private String queryId;
	/** 条件所属于的表名 */
	private String tableName;
	/** 不为null,则说明是子查询条件 */
	private String bdoId;
	/** 字段名称 */
	private String fieldName;
	/** 查询操作符 */
	private String operatorType;
	/** 匹配模式 */
	private int matchType;
	/** 匹配值 */
	private String matchValue;
	/** 区间属性值 */
	private String matchValue2;
	// 子查询对象
	private QueryInfo subquery;
	/** 排序索引 */
	private int index;
	/** 是否是继承的，不是的话，默认为false */
	private boolean inherited;
	/** 连接条件,如"AND","OR"等 */
	private String joinCond;
	/** 是否是查询参数 */
	private boolean param;
	/** 查询参数标题 */
	private String paramTitle;
	/** 待输入的查询条件值是否允许为空 */
	private boolean allowNull;
	/** 查询主体ID */
	private String schemeId = "";
	/** 查询主体名称 */
	private String schemeName = "";
	/** 是否被使用 */
	private boolean used = true;
	/** 是否允许被停用 */
	private boolean allowDisable = true;
	/** 是否允许编辑 */
	private boolean editable = true;
	/** 描述 */
	private String remark ;
	/**
	 * @return the joinCond
	 */
	public String getJoinCond() {
		return joinCond;
	}

	/**
	 * @param joinCond
	 *            the joinCond to set
	 */
	public void setJoinCond(String joinCond) {
		this.joinCond = joinCond;
	}

	/**
	 * 取表名 <BR>
	 * 
	 * @return String
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * 取字段名称 <BR>
	 * 
	 * @return String
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * 取匹配值 <BR>
	 * 
	 * @return String
	 */
	public String getMatchValue() {
		return matchValue;
	}

	/**
	 * 取匹配类型 <BR>
	 * 
	 * @return int
	 */
	public int getMatchType() {
		return matchType;
	}

	/**
	 * 设置查询条件排序索引 <BR>
	 * 
	 * @param index
	 *            int
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 设置所属表名称 <BR>
	 * 
	 * @param tableName
	 *            String
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 设置字段名称 <BR>
	 * 
	 * @param fieldName
	 *            String
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * 设置匹配值(精确或模糊) <BR>
	 * 
	 * @param matchValue
	 *            String
	 */
	public void setMatchValue(String matchValue) {
		this.matchValue = matchValue;
	}

	/**
	 * 设置匹配类型 <BR>
	 * 
	 * @param matchType
	 *            int
	 */
	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	/**
	 * 设置操作符 <BR>
	 * 
	 * @param operatorType
	 *            String
	 */
	public void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}

	/**
	 * 设置查询id <BR>
	 * 
	 * @param queryId
	 *            String
	 */
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	/**
	 * 设置是否继承  <BR>
	 * 
	 * @param inherited boolean
	 */
	public void setInherited(boolean inherited) {
		this.inherited = inherited;
	}

	/**
	 * 设置是否是为待输入的查询参数 <BR>
	 * 
	 * @param param
	 *            boolean
	 */
	public void setParam(boolean param) {
		this.param = param;
	}

	/**
	 * 设置待输入的查询条件值是否允许为空 <BR>
	 * 
	 * @param allowNull
	 *            boolean
	 */
	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	/**
	 * 设置第2个匹配值 <BR>
	 * 
	 * @param matchValue2
	 *            String
	 */
	public void setMatchValue2(String matchValue2) {
		this.matchValue2 = matchValue2;
	}

	/**
	 * 设置子查询目标对象ID <BR>
	 * 
	 * @param bdoId
	 *            String
	 */
	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}

	/**
	 * 设置查询参数名称 <BR>
	 * 
	 * @param paramTitle
	 *            String
	 */
	public void setParamTitle(String paramTitle) {
		this.paramTitle = paramTitle;
	}

	/**
	 * 设置查询主体的ID <BR>
	 * 
	 * @param schemeId
	 *            String
	 */
	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	/**
	 * 设置查询主体的名称 <BR>
	 * 
	 * @param schemeName
	 *            String
	 */
	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	/**
	 * 设置该查询项是否被使用 <BR>
	 * 
	 * @param used
	 *            boolean
	 */
	public void setUsed(boolean used) {
		this.used = used;
	}

	/**
	 * 设置该查询参数是否允许被停用 <BR>
	 * 
	 * @param allowDisable
	 *            boolean
	 */
	public void setAllowDisable(boolean allowDisable) {
		this.allowDisable = allowDisable;
	}

	// get
	/**
	 * 取索引值 <BR>
	 * 
	 * @return int
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 取操作符 <BR>
	 * 
	 * @return String
	 */
	public String getOperatorType() {
		return operatorType;
	}

	/**
	 * 取查询ID <BR>
	 * 
	 * @return String
	 */
	public String getQueryId() {
		return queryId;
	}

	/**
	 * 取是否是继承 <BR>
	 * 
	 * @return boolean
	 */
	public boolean isInherited() {
		return inherited;
	}
	
	/**
	 * 取是否是继承
	 * @return boolean
	 */
	public boolean getInherited(){
		return this.inherited;
	}

	/**
	 * 取是否是为待输入的查询参数 <BR>
	 * 
	 * @return boolean
	 */
	public boolean isParam() {
		return param;
	}

	/**
	 * 取待输入的查询条件值是否可以为空 <BR>
	 * 
	 * @return boolean
	 */
	public boolean isAllowNull() {
		return allowNull;
	}

	/**
	 * 取第2个匹配值 <BR>
	 * 
	 * @return String
	 */
	public String getMatchValue2() {
		return matchValue2;
	}

	/**
	 * 取对象ID <BR>
	 * 
	 * @return String
	 */
	public String getBdoId() {
		return bdoId;
	}

	/**
	 * 取查询参数名称 <BR>
	 * 
	 * @return String
	 */
	public String getParamTitle() {
		return paramTitle;
	}

	/**
	 * 取查询主体的ID <BR>
	 * 
	 * @return String
	 */
	public String getSchemeId() {
		return schemeId;
	}

	/**
	 * 取查询主体的名称 <BR>
	 * 
	 * @return String
	 */
	public String getSchemeName() {
		return schemeName;
	}

	/**
	 * 取是否被使用 <BR>
	 * 
	 * @return boolean
	 */
	public boolean isUsed() {
		return used;
	}

	/**
	 * 取是否允许被停用 <BR>
	 * 
	 * @return boolean
	 */
	public boolean isAllowDisable() {
		return allowDisable;
	}

	/**
	 * 空构件 <BR>
	 * 
	 */
	public SearchCondition() {
		// Repeats the field initializers, so a condition built here starts used, allowed to be
		// disabled and with an empty scheme ID. operatorType and joinCond stay null, so
		// constructWhere writes only the line break and tab until an operator is set.
		this.schemeId = "";
		this.used = true;
		this.allowDisable = true;

	}

	/**
	 * 有参构件 <BR>
	 * 
	 * @param pFieldName
	 *            String
	 * @param pMatchType
	 *            int
	 * @param pMatchValue
	 *            String
	 */
	public SearchCondition(String pFieldName, int pMatchType, String pMatchValue) {
		// Shorthand for an equality test joined with AND. tableName stays null, so the field is
		// written bare: ("CODE", 0, "A1") gives CODE = 'A1'.
		this.joinCond = "AND";
		this.fieldName = pFieldName;
		this.operatorType = "=";
		this.matchType = pMatchType;
		this.matchValue = pMatchValue;
	}

	/**
	 * 有参构件 <BR>
	 * 
	 * @param pJoinCond
	 *            String
	 * @param pBdoId
	 *            String
	 * @param pFieldName
	 *            String
	 * @param pOperatorType
	 *            String
	 * @param pMatchType
	 *            int
	 * @param pMatchValue
	 *            String
	 * @param pMatchValue2
	 *            String
	 * @param pParam
	 *            boolean
	 * @param pParamTitle
	 *            String
	 * @param pSchemeId
	 *            String
	 * @param pUsed
	 *            boolean
	 * @param pAllowDisable
	 *            boolean
	 * @param pEditable
	 *            boolean
	 */
	public SearchCondition(String pJoinCond, String pBdoId, String pFieldName, String pOperatorType, int pMatchType,
			String pMatchValue, String pMatchValue2, boolean pParam, String pParamTitle, String pSchemeId,
			boolean pUsed, boolean pAllowDisable, boolean pEditable) {
		// tableName, queryId, index, inherited, allowNull, schemeName and remark are not
		// parameters here and keep their field defaults.
		this.joinCond = pJoinCond;
		this.bdoId = pBdoId;
		this.fieldName = pFieldName;
		this.operatorType = pOperatorType;
		this.matchType = pMatchType;
		this.matchValue = pMatchValue;
		this.matchValue2 = pMatchValue2;
		this.param = pParam;
		this.paramTitle = pParamTitle;
		this.schemeId = pSchemeId;
		this.used = pUsed;
		this.allowDisable = pAllowDisable;
		this.editable = pEditable;
	}

	/**
	 * toString()方法，主要用于调试 <BR>
	 * 
	 * @return String
	 */
	public String toString() {

		// Lists only the identifying and matching fields; matchValue2, the flags other than
		// inherited, and the scheme fields are left out. super.toString() is Object's, so the
		// class name and hash code come first.
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nqueryId=").append(this.queryId);
		sb.append("\ntableName=").append(this.tableName);
		sb.append("\nbdoId=").append(this.bdoId);
		sb.append("\nfieldName=").append(this.fieldName);
		sb.append("\noperatorType=").append(this.operatorType);
		sb.append("\nmatchType=").append(this.matchType);
		sb.append("\nmatchValue=").append(this.matchValue);
		sb.append("\ninherited=").append(this.inherited);
		sb.append("\nindex=").append(this.index);
		return sb.toString();
	}

	/**
	 * 读取条件的XML数据信息(Java API Jdom) <BR>
	 * 
	 * @param node
	 *            Element
	 */
	public void readXML(org.jdom.Element node) {

		// A null node leaves every field unchanged.
		if (node == null) {
			return;
		}

		// Each call hands DNUtil a fallback. Strings fall back to "", Index to -1, Inherited,
		// Param and AllowNull to false, and Used, AllowDisable and Editable to true, so a node
		// lacking those last three keys yields an active, editable condition.
		this.setTableName(DNUtil.getStringValue(node, "TableName", ""));
		this.setBdoId(DNUtil.getStringValue(node, "BdoId", ""));
		this.setFieldName(DNUtil.getStringValue(node, "FieldName", ""));
		this.setOperatorType(DNUtil.getStringValue(node, "OperatorType", ""));
		// A missing MatchType gives 1, not 0. For plain comparison operators, constructWhere then
		// writes the value unquoted through dealMatchValue and dealSqlValue instead of quoting it
		// as characters.
		this.setMatchType(DNUtil.getIntValue(node, "MatchType", 1));

		this.setMatchValue(DNUtil.getStringValue(node, "MatchValue", ""));
		this.setMatchValue2(DNUtil.getStringValue(node, "MatchValue2", ""));
		this.setIndex(DNUtil.getIntValue(node, "Index", -1));
		this.setInherited(DNUtil.getBooleanValue(node, "Inherited", false));
		// An empty join word makes constructWhere write AND for later conditions and nothing for
		// the first one.
		this.setJoinCond(DNUtil.getStringValue(node, "JoinCond", ""));

		this.setParam(DNUtil.getBooleanValue(node, "Param", false));
		this.setQueryId(DNUtil.getStringValue(node, "QueryId", ""));
		this.setAllowNull(DNUtil.getBooleanValue(node, "AllowNull", false));
		this.setParamTitle(DNUtil.getStringValue(node, "ParamTitle", ""));
		// schemeName, remark and subquery have no keys, so they keep whatever this object already
		// held.
		this.setSchemeId(DNUtil.getStringValue(node, "SchemeId", ""));

		this.setUsed(DNUtil.getBooleanValue(node, "Used", true));
		this.setAllowDisable(DNUtil.getBooleanValue(node, "AllowDisable", true));
		this.setEditable(DNUtil.getBooleanValue(node, "Editable", true));
	}

	/**
	 * The char argument only selects this dom4j overload, and its value is never read. The body
	 * mirrors the JDOM version key for key, so both must change together for the two formats to
	 * stay interchangeable.
	 */
	public void readXML(org.dom4j.Element node, char dom4jImplementation) {
		if (node == null) {
			return;
		}

		this.setTableName(DNUtil.getStringValue(node, "TableName", ""));
		this.setBdoId(DNUtil.getStringValue(node, "BdoId", ""));
		this.setFieldName(DNUtil.getStringValue(node, "FieldName", ""));
		this.setOperatorType(DNUtil.getStringValue(node, "OperatorType", ""));
		this.setMatchType(DNUtil.getIntValue(node, "MatchType", 1));

		this.setMatchValue(DNUtil.getStringValue(node, "MatchValue", ""));
		this.setMatchValue2(DNUtil.getStringValue(node, "MatchValue2", ""));
		this.setIndex(DNUtil.getIntValue(node, "Index", -1));
		this.setInherited(DNUtil.getBooleanValue(node, "Inherited", false));
		this.setJoinCond(DNUtil.getStringValue(node, "JoinCond", ""));

		this.setParam(DNUtil.getBooleanValue(node, "Param", false));
		this.setQueryId(DNUtil.getStringValue(node, "QueryId", ""));
		this.setAllowNull(DNUtil.getBooleanValue(node, "AllowNull", false));
		this.setParamTitle(DNUtil.getStringValue(node, "ParamTitle", ""));
		this.setSchemeId(DNUtil.getStringValue(node, "SchemeId", ""));

		this.setUsed(DNUtil.getBooleanValue(node, "Used", true));
		this.setAllowDisable(DNUtil.getBooleanValue(node, "AllowDisable", true));
		this.setEditable(DNUtil.getBooleanValue(node, "Editable", true));
	}

	/**
	 * 读取条件的属性信息并放入到XML节点数据中(Java API Jdom) <BR>
	 * 
	 * @return Element
	 */
	public org.jdom.Element writeXML() {

		// Writes exactly the keys readXML reads, so a write followed by a read restores every
		// stored property except schemeName, remark and subquery.
		org.jdom.Element node = new org.jdom.Element("Condition");
		DNUtil.setStringValue(node, "TableName", this.getTableName());
		DNUtil.setStringValue(node, "BdoId", this.getBdoId());
		DNUtil.setStringValue(node, "FieldName", this.getFieldName());
		DNUtil.setStringValue(node, "OperatorType", this.getOperatorType());
		DNUtil.setIntValue(node, "MatchType", this.getMatchType());

		DNUtil.setStringValue(node, "MatchValue", this.getMatchValue());
		DNUtil.setStringValue(node, "MatchValue2", this.getMatchValue2());
		DNUtil.setIntValue(node, "Index", this.getIndex());
		DNUtil.setBooleanValue(node, "Inherited", this.isInherited());
		DNUtil.setStringValue(node, "JoinCond", this.getJoinCond());

		DNUtil.setBooleanValue(node, "Param", this.isParam());
		DNUtil.setStringValue(node, "QueryId", this.getQueryId());
		DNUtil.setBooleanValue(node, "AllowNull", this.isAllowNull());
		// Only ParamTitle is trimmed. StringUtils.trim returns null for null, so a missing title
		// is passed on as null.
		DNUtil.setStringValue(node, "ParamTitle", StringUtils.trim(this.getParamTitle()));
		DNUtil.setStringValue(node, "SchemeId", this.getSchemeId());

		DNUtil.setBooleanValue(node, "Used", this.isUsed());
		DNUtil.setBooleanValue(node, "AllowDisable", this.isAllowDisable());
		DNUtil.setBooleanValue(node, "Editable", this.isEditable());
		return node;
	}

	/**
	 * dom4j counterpart of writeXML(); the char argument only picks the overload. The
	 * DefaultElement is created without a parent or document, so the caller attaches it where
	 * needed.
	 */
	public org.dom4j.Element writeXML(char dom4jImplementation) {

		org.dom4j.Element node = new DefaultElement("Condition");
		DNUtil.setStringValue(node, "TableName", this.getTableName());
		DNUtil.setStringValue(node, "BdoId", this.getBdoId());
		DNUtil.setStringValue(node, "FieldName", this.getFieldName());
		DNUtil.setStringValue(node, "OperatorType", this.getOperatorType());
		DNUtil.setIntValue(node, "MatchType", this.getMatchType());

		DNUtil.setStringValue(node, "MatchValue", this.getMatchValue());
		DNUtil.setStringValue(node, "MatchValue2", this.getMatchValue2());
		DNUtil.setIntValue(node, "Index", this.getIndex());
		DNUtil.setBooleanValue(node, "Inherited", this.isInherited());
		DNUtil.setStringValue(node, "JoinCond", this.getJoinCond());

		DNUtil.setBooleanValue(node, "Param", this.isParam());
		DNUtil.setStringValue(node, "QueryId", this.getQueryId());
		DNUtil.setBooleanValue(node, "AllowNull", this.isAllowNull());
		DNUtil.setStringValue(node, "ParamTitle", StringUtils.trim(this.getParamTitle()));
		DNUtil.setStringValue(node, "SchemeId", this.getSchemeId());

		DNUtil.setBooleanValue(node, "Used", this.isUsed());
		DNUtil.setBooleanValue(node, "AllowDisable", this.isAllowDisable());
		DNUtil.setBooleanValue(node, "Editable", this.isEditable());
		return node;
	}

	/**
	 * 复制函数(不完全复制） <BR>
	 * 
	 * @return Object
	 */
	public Object clone() {
		// Starts from the no-arg constructor and copies fields through their setters. A subclass
		// therefore comes back as a plain SearchCondition, and the subquery field is left null in
		// the copy.
		SearchCondition obj = new SearchCondition();
		obj.setAllowNull(this.isAllowNull());
		obj.setAllowDisable(this.isAllowDisable());
		obj.setBdoId(this.getBdoId());
		obj.setEditable(this.isEditable());
		obj.setFieldName(this.getFieldName());
		obj.setIndex(this.getIndex());
		obj.setInherited(this.isInherited());
		obj.setJoinCond(this.getJoinCond());
		obj.setMatchType(this.getMatchType());
		obj.setMatchValue(this.getMatchValue());
		obj.setMatchValue2(this.getMatchValue2());
		obj.setOperatorType(this.getOperatorType());
		obj.setParam(this.isParam());
		obj.setParamTitle(this.getParamTitle());
		obj.setQueryId(this.getQueryId());
		obj.setSchemeId(this.getSchemeId());
		obj.setSchemeName(this.getSchemeName());
		obj.setTableName(this.getTableName());
		obj.setUsed(used);
		obj.setRemark(getRemark());
		return obj;
	}

	// 以下函数需要数据库专用类DBUtil
	public String constructWhere(ConnectionInfo connectionInfo, boolean isFirstCond, Parameter[] params) {
		// isFirstCond，是否为第一个cond
		StringBuffer sqlConditions = new StringBuffer();
		// Every condition after the first needs a join word. A null or blank joinCond falls back
		// to AND, so null gives "\r\n\tAND ".
		if (!isFirstCond) {
			sqlConditions.append("\r\n\t").append(this.getJoinCond() == null || this.getJoinCond().trim().equals("")
					? "AND" : this.getJoinCond()).append(" ");
		} else {
			// The first condition writes its join word only when one is set: "OR" gives "\r\n\tOR
			// ", and an empty one leaves just the line break and tab.
			sqlConditions.append("\r\n\t").append(StringUtils.isNotEmpty(this.getJoinCond())?this.getJoinCond()+" ":"");
		}
		// Upper-casing makes every later substring test case-insensitive, so "like %...%" and
		// "LIKE %...%" take the same path.
		String opType = this.getOperatorType() != null ? this
				.getOperatorType().toUpperCase() : null;

		// Without an operator, the result is only the join prefix; the match values are not looked
		// at.
		if (opType != null && opType.trim().length() != 0) {
			String value = this.getMatchValue();
			// SET运算符特殊（IN）处理
			opType = dealSetOperator(params, opType, value);
			// Placeholders are filled only after dealSetOperator, which needs the raw "{name}"
			// text to spot a set parameter. With parameter P valued x, "A{P}" becomes "Ax".
			value = replaceParams(value, params);
			// LIKE运算处理
			if (opType.indexOf("LIKE") > -1) {
				// LIKE forms are tested first. The NOT variant is chosen by any "NOT" in the
				// operator, and the value goes between single quotes after dealLikeValue escapes
				// it and adds wildcards. Table T, field NAME, operator "LIKE ...%" and value ab
				// give T.NAME LIKE 'ab%'.
				if (this.getTableName() != null
						&& !this.getTableName().trim().equals("")) {
							sqlConditions
									.append(this.getTableName())
									.append(".")
									.append(this.getFieldName())
									.append(" ")
									.append(opType.indexOf("NOT") > -1 ? "NOT LIKE"
											: "LIKE").append(" ").append("'")
									.append(dealLikeValue(opType, value))
									.append("'");
						} else {

							// Without a table name the field is written bare; every branch below
							// does the same.
							sqlConditions
									.append(this.getFieldName())
									.append(" ")
									.append(opType.indexOf("NOT") > -1 ? "NOT LIKE"
											: "LIKE").append(" ").append("'")
									.append(dealLikeValue(opType, value))
									.append("'");
						}
			} else if (opType.indexOf("IN") > -1) {
				// IN运算
				if (this.getTableName() != null
						&& !this.getTableName().trim().equals("")) {
							// Reached for "IN", for "NOT IN", and for any operator that
							// dealSetOperator turned into IN. The operator is written as it
							// stands, and dealInValue supplies the list inside the parentheses:
							// matchType 0 with value a,b gives T.F IN ('a','b').
							sqlConditions
									.append(this.getTableName())
									.append(".")
									.append(this.getFieldName())
									.append(" ")
									.append(opType)
									.append(" ")
									.append("(")
									.append(
											dealInValue(this.getMatchType(),
													value, params)).append(")");
						} else {
							sqlConditions
									.append(this.getFieldName())
									.append(" ")
									.append(opType)
									.append(" ")
									.append("(")
									.append(
											dealInValue(this.getMatchType(),
													value, params)).append(")");
						}
			} else if (opType.indexOf("BETWEEN") > -1) {

				// 匹配值2
				String value2 = dealSqlValue(this.getMatchValue2(), false, params);
				// Both bounds are taken from the fields again rather than from the replaced value.
				// The lower bound counts as parameter input only when param is set. The upper
				// bound never does, so only its placeholders are filled.
				value = dealSqlValue(this.getMatchValue(), this.isParam(), params);
				// 区间运算
				if (this.getTableName() != null
						&& !this.getTableName().trim().equals("")) {
							// No quotes are added here: bounds 1 and 10 give T.F BETWEEN 1 AND 10,
							// and any quoting comes from dealSqlValue or from the stored values.
							sqlConditions.append(this.getTableName()).append(
									".").append(this.getFieldName()).append(" ")
									.append(
											opType.indexOf("NOT") > -1 ? "NOT BETWEEN"
													: "BETWEEN").append(" ")
									.append(value).append(" AND ")
									.append(value2);

						} else {
							sqlConditions.append(this.getFieldName()).append(" ")
									.append(
											opType.indexOf("NOT") > -1 ? "NOT BETWEEN"
													: "BETWEEN").append(" ")
									.append(value).append(" AND ")
									.append(value2);
						}
			} else if (opType.indexOf("IS NOT NULL") > -1
					|| opType.indexOf("IS NULL") > -1) {
				// These operators take no value. The operator is appended as it stands, so T.F IS
				// NOT NULL is written and matchValue is not used.
				if (this.getTableName() != null
						&& !this.getTableName().trim().equals("")) {
					sqlConditions.append(this.getTableName()).append(".")
							.append(this.getFieldName()).append(" ").append(
									opType);
				} else {
					sqlConditions.append(this.getFieldName()).append(" ")
							.append(opType);
				}
			} else {
				// 多表下
				if (this.getTableName() != null
						&& !this.getTableName().trim().equals("")) {
					// Any other operator, such as = or >=, is written with a trailing space for
					// the value that follows.
					sqlConditions.append(this.getTableName()).append(".")
							.append(this.getFieldName()).append(" ").append(
									opType).append(" ");
				} else {
					sqlConditions.append(this.getFieldName()).append(" ")
							.append(opType).append(" ");
				}
				// 匹配类型:0,字符;3,日期
				if (this.getMatchType() == 0) {
					// Character values are always single-quoted with inner quotes doubled: O'Neil
					// gives 'O''Neil'. String.valueOf turns a null value into the text null, so
					// the result is 'null'.
					sqlConditions.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
				} else {
					// Other match types go through dealMatchValue, which gets the database type
					// from the connection info.
					sqlConditions.append(dealMatchValue(this.getMatchType(),
							value, DBUtil.getDatabaseType(connectionInfo), params));
				}
			}
		}
		// Both prefix branches start with "\r\n\t", so each fragment begins on its own indented
		// line and fragments can be joined directly.
		return sqlConditions.toString();
	}

	/**
	 * Only matchType 3 depends on the database type. Type 1 gives TO_DATE('V','YYYY-MM-DD') with
	 * quotes in V doubled, and type 3 gives 'V'. Type 2, any other type and any other match type
	 * go to dealSqlValue, which is handed getMatchValue() rather than the matchValue argument.
	 */
	private String dealMatchValue(int matchType, String matchValue, int dbType, Parameter[] params) {
		if (matchType == 3) {
			if (dbType == 1) {
				// 仅仅是处理日期格式的
				return new StringBuilder().append("TO_DATE('").append(
						StringUtils.replace(matchValue, "'", "''")).append("','").append(DATE_FORMAT).append(
						"')").toString();
			} else if (dbType == 2) {
				return dealSqlValue(this.getMatchValue(), this.isParam(), params);
			} else if (dbType == 3) {
				return "'" + StringUtils.replace(matchValue, "'", "''") + "'";
			}
		}
		return dealSqlValue(this.getMatchValue(), this.isParam(), params);
	}

	/**
	 * 不加引号写入SQL的匹配值: 来自参数输入的值(fromParam)作为SQL常量写入, 尚未替换的参数占位符原样;
	 * 其他匹配值是定义的SQL, 只把其中的参数占位符替换为SQL常量.
	 */
	private String dealSqlValue(String matchValue, boolean fromParam, Parameter[] params) {
		// A value from parameter input becomes an SQL literal through DataSourceDef.toSqlLiteral,
		// unless it is still exactly one placeholder such as "{P}" with no braces inside; that is
		// left for the loop below. String.valueOf keeps the regex test from throwing on null.
		if (fromParam && !String.valueOf(matchValue).matches("\\{[^{}]*\\}")) {
			return DataSourceDef.toSqlLiteral(matchValue);
		}
		// Each "{name}" is filled by DataSourceDef.fillParam for every parameter whose value is
		// not null. Parameters without a value leave their placeholder in place, and a null array
		// returns the value unchanged.
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (params[i].getValue() != null) {
					matchValue = DataSourceDef.fillParam(matchValue, "\\{" + params[i].getName() + "\\}", params[i], params[i].getValue());
				}
			}
		}
		return matchValue;
	}

	/**
	 * 处理In的参数值
	 * 
	 * @param matchType
	 * @param matchValue
	 * @param params
	 * @return
	 */
	private String dealInValue(int matchType, String matchValue, Parameter[] params) {
		// Quotes are doubled before the comma split, so they cannot be confused with the list
		// quotes added next. a,O'b gives 'a','O''b'. Spaces after commas stay inside the quotes,
		// so "a, b" gives 'a',' b'.
		if (matchType == 0) {
			matchValue = matchValue.replaceAll("'", "''").replaceAll(",", "','");
			return "'" + matchValue + "'";
		}
		// 参数条件的值(DataSource和BDOUtil已替换为参数输入的值)作为SQL常量写入; 集合的SQL在那里不再作为参数条件, 原样写入
		return dealSqlValue(this.getMatchValue(), this.isParam(), params);
	}

	/**
	 * 处理Like的参数值
	 * 
	 * @param operatorType
	 * @param matchValue
	 * @return
	 */
	private String dealLikeValue(String operatorType, String matchValue) {
		// Escaping comes before the wildcards are added, so the result can go straight between the
		// single quotes that constructWhere writes.
		matchValue = matchValue.replaceAll("'", "''");
		// "LIKE %...%" has to be tested first because it also contains "LIKE %...", which would
		// otherwise add only the leading %. Plain LIKE adds no wildcard, so any % or _ in the
		// user's value acts as a pattern.
		if (operatorType.indexOf("LIKE %...%") > -1) {
			return "%" + matchValue + "%";
		} else if (operatorType.indexOf("LIKE %...") > -1) {
			return "%" + matchValue;
		} else if (operatorType.indexOf("LIKE ...%") > -1) {
			return matchValue + "%";
		}
		return matchValue;
	}

	/**
	 * 处理集合操作符 <BR>
	 * 
	 * @param params
	 *            Parameter[]
	 * @param opType
	 *            String
	 * @param value
	 *            String
	 * @return String
	 */
	private String dealSetOperator(Parameter params[], String opType,
			String value) {
		// An operator that is already exactly IN is returned unchanged. Any other operator, =
		// included, becomes IN when the match value is exactly "{name}" for a parameter flagged
		// useSet: "=" with value "{IDS}" and set parameter IDS gives IN.
		if (!opType.equals("IN")) {
			// 如果类型不是IN进行相关转换
			if (params != null) {
				// 参数不为空
				for (int i = 0; i < params.length; i++) {
					if (params[i].isUseSet()) {
						if (value.equals("{" + params[i].getName() + "}")) {
							return "IN";
						}
					}
				}
			}
		}
		// Returns the operator unchanged when params is null or no set parameter matches the whole
		// value.
		return opType;
	}
	
	/**
	 * 替换匹配值中的参数
	 * @param value 原字符串
	 * @param params 参数
	 * @return 替换结果
	 */
	private String replaceParams(String value, Parameter[] params){
		// A null or empty array returns the value as given. Otherwise each parameter with a
		// non-null value replaces every "{name}" occurrence in turn, so later parameters see the
		// results of earlier ones.
		if(params!=null&&params.length>0){
			for (int i = 0; i < params.length; i++) {
	            if (params[i].getValue() != null) {
	                String paramValue = params[i].getValue();
	                // Matcher.quoteReplacement keeps $ and \ in the parameter value literal
	                // instead of reading them as group references.
	                value = value.replaceAll("\\{"+params[i].getName()+"\\}", Matcher.quoteReplacement(paramValue));
	            }
	        }
		}
		return value;
	}
	
	/**
	 * @return editable
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * @param editable 要设置的 editable
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 直接根据操作符进行判断是否可以设置值
	 * @return
	 */
	public boolean fetchEditableWithOpType(){
		// IS NULL and IS NOT NULL take no match value, so the condition reports that no value can
		// be set. The test is a case-insensitive substring match, every other operator returns
		// true, and the editable field is not consulted.
		if(this.operatorType.toUpperCase().indexOf("IS NOT NULL") > -1
				||this.operatorType.toUpperCase().indexOf("IS NULL") > -1){
			return false;
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// instanceof also rejects null, so equals(null) returns false.
		if (!(obj instanceof SearchCondition)) {
			return false;
		}
		SearchCondition aObj = (SearchCondition)obj;
		// Compares every field except subquery. StringUtils.equals treats two nulls as equal but
		// null and "" as different, so a condition read from XML, whose strings fall back to "",
		// does not equal one whose strings are null.
		return this.allowDisable == aObj.allowDisable
			&& this.allowNull == aObj.allowNull
			&& this.editable == aObj.editable
			&& this.inherited == aObj.inherited
			&& this.param == aObj.param
			&& this.used == aObj.used
			&& StringUtils.equals(this.bdoId, aObj.bdoId)
			&& StringUtils.equals(this.fieldName, aObj.fieldName)
			&& this.index == aObj.index
			&& StringUtils.equals(this.joinCond, aObj.joinCond)
			&& this.matchType == aObj.matchType
			&& StringUtils.equals(this.matchValue, aObj.matchValue)
			&& StringUtils.equals(this.matchValue2, aObj.matchValue2)
			&& StringUtils.equals(this.operatorType, aObj.operatorType)
			&& StringUtils.equals(this.paramTitle, aObj.paramTitle)
			&& StringUtils.equals(this.queryId, aObj.queryId)
			&& StringUtils.equals(this.schemeId, aObj.schemeId)
			&& StringUtils.equals(this.schemeName, aObj.schemeName)
			&& StringUtils.equals(this.tableName, aObj.tableName)
			&& StringUtils.equals(this.remark, aObj.remark);
	}

	/**
	 * 取得remark字段
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置remark字段
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
