/*
 * Holds one data source definition: a connection, the query definitions or a hand-written SQL
 * text, and drill fields. It turns that definition into SQL, runs it and writes rows back. On the
 * query path, requestData and requestDataWithMgr call buildSql, which gets SQL from the business
 * object's socket or from queryInfos, wraps it with processing definitions and passes it through
 * SQLOperator unless that is turned off. buildSql then fills in parameter values, and the caller
 * converts the charset and opens the SQL on a pooled dataset. On the write-back path,
 * writeBackData reads field metadata from the definition's own query and runs per-row INSERT or
 * UPDATE statements on a new Connector. Several methods look up connectionInfo by connectionInfoId
 * and target volume when the field is null.
 */
package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.Connector;
import com.valrerio.db.DBUtil;
import com.valrerio.db.DNDataset;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.OldConnectionInfo;
import com.valrerio.db.OutputManager;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FilterCondition;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.sqlparser.SQLOperator;
import com.valrerio.sqlparser.ast.node.SQLParserException;
import com.valrerio.sqlparser.imsql.common.TranslateException;
import com.valrerio.util.CommonFunc;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 数据源定义
 */
public class DataSourceDef implements Serializable {
	
	private static final long serialVersionUID = -6895781395546191933L;
	
	/**
	 * Message bundle that write-back uses for its error texts and per-row failure messages.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");

	private static Logger logger = Logger.getLogger(DataSourceDef.class.getName());
	/**
	 * Dialect names passed to SQLOperator; fetchDbType picks one of these four.
	 */
	private static final String SQLSERVER = "sqlserver";
	private static final String MYSQL = "mysql";
	private static final String ORACLE = "oracle";
	private static final String DB2 = "db2";
	
	// 数据源ID
	private String connectionInfoId;
	// 数据源，数据库和jdbc的原理和公式存在区别
	private ConnectionInfo connectionInfo;
	// 定义新的SQL
	private String sql;
	// 查询查询定义
	private QueryInfo[] queryInfos;
	// 是否手写
	private boolean manuallyEdited;
	// 定义名称
	private String name;
	//钻取集
	private  DrillField []drillFields;
	
	/**
	 * This text is returned as the query only when manuallyEdited is true; otherwise it is not
	 * used to build SQL.
	 */
	public String getSql() {
		return this.sql;
	}

	/**
	 * May return null until fillConnInfo, createConnInfo or putConnectionInfo sets the connection.
	 */
	public ConnectionInfo fetchConnectionInfo() {
		return this.connectionInfo;
	}

	public boolean isManuallyEdited() {
		return this.manuallyEdited;
	}

	public void setQueryInfos(QueryInfo[] queryInfo) {
		this.queryInfos = queryInfo;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void putConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public void setManuallyEdited(boolean manuallyEdited) {
		this.manuallyEdited = manuallyEdited;
	}

	public void setConnectionInfoId(String connectionInfoId) {
		this.connectionInfoId = connectionInfoId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QueryInfo[] getQueryInfos() {
		return this.queryInfos;
	}

	public String getConnectionInfoId() {
		return this.connectionInfoId;
	}

	public String getName() {
		return this.name;
	}

	public DrillField[] getDrillFields() {
		return drillFields;
	}

	public void setDrillFields(DrillField[] drillFields) {
		this.drillFields = drillFields;
	}

	/**
	 * A hand-written definition returns its stored SQL unchanged and ignores extraConditions,
	 * buildGroup and params. Otherwise each non-null QueryInfo builds its own SELECT, and the
	 * SELECTs are joined in array order. Any exception is printed and the method returns an empty
	 * string, so callers receive "" instead of an error.
	 */
	public String constructQuerySQL(FilterCondition[] extraConditions, boolean buildGroup, Parameter[] params) {
		if (this.manuallyEdited)
			return this.sql;
		String sql = "";
		try {
			if (this.queryInfos == null)
				return "";
			for (int index = 0; index < this.queryInfos.length; index++) {
				QueryInfo queryInfo = this.queryInfos[index];
				if (queryInfo == null)
					continue;
				StringBuffer selectClause = new StringBuffer();
				// UNION rather than UNION ALL, so the database removes duplicate rows across the
				// joined SELECTs.
				if (index > 0)
					selectClause.append("\r\n UNION \r\n");
				selectClause.append(queryInfo.constructQuerySQL(this.connectionInfo, extraConditions, buildGroup, params));
				sql = sql + selectClause.toString();
			}
			return sql;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Parameter values are substituted before comments are stripped, so a placeholder inside a
	 * comment is still replaced and then removed together with the comment.
	 */
	public String constructAndFillSql(Parameter[] params, boolean buildGroup) {
		String str = constructQuerySQL(null, buildGroup, params);
		str = replaceParamValue(params, str);
		// Removes block comments; the lazy quantifier stops at the first closing marker, and the
		// newline alternative lets a comment span several lines.
		str = str.replaceAll("\\/\\*(\\n|.)*?\\*\\/", "");
		// Removes a line comment together with its line break; a comment on the last line with no
		// line break after it stays in place.
		str = str.replaceAll("\\/{2,}.*?(\\r|\\n)", "");
		return str;
	}

	/**
	 * Placeholders have the form {name} or {name|default}, with optional spaces around the name.
	 * Each parameter with a non-null value is substituted in array order. Parameter names are
	 * inserted into the regex without quoting, so a name with regex metacharacters changes the
	 * pattern.
	 */
	private String replaceParamValue(Parameter[] params, String sqlStr) {
		if (ArrayUtils.isEmpty(params))
			return sqlStr;
		
		boolean isProcedure = false;
		// 如果是手动存储过程，则对逗号分隔的单独处理
		if(manuallyEdited){
			if(sqlStr.trim().toUpperCase().startsWith("EXEC ") || sqlStr.trim().toUpperCase().startsWith("CALL ")){
				isProcedure = true;
			}
		}
		for (int i = 0; i < params.length; i++) {
			if (params[i].getValue() != null) {
				// 逗号分隔的参数处理'{LOGINID}'中逗号分隔的参数
				String paramValue = params[i].getValue();
				// 手工存储过程不处理
				if ((paramValue.indexOf(",") != -1) && (!isProcedure)) {
					// Turns a comma list into separate quoted items. For example, the value a,b is
					// escaped and becomes a','b, so the text ('{ids}') is replaced by ('a','b').
					String newValue = StringEscapeUtils.escapeSql(paramValue).replaceAll("\\,", "'\\,'");
					sqlStr = sqlStr.replaceAll("\\(\\'\\{[\\s]*"+ params[i].getName() + "[\\s]*(\\|[^\\}]*)?\\}\\'\\)", Matcher.quoteReplacement("(" +"'"+ newValue+"'" + ")"));
					
					// 其他情况的逗号
					newValue = paramValue.replaceAll("\\,", "\\,");
					// Fills the remaining placeholders of this parameter, those not written as
					// ('{name}'), using the untrimmed value.
					sqlStr = fillParam(sqlStr, "\\{[\\s]*" + params[i].getName()+ "[\\s]*(\\|[^\\}]*)?\\}", params[i], newValue);
				}

				// Placeholders already replaced above are no longer found, so this pass covers
				// values without commas and procedure calls, using the trimmed value.
				sqlStr = fillParam(sqlStr, "\\{[\\s]*"+ params[i].getName() + "[\\s]*(\\|[^\\}]*)?\\}", params[i], paramValue.trim());
			}
		}
		return sqlStr;
	}

	/**
	 * 用参数值替换SQL中与regex匹配的参数占位符, 值作为SQL常量写入(见下一个fillParam); 集合参数的SQL(值类型10)原样写入.
	 */
	public static String fillParam(String sql, String regex, Parameter param, String value) {
		// Only when both conditions hold is the value written unescaped; other set parameters go
		// through the literal path.
		if (param.isUseSet() && param.getValueType() == 10) {
			return sql.replaceAll(regex, Matcher.quoteReplacement(value));
		}
		return fillParam(sql, regex, value);
	}

	/**
	 * 用参数值替换SQL中与regex匹配的参数占位符, 值作为SQL常量写入: 单引号字符串内的占位符写入单引号加倍后的值,
	 * 字符串外的写入toSqlLiteral的结果.
	 */
	public static String fillParam(String sql, String regex, String value) {
		// Checks, for each match, the number of single quotes before it; an odd count means the
		// placeholder is inside a string literal. For example, with O'Brien, the text a='{p}'
		// becomes a='O''Brien'. With 12, the text a={p} becomes a=12, and with x it becomes a='x'.
		// Doubled quotes in the template add two to the count, so the parity still holds.
		Matcher m = Pattern.compile(regex).matcher(sql);
		StringBuffer buf = new StringBuffer();
		while (m.find()) {
			String text = StringUtils.countMatches(sql.substring(0, m.start()), "'") % 2 == 1 ? StringEscapeUtils.escapeSql(value) : toSqlLiteral(value);
			m.appendReplacement(buf, Matcher.quoteReplacement(text));
		}
		m.appendTail(buf);
		return buf.toString();
	}

	/**
	 * 值的SQL常量写法: 数值(或逗号分隔的多个数值)和null原样, 其他值加单引号并把其中的单引号加倍.
	 */
	static String toSqlLiteral(String value) {
		// The string "1, -2.5" stays unquoted, while "1e3" and the empty string become '1e3' and
		// ''. A null value is returned as null; StringBuffer.append writes it as the text null,
		// which SQL reads as NULL.
		return value == null || value.matches("\\s*-?\\d+(\\.\\d+)?\\s*(,\\s*-?\\d+(\\.\\d+)?\\s*)*") ? value : "'" + StringEscapeUtils.escapeSql(value) + "'";
	}
	
	/**
	 * 请求数据
	 * @param header 权限标识
	 * @param bdo 所属的业务数据对象
	 * @param socketName 所属的插口名称，如果为空表示没有启用插口而直接使用的SQL
	 * @param params 传入的参数列表
	 * @param newConInfo 用于数据汇总判断原始类型
	 * @return 请求返回的数据集
	 * @throws SQLException
	 */
	public DNDataset requestData(Header header, BusinessDataObject bdo, String socketName, Parameter[] params, ConnectionInfo newConInfo, ProcessDefine[] defines,
			DNParameter[] extraParams, int maxRowCount, int maxExecTime) throws SQLException {
		
		// newConInfo only selects the pool. The dealParam check below still looks at the class of
		// this.connectionInfo.
		ConnectionInfo conInfo = newConInfo == null ? this.connectionInfo : newConInfo;
		DNDataset rst = null;
		String sql = null;
		try {
			// The dataset is acquired before the SQL is built, so each later failure path must
			// close it, as both catch blocks do.
			rst = com.valrerio.db.pool.DBConnPoolManager.getInstance().getDataset(
					DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), conInfo.getName()));
		} catch (Exception ex) {
			throw new SQLException("获取连接失败(" + ex.getMessage() + ")");
		}

		try {
			// Passing extraParams with largeRowCount false gives the paged form in large-query
			// mode, not the count form.
			sql = buildSql(header,bdo,socketName,params,defines,extraParams,false);
		} catch (Exception e) {
			rst.close();
			throw new SQLException("构建SQL出错！\r\n详细信息：" + e.getMessage());
		}

		// Uses exact class equality, so subclasses of these connection types skip dealParam and
		// keep any leftover braces.
		if (this.connectionInfo.getClass().equals(JavaDbConnectionInfo.class) 
				|| this.connectionInfo.getClass().equals(OldConnectionInfo.class)
				|| this.connectionInfo.getClass().equals(JdbcConnectionInfo.class))
			sql = dealParam(sql);

		// 字符集转换
		int iConvertType = -1;
		// Without a convertType property the type stays -1; charset1 and charset2 are passed to
		// DBUtil.local2DB as they are.
		Properties p = com.valrerio.db.DBUtil.getConnectionProperties(conInfo);
		String sConvertType = p.getProperty("convertType");
		String charset1 = p.getProperty("charset1"); // 客户端所用的字符集标准
		String charset2 = p.getProperty("charset2"); // 服务器端所用的字符集标准
		if (sConvertType != null && sConvertType.trim().length() > 0)
			iConvertType = Integer.parseInt(sConvertType);
		sql = DBUtil.local2DB(sql, charset1, charset2, iConvertType);
		
		try {
			boolean largeQueryMode = CommonFunc.getBooleanValueFromParams(extraParams, "largeQueryMode", false);
			
			// 是大表查询，并且是存储过程，则通过分页参数在存储过程中分页
			if(largeQueryMode && (sql.trim().toUpperCase().startsWith("EXEC ") || sql.trim().toUpperCase().startsWith("CALL "))){
				int pageNo = CommonFunc.getIntValueFromParams(extraParams, "pageNo", 1);
				int pageRows = CommonFunc.getIntValueFromParams(extraParams, "pageRows", 30);
				
				rst.open(sql, maxRowCount, maxExecTime, BDOUtil.queryInfo2Map((queryInfos != null && queryInfos.length > 0) ? queryInfos[0] : null), pageRows * (pageNo - 1) + 1, pageRows * pageNo);
			}else{
				// Only the first QueryInfo supplies the field mapping, even when several are
				// joined.
				rst.open(sql, maxRowCount, maxExecTime, BDOUtil.queryInfo2Map((queryInfos != null && queryInfos.length > 0) ? queryInfos[0] : null));
			}
			logger.debug("****************BDV Query SQL:" + sql);
			return rst;
		} catch (Exception ex) {
			rst.close();
			// Closes the dataset before rethrowing, and puts the SQL text in the message so the
			// failing statement is visible.
			throw new BDOExeException(sql, "查询SQL：" + sql + "\r\n详细信息：" + ex.getMessage());
		}
	}

	/**
	 * 处理参数
	 * @param aSql
	 * @return
	 */
	public static String dealParam(String aSql) {
		// Replaces every brace placeholder left in the SQL with a default value. The text after |
		// is used when present; otherwise the value is 1900-01-01 after a single quote, double
		// quote or #, and 0 elsewhere. For example, a='{d}' becomes a='1900-01-01', n={x|5}
		// becomes n=5, and a placeholder at the very start always becomes 0.
		StringBuffer sqlStr = new StringBuffer(aSql);
		StringBuffer result = new StringBuffer();

		int posLeft = sqlStr.indexOf("{");
		while (posLeft != -1) {
			int posRight = sqlStr.indexOf("}");
			// Looks for the first closing brace after the opening one; an earlier } belongs to
			// text already copied.
			while (posRight != -1 && posRight < posLeft) {
				posRight = sqlStr.indexOf("}", posRight + 1);
			}
			
			result.append(sqlStr.substring(0, posLeft));
			
			if (posRight == -1) {//无右花括号时就立即退出循环，以免因此造成数据的丢失
				break;
			}
			
			if (posLeft != 0) {
				String defValue = null;
				String pName = sqlStr.substring(posLeft + 1, posRight);

				if (StringUtils.isNotEmpty(pName) && pName.indexOf("|") > -1) {
					// String.split drops trailing empty parts, so {x|} gives only ["x"]; defValue
					// stays null and the type-based default applies.
					String[] param = pName.split("\\|");
					if (!ArrayUtils.isEmpty(param) && param.length > 1) {
						defValue = param[1];
					}
				}

				char c = sqlStr.charAt(posLeft - 1);

				// 前括号为单引号或双引号或井号的，为其他类型，根据该类型参数设默认值
				if (c == '\'' || c == '"' || c == '#') {
					if (defValue == null) {
						result.append("1900-01-01");
					} else {
						result.append(defValue);
					}
				} else {
					if (defValue == null) {
						result.append("0");
					} else {
						result.append(defValue);
					}
				}
			} else {
				result.append("0");
			}

			// Deletes the consumed text, so the next search starts after this placeholder.
			sqlStr.delete(0, posRight + 1);

			posLeft = sqlStr.indexOf("{");
		}
		result.append(sqlStr);
		return result.toString();
	}

	/**
	 * 请求数据
	 * @param connector 内存数据库连接对象，也代表了一个内存数据库
	 * @param params 传入的参数列表
	 * @return 请求返回的数据集
	 * @throws SQLException
	 */
	public DNDataset requestData4Memory(Connector connector, 
			Parameter[] params) throws SQLException {
		// Used for an in-memory database: grouped SQL with parameters filled in, without
		// processing definitions or SQLOperator, opened with limits of 0.
		DNDataset rst = connector.getDataset();

		String str = constructAndFillSql(params,true);

		if (this.connectionInfo.getClass().equals(JavaDbConnectionInfo.class)
				|| this.connectionInfo.getClass().equals(OldConnectionInfo.class)
				|| this.connectionInfo.getClass().equals(JdbcConnectionInfo.class))
			str = CommonFunc.dealParam(str);

		try {
			rst.open(str, 0, 0, BDOUtil.queryInfo2Map((queryInfos != null && queryInfos.length > 0) ? queryInfos[0] : null));
			return rst;
		} catch (Exception ex) {
			rst.close();
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * Returns the dataset wrapped with a row count and a row limit. The limit is read from the
	 * pool connection's maxRowCount property and is -1 when absent. A failed pool lookup is only
	 * logged, and the original connection info is used.
	 */
	public OutputManager requestDataWithMgr(Header header, BusinessDataObject bdo, String socketName, Parameter[] params , ConnectionInfo newConInfo, 
			boolean fetchRsRowCount, ProcessDefine[] defines, DNParameter[] extraParams, int maxRowCount, int maxExecTime) throws SQLException {
		int rsRowCount = 0;
		int limitNumber = -1;
		
		ConnectionInfo conInfo = newConInfo == null ? this.connectionInfo : newConInfo;
		try {
			conInfo = com.valrerio.db.pool.DBConnPoolManager.getInstance()
														.getPool(DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), 
																						conInfo.getName())).getConnectionInfo();
		} catch (Exception ex) {
			logger.info("获取连接失败(" + ex.getMessage() + ")");
		}

		String limitNumberStr = null;
		if(conInfo != null && conInfo.fetchParams() != null){
			limitNumberStr = conInfo.fetchParams().getProperty("maxRowCount");
		}
		if(StringUtils.isNotBlank(limitNumberStr)){
			limitNumber = Integer.parseInt(limitNumberStr);
		}
		
		if(fetchRsRowCount){
			String sql = null;
			try {
				// Builds the count SQL without extraParams, so it is neither paged nor turned into
				// a count form. Errors are printed and the count stays 0.
				sql = buildSql(header,bdo,socketName,params,defines,null,false);
				
				rsRowCount = BDOUtil.fetchRsRowCount(header.getTargetVolume(),newConInfo == null ? this.connectionInfo : newConInfo, sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// When no count is requested, the caller's maxRowCount is replaced: -5 becomes 1, and
			// any other value becomes -1.
			if(maxRowCount == -5){
				maxRowCount = 1;
			}else{
				maxRowCount = -1;
			}
		}
		
		boolean largeQueryMode = CommonFunc.getBooleanValueFromParams(extraParams, "largeQueryMode", false);
		if(largeQueryMode){
			int pageNo = CommonFunc.getIntValueFromParams(extraParams, "pageNo", 1);
			
			if(pageNo == 1){
				try {
					// largeRowCount true makes sqlParseOperator produce the count form. Only the
					// first page runs it, and procedure calls are never counted.
					String sql = buildSql(header,bdo,socketName,params,defines,extraParams,true);
					
					if(!(sql.trim().toUpperCase().startsWith("EXEC ") || sql.trim().toUpperCase().startsWith("CALL "))){
						if(!isNotLargeQueryDB(header)){
							rsRowCount = BDOUtil.getRsRowCount(header.getTargetVolume(),newConInfo == null ? this.connectionInfo : newConInfo, sql);
						}else{
							// -1 marks database types for which isNotLargeQueryDB reports that
							// paged counting is not supported.
							rsRowCount = -1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		DNDataset dataset = requestData(header,bdo,socketName,params,newConInfo,defines,extraParams,maxRowCount,maxExecTime);
		
		// A count of 0, whether it came from the query or was never set, is replaced by the number
		// of rows the dataset reports.
		if(dataset != null && rsRowCount == 0){
			rsRowCount = dataset.getRealRowCount();
		}
		
		OutputManager mgr = new OutputManager(dataset);
		mgr.setLimitNumber(limitNumber);
		// onlyWarn follows fetchRsRowCount, so the limit is flagged as a warning only when a count
		// was requested.
		mgr.setOnlyWarn(fetchRsRowCount);
		mgr.setRsRowCount(rsRowCount);
		return mgr;
	}

	/**
	 * A non-empty socketName asks the business object for socket SQL, using the first QueryInfo.
	 * An empty result falls back to this definition's SQL, and buildGroup is true only when there
	 * is no socket.
	 */
	private String buildSql(Header header,BusinessDataObject bdo, String socketName,Parameter[] params, ProcessDefine[] defines, DNParameter[] extraParams, boolean largeRowCount) throws Exception {
		String sql = null;
		if (!StringUtils.isEmpty(socketName)) {
			QueryInfo qi = null;
			if (!ArrayUtils.isEmpty(queryInfos)) {
				qi = queryInfos[0];
			}
			
			sql = bdo.buildSocketSQL(header, getConnectionInfoId(), qi, socketName);
		}
		
		if (StringUtils.isEmpty(sql)) {
			Parameter[] ps = null;
			// Parameters are passed as null, so placeholders stay in the SQL while SQLOperator
			// receives the enabled and disabled name lists; they are filled only at the end.
			sql = constructAndFillSql(ps,StringUtils.isEmpty(socketName));
		}
		
		// Procedure calls are not wrapped by processQuery, because a call cannot be a derived
		// table.
		if (!(sql.trim().toUpperCase().startsWith("EXEC ") || sql.trim().toUpperCase().startsWith("CALL "))){
			sql = processQuery(header, defines, sql);
		}
		
		// A missing sqlParserEnabled parameter returns "", which runs the parser; only an empty
		// value or "true" in any case enables it.
		String pEnabled = fetchParamValue(params, "sqlParserEnabled");
		// sql Parser
		if (sql.trim().toUpperCase().startsWith("EXEC ") || sql.trim().toUpperCase().startsWith("CALL ")){
			pEnabled = "false";
		}
		if (StringUtils.isEmpty(pEnabled) || pEnabled.equalsIgnoreCase("true")) {
			sql = sqlParseOperator(header,params, sql, extraParams, largeRowCount);
		}
		sql = replaceParamValue(params, sql);
		return sql;
	}

	private Parameter[] getMultiSelParams(Parameter[] params) {
		if (ArrayUtils.isEmpty(params)) {
			return null;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				continue;
			}
			String value = params[i].getValue();
			if (!StringUtils.isEmpty(value) && value.indexOf(",") > -1) {
				list.add(params[i]);
			}
		}
		return (Parameter[]) list.toArray(new Parameter[] {});
	}

	/**
	 * 配置文件查询条件操作类型转换
	 * 
	 * @param params
	 *            参数值
	 * @param sql
	 *            待转换的SQL语句
	 * @return 转换后的SQL
	 */
	private String sqlParseOperator(Header header, Parameter[] params, String sql, DNParameter[] extraParams, boolean largeRowCount) throws SQLParserException {
		
		// Returns the SQL unchanged when it is empty, or when there are no parameters and
		// large-query mode is off.
		boolean largeQueryMode = CommonFunc.getBooleanValueFromParams(extraParams, "largeQueryMode", false);
		
		if (StringUtils.isEmpty(sql) || (ArrayUtils.isEmpty(params) && !largeQueryMode)) {
			return sql;
		}
		
		String dbType = fetchDbType(header);
		SQLOperator sqlOp = new SQLOperator(dbType);

		// Disabled names are computed first, because the enabled list leaves them out.
		String[] disParams = fetchDisableParams(params);
		String[][] likeParams = fetchParams(params, "PA_LikeParams");
		String[][] inParams = fetchParams(params, "PA_InParams");
		String[] enbParams = fetchEnableParams(params, disParams);

		// 大表查询，对SQL处理
		if(largeQueryMode && !isNotLargeQueryDB(header)){
			if(largeRowCount){
				try {
					sql = sqlOp.parseCountSql(sql, enbParams, disParams,likeParams, inParams);
				} catch (TranslateException e1) {
					//汇总处理报错时，返回原SQL，执行得出汇总结果
					return sql;
				}
			}else{
				int pageNo = CommonFunc.getIntValueFromParams(extraParams, "pageNo", 1);
				int pageRows = CommonFunc.getIntValueFromParams(extraParams, "pageRows", 30);
				sql = sqlOp.parse(sql, enbParams, disParams, likeParams, inParams, pageRows, pageNo);
			}
		}else{
			sql = sqlOp.parse(sql, enbParams, disParams, likeParams, inParams);
		}
		
		return sql;
	}

	/**
	 * For example, with a="1", b="" and PA_DisableParams="a", the disabled names are [a, b] and
	 * the enabled names are [PA_DisableParams]. The control parameter has a non-empty value, so it
	 * is listed as enabled.
	 */
	private String[] fetchEnableParams(Parameter[] params, String[] disParams) {
		if (ArrayUtils.isEmpty(params)) {
			return null;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < params.length; i++) {
			String value = params[i].getValue();
			if (!StringUtils.isEmpty(value)) {
				if (ArrayUtils.isEmpty(disParams)
						|| !ArrayUtils.contains(disParams, params[i].getName())) {
					list.add(params[i].getName());
				}
			}
		}
		return (String[]) list.toArray(new String[] {});
	}

	/**
	 * PA_LikeParams="x,y" yields [[x, value of x], [y, value of y]], and names with no matching
	 * parameter get "". Names are not trimmed, so "x, y" looks up " y". Returns null when the
	 * control parameter is empty or absent.
	 */
	private String[][] fetchParams(Parameter[] params, String name) {
		if (ArrayUtils.isEmpty(params)) {
			return (String[][]) null;
		}
		String[][] result = (String[][]) null;
		String tParam = fetchParamValue(params, name);
		if (!StringUtils.isEmpty(tParam)) {
			String[] ps = tParam.split(",");
			if (!ArrayUtils.isEmpty(ps)) {
				result = new String[ps.length][2];
				for (int i = 0; i < ps.length; i++) {
					result[i][0] = ps[i];
					result[i][1] = fetchParamValue(params, ps[i]);
				}
			}
		}

		return result;
	}

	/**
	 * Returns the value of the first parameter whose name matches exactly, case included. Returns
	 * "" for no parameters or no match; a match whose value is null returns null.
	 */
	private String fetchParamValue(Parameter[] params, String name) {
		if (ArrayUtils.isEmpty(params)) {
			return "";
		}
		for (int i = 0; i < params.length; i++) {
			if (params[i].getName().equals(name)) {
				return params[i].getValue();
			}
		}
		return "";
	}

	/**
	 * Collects the names listed in PA_DisableParams plus every parameter whose value is empty.
	 * Names that are empty or start with @ are skipped. Empty-valued names are not added twice,
	 * but duplicates within the listed part remain. Returns null only for an empty params array.
	 */
	private String[] fetchDisableParams(Parameter[] params) {
		if (ArrayUtils.isEmpty(params)) {
			return null;
		}
		ArrayList list = new ArrayList();
		String disParams = fetchParamValue(params, "PA_DisableParams");
		if (!StringUtils.isEmpty(disParams)) {
			String[] ps = disParams.split(",");
			if (!ArrayUtils.isEmpty(ps)) {
				for (int i = 0; i < ps.length; i++) {
					list.add(ps[i]);
				}
			}
		}
		for (int i = 0; i < params.length; i++) {
			String name = params[i].getName();
			if (StringUtils.isEmpty(name) || name.startsWith("@")) {
				continue;
			}
			String value = params[i].getValue();
			if (StringUtils.isEmpty(value)) {
				boolean bFind = false;
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					String ele = (String) iter.next();
					if (ele.equals(name)) {
						bFind = true;
						break;
					}
				}
				if (!bFind) {
					list.add(name);
				}
			}
		}
		return (String[]) list.toArray(new String[] {});
	}

	/**
	 * Defaults to oracle. jType 2 and 3 both map to sqlserver. Driver names are checked in order,
	 * so a driver containing SYBASE also gets the sqlserver dialect. Connection types other than
	 * these two stay oracle.
	 */
	private String fetchDbType(Header header) {
		String dbType = ORACLE;

		ConnectionInfo connInfo = this.connectionInfo;
		if (connInfo == null) {
			connInfo = com.valrerio.knowledge.db.DBUtil.getConnectionInfo(header.getTargetVolume(),
					this.connectionInfoId,"0");
		}
		if (connInfo instanceof JavaDbConnectionInfo) {
			int type = ((JavaDbConnectionInfo) connInfo).getJType();
			switch (type) {
			case 1:
				dbType = ORACLE;
				break;
			case 2:
				dbType = SQLSERVER;
				break;
			case 3:
				dbType = SQLSERVER;
				break;
			case 4:
				dbType = DB2;
				break;
			case 5:
				dbType = MYSQL;
				break;
			default:
				dbType = ORACLE;
			}
		} else if (connInfo instanceof JdbcConnectionInfo) {
			String driver = ((JdbcConnectionInfo) connInfo).getDriver();
			if (driver.toUpperCase().indexOf("ORACLE") != -1) {
				dbType = ORACLE;
			} else if (driver.toUpperCase().indexOf("SYBASE") != -1) {
				dbType = SQLSERVER;
			} else if (driver.toUpperCase().indexOf("SQLSERVER") != -1) {
				dbType = SQLSERVER;
			}else if(driver.toUpperCase().indexOf("DB2")!= -1){
				dbType = DB2;
			}else if(driver.toUpperCase().indexOf("MYSQL")!= -1){
				dbType = MYSQL;
			}else {
				dbType = ORACLE;
			}
		}

		return dbType;
	}
	
	/**
	 * 判断数据库类型，适用于大表查询
	 * @param header
	 * @return
	 */
	private boolean isNotLargeQueryDB(Header header){
		// Returns true, meaning no paging or count SQL, for database type codes 0, 2 and 4 and
		// when no connection info is found; any other code returns false.
		ConnectionInfo connInfo = this.connectionInfo;
		if(connInfo == null){
			connInfo = com.valrerio.knowledge.db.DBUtil.getConnectionInfo(header.getTargetVolume(),
					this.connectionInfoId,"0");
		}
		if(connInfo != null){
			int type = com.valrerio.db.DBUtil.getDatabaseType(connInfo);
			switch (type) {
			case 0:
				return true;
			case 2:
				return true;
			case 4:
				return true;
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * Each ProcessDefine edits one shared new QueryInfo. The original SQL becomes a parenthesized
	 * derived table with alias Proc_Query, and the columns default to Proc_Query.* when the
	 * definitions set none. Without connection info, the SQL is returned unwrapped.
	 */
	private String processQuery(Header header, ProcessDefine[] defines, String sql) {
		if (!ArrayUtils.isEmpty(defines)) {
			QueryInfo query = new QueryInfo();
			for (int i = 0; i < defines.length; i++) {
				defines[i].process(query);
			}
			if (ArrayUtils.isEmpty(query.getColumns())) {
				SelectField column = new SelectField();
				column.setFieldName("Proc_Query.*");
		
				query.setColumns(new SelectField[] { column });
			}
			TableDefinition tableDefine = new TableDefinition();
			tableDefine.setTableName("( \r\n" + sql + " \r\n)");
			tableDefine.setAlias("Proc_Query");
			
			query.setTables(new TableDefinition[] { tableDefine });
			ConnectionInfo connInfo = this.connectionInfo;
			if (connInfo == null) {
				connInfo = com.valrerio.knowledge.db.DBUtil
						.getConnectionInfo(header.getTargetVolume(),
								this.connectionInfoId,"0");
			}
			if (connInfo != null) {
				sql = query.constructQuerySQL(connInfo, null, true, null);
			}
		}
		return sql;
	}
	
	/**
	 * 更新数据
	 * @param updateType 数据更新的方式，共有三种，1插入，2更新，3增量更新（更新不存在的新增）
	 * @param allowError 是否允许出错,如果允许的话，表示如果某一条数据操作不成功，继续往下执行
	 * @param rowData 按照行,列的方式二维存放的数据
	 * @return 返回更新的状态，[i]代表第i行更新的状态,如果[][]->null代表操作正常，否则存放的是错误信息
	 * @throws SQLException 数据操作的错误
	 */
	public String[] writeBackData(Header header, int updateType, int[] primaryKeyIndexs, boolean allowError, String[][] rowData) throws SQLException{
		// Exactly one QueryInfo with exactly one table is required, because the generated
		// statements target that table. The definition's own query runs without parameters or
		// socket, and its field infos give column names and types. For update type 2, the same
		// dataset also serves as the row cursor, and it is closed in finally. The result has one
		// entry per input row, and "" marks success.
		if (queryInfos == null || queryInfos.length != 1 || queryInfos[0].getTables() == null || queryInfos[0].getTables().length != 1)
			throw new SQLException(res.getString("BDO_524"));
		DNDataset rs = requestData(header, null, null, null, null, null, null, 0, 0);
		try {
		if (rs.getFieldCount() <= 0)
			throw new SQLException(res.getString("BDO_525"));
		FieldInfo[] fields = rs.getFieldInfos();
		String[] result = null;
		switch (updateType) {
			case 1:
				result = insertData(fields, allowError, rowData);
				break;
			case 2:
				result = updateData(fields, primaryKeyIndexs, allowError, rowData, rs);
				break;
			case 3:
				result = updateInsertData(fields, primaryKeyIndexs, allowError, rowData);
				break;
			default:
				throw new SQLException(res.getString("BDO_526")+updateType);
		}
		return result;
		} finally {
			rs.close();
		}
	}
	
	/**
	 * 增量更新数据
	 * @param fields 字段集
	 * @param primaryKeyIndexs 关键字字段集合（索引）
	 * @param allowError 是否允许出现错误
	 * @param rowData 需要更新的数据
	 * @return 更新的错误信息集
	 * @throws SQLException
	 */
	private String[] updateInsertData(FieldInfo[] fields, int[] primaryKeyIndexs, boolean allowError, String[][] rowData) throws SQLException{
		// For each row, tries an UPDATE by key and falls back to an INSERT when no row is
		// affected. Each call opens its own connection and closes it in finally. With allowError
		// false, the first SQLException stops the loop, and rows already written are not undone
		// here.
		Connector con = null;
		try {
			con = (Connector)connectionInfo.connectorClass().newInstance();
			con.connect(connectionInfo);
		} catch (Exception ex) {
			throw new SQLException(ex.getMessage());
		}
		try {
		List errorList = new ArrayList();
		int iCount = rowData.length;
		for (int i = 0;i<iCount;i++){
			String sql = createUpdateSql(fields, primaryKeyIndexs, rowData[i]);
			try {
				int affectRow = con.execSql(sql);
				if (affectRow < 1){//如果没有更新到数据,需要执行插入操作
					sql = createInsertSql(fields, rowData[i]);
					try {
						if (con.execSql(sql) > 0){
							errorList.add("");
						}else{
							errorList.add(res.getString("BDO_528"));
						}
					} catch (SQLException ex) {
						if(!allowError)
							throw ex;
						errorList.add(ex.getMessage());
					}
				}else{
					errorList.add("");
				}
			} catch (SQLException ex) {
				if(!allowError)
					throw ex;
				errorList.add(ex.getMessage());
			}
		}
		return (String[])errorList.toArray(new String[]{});
		} finally {
			con.close();
		}
	}
	
	/**
	 * 更新数据
	 * @param fields 字段集合
	 * @param primaryKeyIndexs 关键字索引集合
	 * @param allowError 是否允许错误
	 * @param rowData 背写的数据
	 * @param rs 数据集
	 * @return 返回的错误集
	 * @throws SQLException
	 */
	private String[] updateData(FieldInfo[] fields, int[] primaryKeyIndexs, boolean allowError, String[][] rowData, DNDataset rs) throws SQLException{
		Connector con = null;
		try {
			con = (Connector)connectionInfo.connectorClass().newInstance();
			con.connect(connectionInfo);
		} catch (Exception ex) {
			throw new SQLException(ex.getMessage());
		}
		try {
		List errorList = new ArrayList();
		int iCount = rowData.length;
		for (int i = 0;i<iCount;i++){
			if (!rs.eof()){
				String sql = createUpdateSql(fields, primaryKeyIndexs, rowData[i],rs);
				try {
					if (con.execSql(sql) > 0){
						errorList.add("");
					}else{
						errorList.add(res.getString("BDO_531"));
					}
				} catch (SQLException ex) {
					if(!allowError)
						throw ex;
					errorList.add(ex.getMessage());
				}
			}else{
				errorList.add(res.getString("BDO_532"));
			}
			rs.moveNext();
		}
		return (String[])errorList.toArray(new String[]{});
		} finally {
			con.close();
		}
	}

	/**
	 * 构建更新数据的SQL语句(通过主键)
	 * @param fields 字段信息
	 * @param primaryKeyIndexs 主键的索引
	 * @param data 更新的数据
	 * @return 更新的SQL语句
	 */
	private String createUpdateSql(FieldInfo[] fields, int[] primaryKeyIndexs, String[] data) {
		// SET lists every field, key columns included, and WHERE uses only the key indexes that
		// are within both the fields and the row. For example, with fields (ID numeric, NAME
		// CHAR), data ["7","Bo"] and keys [0], the result is UPDATE T SET ID=7, NAME='Bo' WHERE
		// ID=7.
		if (primaryKeyIndexs == null ||primaryKeyIndexs.length == 0)
			return "";
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append(queryInfos[0].getTables()[0].getTableName()).append(" SET ");
		int count = fields.length;
		for (int i = 0;i<count;i++){
			sql.append(fields[i].getFieldName()).append("=");
			// Only java.sql.Types.CHAR is always quoted; other types go through toSqlLiteral, so a
			// VARCHAR value 007 is written unquoted. Missing trailing cells become '' for both
			// kinds.
			if (fields[i].getType() == java.sql.Types.CHAR)//如果是字符型
				sql.append("'").append((i < data.length) ? StringEscapeUtils.escapeSql(data[i]) : "").append("'");
			else
				sql.append(toSqlLiteral((i < data.length) ? data[i] : ""));
			if (i < count - 1)
				sql.append(", ");
		}
		sql.append(" WHERE ");
		int currentCount = 0;
		int count1 = primaryKeyIndexs.length;
		for (int i = 0;i<count1;i++){
			int index = primaryKeyIndexs[i];
			if (index < 0 || index >= fields.length || index >= data.length)//如果关键字段没有设置，并且该行数据满足的字段小于关键字段所需的字段数，可能不更新也可能导致数据全部更新
					continue;
			currentCount++;
			if (currentCount != 1)
				sql.append(" AND ");
			sql.append(fields[index].getFieldName()).append("=");
			if (fields[index].getType() == java.sql.Types.CHAR)
				sql.append("'").append(StringEscapeUtils.escapeSql(data[index])).append("'");
			else
				sql.append(toSqlLiteral(data[index]));
		}
		return sql.toString();
	}
	
	/**
	 * 通过行读取数据,生成SQL语句
	 * @param fields 字段信息
	 * @param primaryKeyIndexs 主键索引
	 * @param data 更新的数据
	 * @param rs 更新数据对应的行
	 * @return 更新的SQL语句
	 */
	private String createUpdateSql(FieldInfo[] fields, int[] primaryKeyIndexs, String[] data, DNDataset rs) {
		// SET leaves out the key columns. Without keys, SET lists all fields and WHERE matches
		// every column of the current dataset row by its old value, so the row is found by its
		// full contents.
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append(queryInfos[0].getTables()[0].getTableName()).append(" SET ");
		int iCount = 0;
		int count = fields.length;
		for (int i = 0;i<count;i++){
			//判断该字段是否包含在主键里
			if (primaryKeyIndexs != null){
				boolean exist = false;
				for(int j =0;j<primaryKeyIndexs.length;j++){
					if (primaryKeyIndexs[j] == i){
						exist = true;
						break;
					}
				}
				if (exist)
					continue;
			}
			
			iCount++;
			if (iCount != 1)
				sql.append(", ");
			sql.append(fields[i].getFieldName()).append("=");
			if (fields[i].getType() == java.sql.Types.CHAR)//如果是字符型
				sql.append("'").append((i < data.length) ? StringEscapeUtils.escapeSql(data[i]) : "").append("'");
			else
				sql.append(toSqlLiteral((i < data.length) ? data[i] : ""));
		}
		sql.append(" WHERE ");
		if (primaryKeyIndexs == null || primaryKeyIndexs.length == 0){//没有设置关键字段
			int currentCount = 0;
			int count1 = rs.getFieldCount();
			for (int i = 0;i<count1;i++){
				currentCount++;
				if (currentCount != 1)
					sql.append(" AND ");
				sql.append(fields[i].getFieldName()).append("=");
				if (fields[i].getType() == java.sql.Types.CHAR)
					sql.append("'").append(StringEscapeUtils.escapeSql(rs.getField(i).getValue())).append("'");
				else
					sql.append(toSqlLiteral(rs.getField(i).getValue()));
			}
		}else{
			int currentCount = 0;
			int count1 = primaryKeyIndexs.length;
			for (int i = 0;i<count1;i++){
				int index = primaryKeyIndexs[i];
				if (index < 0 || index >= fields.length || index >= data.length)//如果关键字段没有设置，并且该行数据满足的字段小于关键字段所需的字段数，可能不更新也可能导致数据全部更新
						continue;
				currentCount++;
				if (currentCount != 1)
					sql.append(" AND ");
				sql.append(fields[index].getFieldName()).append("=");
				if (fields[index].getType() == java.sql.Types.CHAR)
					sql.append("'").append(StringEscapeUtils.escapeSql(data[index])).append("'");
				else
					sql.append(toSqlLiteral(data[index]));
			}
		}
		return sql.toString();
	}
	
	/**
	 * 插入功能
	 * @param fields 数据类型信息
	 * @param allowError 是否允许出错
	 * @param rowData 需要插值的数据
	 * @return 返回的错误信息集
	 * @throws SQLException 操作数据库发生失败
	 */
	private String[] insertData(FieldInfo[] fields, boolean allowError, String[][] rowData) throws SQLException{
		Connector con = null;
		try {
			con = (Connector)connectionInfo.connectorClass().newInstance();
			con.connect(connectionInfo);
		} catch (Exception ex) {
			throw new SQLException(ex.getMessage());
		}
		try {
		List errorList = new ArrayList();
		int iCount = rowData.length;
		for (int i = 0;i<iCount;i++){
			String sql = createInsertSql(fields, rowData[i]);
			try {
				if (con.execSql(sql) > 0){
					errorList.add("");
				}else{
					errorList.add(res.getString("BDO_565"));
				}
			} catch (SQLException ex) {
				if(!allowError)
					throw ex;
				errorList.add(ex.getMessage());
			}
		}
		return (String[])errorList.toArray(new String[]{});
		} finally {
			con.close();
		}
	}
	
	/**
	 * 通过一行记录生成对应的插值SQL
	 * @param fields 字段类型
	 * @param data 数据
	 * @return 插值语句
	 */
	private String createInsertSql(FieldInfo[] fields, String[] data) {
		// Column list and values follow the dataset's field order; cells missing at the end of the
		// row are written as ''.
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ").append(queryInfos[0].getTables()[0].getTableName()).append(" (");
		int count = fields.length;
		for (int i = 0;i<count;i++){
			sql.append(fields[i].getFieldName());
			if (i != count -1)
				sql.append(", ");
		}
		sql.append(") VALUES (");
		int count1 = fields.length;
		for (int i = 0;i<count1;i++){
			if (fields[i].getType() == java.sql.Types.CHAR)//如果是字符型
				sql.append("'").append((i < data.length) ? StringEscapeUtils.escapeSql(data[i]) : "").append("'");
			else
				sql.append(toSqlLiteral((i < data.length) ? data[i] : ""));
			if (i != count1 -1)
				sql.append(", ");
		}
		sql.append(")");
		return sql.toString();
	}

	/**
	 * 通过帐套名称设置连接信息
	 * @param targetVolume
	 */
	public void createConnInfo(String targetVolume) {
		// Always replaces the current connection info, unlike fillConnInfo.
		ConnectionInfo connInfo = com.valrerio.knowledge.db.DBUtil.getConnectionInfo(
				targetVolume, connectionInfoId,"0");
		putConnectionInfo(connInfo);
	}

	@Override
	public boolean equals(Object obj) {
		// drillFields are not compared; queryInfos are compared element by element with
		// Arrays.equals.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DataSourceDef other = (DataSourceDef) obj;
		if (this.connectionInfo == null) {
			if (other.connectionInfo != null)
				return false;
		} else if (!this.connectionInfo.equals(other.connectionInfo))
			return false;
		if (this.connectionInfoId == null) {
			if (other.connectionInfoId != null)
				return false;
		} else if (!this.connectionInfoId.equals(other.connectionInfoId))
			return false;
		if (this.manuallyEdited != other.manuallyEdited)
			return false;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		if (!Arrays.equals(this.queryInfos, other.queryInfos))
			return false;
		if (this.sql == null) {
			if (other.sql != null)
				return false;
		} else if (!this.sql.equals(other.sql))
			return false;
		return true;
	}
	
	/**
	 * 填充数据源
	 * @param targetVolume 帐套名称
	 */
	public void fillConnInfo(String targetVolume) {
		// Only fills the connection when none is set, so an existing connection is kept.
		if (this.connectionInfo == null) {
			ConnectionInfo connInfo = com.valrerio.knowledge.db.DBUtil.getConnectionInfo(
					targetVolume, getConnectionInfoId(),"0");
			putConnectionInfo(connInfo);
		}
	}
}
