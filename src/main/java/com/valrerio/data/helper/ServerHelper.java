/*
 * Connects the report data layer to the DN server: each public static method builds a request from
 * a data-source name, sends it through DNServer.getService(), and turns the response into local
 * types. execBdo and getSdoDatas return DataSet rows, and the private helpers translate
 * conditions, orders, parameters and field metadata for them. The write-related methods describe
 * how a BDO can be written back, whether by a writability check, a target table, a dynamic-data
 * interface or a stored procedure. No state is kept between calls, but execBdo writes
 * sqlParserEnabled into the caller's params map and reports server failures through the caller's
 * warns list instead of throwing.
 */
package com.valrerio.data.helper;

import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.FilterListProcess;
import com.valrerio.bdo.OrderByField;
import com.valrerio.bdo.Parameter;
import com.valrerio.bdo.ProcessDefine;
import com.valrerio.bdo.SearchCondition;
import com.valrerio.bdo.data.DynamicData;
import com.valrerio.data.Condition;
import com.valrerio.data.Field;
import com.valrerio.data.Order;
import com.valrerio.data.WriteCheckResult;
import com.valrerio.data.WriteInterfaceInfo;
import com.valrerio.data.WriteProInfo;
import com.valrerio.data.WriteTableInfo;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.data.datasource.SdoDataSource;
import com.valrerio.data.exception.DataLimitException;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.StaticDataSet;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CheckBDOWritableRequest;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.request.GetBDOQuerySqlRequest;
import com.valrerio.knowledge.request.GetBDOWriteTableInfoRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.CheckBDOWritableResponse;
import com.valrerio.knowledge.response.ExecuteBDOResponse;
import com.valrerio.knowledge.response.GetBDOQuerySqlResponse;
import com.valrerio.knowledge.response.GetBDOWriteTableInfoResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class ServerHelper {
	/**
	 * Runs a named BDO on the server and returns its rows. Server failures are appended to warns
	 * and an empty DataSet is returned, so callers must inspect warns rather than rely on an
	 * exception. fields renames result columns, conds and orders become one server-side filter and
	 * sort process, and pageNo, pageRows and cacheId are sent as text extra parameters.
	 */
	public static DataSet execBdo(Header header, BdoDataSource dataSource,
			Map params, Field[] fields, List warns, Condition[] conds,
			Order[] orders, String[] addonsFields, boolean largeQueryMode,
			int pageNo, int pageRows, String cacheId) throws Exception {
		// With no BDO name there is nothing to run, so an empty DataSet is returned without
		// contacting the server.
		if (StringUtils.isEmpty(dataSource.getBdoName())) {
			return new DataSet();
		}

		// -1 is sent as the fetch count; the code sets no other row limit.
		int maxRowCount = -1;

		// Looks up the BDO's file property only to copy its sqlParserEnabled setting into params
		// before they are converted; if the lookup fails or finds nothing, the query still runs
		// without that setting.
		SelectDNObjectsRequest sReq = new SelectDNObjectsRequest();
		sReq.setDnObjectType(Const.ID_FILEPROPERTY);
		sReq.setName(dataSource.getBdoName());
		sReq
				.setExtraParams(new DNParameter[] {
						new DNParameter("option", "0"),
						new DNParameter("notNeedVerifyAuthId", "1") });
		SelectDNObjectsResponse sResp = DNServer.getService()
				.selectDNObjects(header, sReq);
		if (sResp != null && sResp.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {
			if (sResp.getItemCount() > 0) {
				FileProperty file = (FileProperty) sResp.getItems()[0];
				String sqlParserEnabled = getParamValue(file.getParamsString(),
						"sqlParserEnabled");
				if (StringUtils.isNotBlank(sqlParserEnabled)) {
					// This writes into the caller's map, so the entry remains there after the call
					// returns.
					params.put("sqlParserEnabled", sqlParserEnabled);
				}
			}
		}

		ExecuteBDORequest req = new ExecuteBDORequest();

		req.setBdoName(dataSource.getBdoName());
		req.setSocketName(dataSource.getSocketName());
		req.setCacheId(-1);
		req.setFetchCount(maxRowCount);
		req.setNeedFieldInfo(true);
		req.setParameters(getBdoParameters(params));

		// This is null when there are neither conditions nor orders, and in that case no processes
		// are set on the request.
		ProcessDefine[] process = processConds(conds, orders);
		if (process != null) {
			req.setProcesses(process);
		}

		DNParameter p1 = new DNParameter();
		p1.setName("receiveBaseData");
		p1.setValue("1");

		DNParameter p2 = new DNParameter();
		p2.setName("largeQueryMode");
		p2.setValue(largeQueryMode ? "1" : "0");

		DNParameter p3 = new DNParameter();
		p3.setName("pageNo");
		p3.setValue(pageNo + "");

		DNParameter p4 = new DNParameter();
		p4.setName("pageRows");
		p4.setValue(pageRows + "");

		DNParameter p5 = new DNParameter();
		p5.setName("reportCache");
		p5.setValue(cacheId + "");

		DNParameter p6 = new DNParameter();
		p6.setName("notNeedVerifyAuthId");
		p6.setValue("1");

		req.setExtraParams(new DNParameter[] { p1, p2, p3, p4, p5, p6 });

		ExecuteBDOResponse resp =

		DNServer.getService().executeBDO(header, req);

		if (resp == null) {
			warns.add(new Exception("Response为NULL!"));
			return new DataSet();
		}
		// Server error -10024 is wrapped in DataLimitException so that its message carries the
		// tuning advice; any other error becomes a plain Exception.
		if (resp.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			if (resp.getError().getErrorType() == -10024) {
				warns.add(new DataLimitException(resp.getError().getErrorInfo()));
			} else {
				warns.add(new Exception(resp.getError().getErrorInfo()));
			}
			return new DataSet();
		}

		// Column names are renamed through fields before the rows are attached.
		DataSet ds = new DataSet(convertFields(resp.getFieldInfos(), fields),
				resp.fetchDatas());
		if (largeQueryMode) {
			ds.setRealRowCount(resp.getOriginalRowCount());
		}
		ds.setSql(resp.getSql());
		return ds;
	}
	
	/**
	 * Fetches a static data set by name. Unlike execBdo, it throws on a null or failed response.
	 * It uses the first returned item and leaves its field names unmapped.
	 */
	public static DataSet getSdoDatas (Header header, SdoDataSource dataSource) throws Exception{
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		req.setDnObjectType(Const.ID_STATIC_DATA_SET);
		req.setName(dataSource.getName());
		SelectDNObjectsResponse resp = DNServer.getService().selectDNObjects(header, req);
		if (resp == null) {
			throw new Exception("获取SDO出错，错误信息：Response为NULL!");
		}
		if (resp.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			throw new Exception("获取SDO出错，错误信息："
					+ resp.getError().getErrorInfo());
		}
		StaticDataSet sd = (StaticDataSet) resp.getItems()[0];
		return new DataSet(convertFields(sd.getFields(), null), sd.fetchDatas());
	}

	/**
	 * Packs all conditions and orders into a single FilterListProcess, so the server receives them
	 * as a one-element process array.
	 */
	private static ProcessDefine[] processConds(Condition[] conds,
			Order[] orders) {
		if (ArrayUtils.isEmpty(conds) && ArrayUtils.isEmpty(orders)) {
			return null;
		}

		FilterListProcess process = new FilterListProcess();

		if (!ArrayUtils.isEmpty(conds)) {
			SearchCondition[] sConds = new SearchCondition[conds.length];
			for (int i = 0; i < conds.length; i++) {
				SearchCondition sCond = new SearchCondition();
				// A join symbol links a condition to the one before it, so the first condition
				// gets none; for conditions A and B, B is joined to A by B's bound symbol.
				if (i > 0) {
					sCond.setJoinCond(conds[i].getBoundSymbol());
				}
				sCond.setFieldName(conds[i].getFieldName());
				sCond.setOperatorType(conds[i].getOperator());
				sCond.setMatchType(conds[i].getValueType());
				sCond.setMatchValue(conds[i].getValue());
				sConds[i] = sCond;
			}
			process.setConditons(sConds);
		}

		if (!ArrayUtils.isEmpty(orders)) {
			OrderByField[] sOrders = new OrderByField[orders.length];
			for (int i = 0; i < orders.length; i++) {
				OrderByField sOrder = new OrderByField();
				sOrder.setFieldName(orders[i].getField());
				sOrder.setSortType(orders[i].getType());
				sOrders[i] = sOrder;
			}
			process.setSorts(sOrders);
		}
		return new ProcessDefine[] { process };
	}

	/**
	 * Builds Field objects from server field info, replacing each name with the as-name of the
	 * first maps entry whose name matches it case-insensitively; names with no match are kept. For
	 * example, server field CUST_ID with a maps entry named cust_id and as-named customer becomes
	 * customer. Empty input returns null, not an empty array.
	 */
	private static Field[] convertFields(FieldInfo[] fields, Field[] maps) {

		if (ArrayUtils.isEmpty(fields)) {
			return null;
		}

		List list = new ArrayList();

		for (int i = 0; i < fields.length; i++) {
			String fName = fields[i].getFieldName();
			if (!ArrayUtils.isEmpty(maps)) {
				for (int j = 0; j < maps.length; j++) {
					if (maps[j].getName().equalsIgnoreCase(fName)) {
						fName = maps[j].getAsName();
						break;
					}
				}
			}

			Field f = new Field(fName, fields[i].getDisplayName(), fields[i]
					.getBdoId(), fields[i].getType(), fields[i].isGrouped(),
					fields[i].getSortRule(), convertFieldAgg(fields[i]
							.getAggregateType()));
			list.add(f);
		}
		return (Field[]) list.toArray(new Field[] {});
	}

	/**
	 * Works like convertFields without the renaming, and also carries precision, numeric scale,
	 * actual size and auto-increase for the write-table description built in getBDOWriteTableInfo.
	 */
	private static Field[] convertFieldsAllInfo(FieldInfo[] fields) {

		if (ArrayUtils.isEmpty(fields)) {
			return null;
		}

		List list = new ArrayList();

		for (int i = 0; i < fields.length; i++) {
			Field f = new Field(fields[i].getFieldName(), fields[i]
					.getDisplayName(), fields[i].getBdoId(),
					fields[i].getType(), fields[i].isGrouped(), fields[i]
							.getSortRule(), convertFieldAgg(fields[i]
							.getAggregateType()), fields[i].getPrecision(),
					fields[i].getNumericScale(), fields[i].getActualSize(),
					fields[i].isAutoIncrease());
			list.add(f);
		}
		return (Field[]) list.toArray(new Field[] {});
	}

	// Maps the server's aggregate type codes to the codes used by Field
	private static int convertFieldAgg(int aggType) {
		// Server codes 1 and 2 swap places, codes 0 and 3 to 5 pass through unchanged, and any
		// other code falls back to 0.
		switch (aggType) {
		case 0:
			return 0;
		case 1:
			return 2;
		case 2:
			return 1;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		default:
			return 0;
		}
	}

	/**
	 * Each map entry becomes a Parameter whose value is also its default value. Keys and values
	 * must be Strings, or the casts throw ClassCastException. A null or empty map yields an empty
	 * array, never null.
	 */
	private static Parameter[] getBdoParameters(Map params) {
		List list = new ArrayList();
		if (params != null && params.size() > 0) {
			Set set = params.entrySet();
			for (Iterator it = set.iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Parameter param = new Parameter();
				param.setName((String) entry.getKey());
				param.setValue((String) entry.getValue());
				param.setDefaultValue((String) entry.getValue());
				list.add(param);
			}
		}

		return (Parameter[]) list.toArray(new Parameter[] {});
	}

	/**
	 * Reads one value from a semicolon-separated name=value list: for "a=1;sqlParserEnabled=true"
	 * and the name sqlParserEnabled, it returns "true". Names match case-sensitively, and entries
	 * with no value such as "x=" or "x" are skipped. Only the text between the first and second
	 * '=' is returned, and null means the name was not found or the input was empty.
	 */
	private static String getParamValue(String params, String name) {
		if (StringUtils.isEmpty(params)) {
			return null;
		}
		String[] ps = params.split(";");
		if (ArrayUtils.isEmpty(ps)) {
			return null;
		}
		for (int i = 0; i < ps.length; i++) {
			if (StringUtils.isEmpty(ps[i])) {
				continue;
			}
			String[] p = ps[i].split("=");
			if (ArrayUtils.isEmpty(p) || p.length <= 1) {
				continue;
			}
			if (p[0].equals(name)) {
				return p[1];
			}
		}
		return null;
	}

	/**
	 * Asks the server whether the BDO can be written. The result starts as not writable, so the
	 * empty-name and server-error paths return false with an explanatory message in checkResults.
	 */
	public static WriteCheckResult checkBDOWritable(Header header,
			BdoDataSource dataSource) {
		WriteCheckResult result = new WriteCheckResult(false);
		if (StringUtils.isEmpty(dataSource.getBdoName())) {
			result.setCheckResults(new String[] { "数据适配器中BDO名称为空！" });
			return result;
		}

		CheckBDOWritableRequest request = new CheckBDOWritableRequest();
		request.setBdoName(dataSource.getBdoName());
		request.setSocketName(dataSource.getSocketName());

		CheckBDOWritableResponse response = DNServer.getService()
				.checkBDOWritable(header, request);
		if (response != null && response.getError() != null
				&& response.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			result
					.setCheckResults(new String[] { "调用checkBDOWritable接口失败，详细信息：！"
							+ response.getError().getErrorInfo() });
			return result;
		}

		result.setWritable(response.isWritable());
		result.setCheckResults(response.getCheckResults());
		return result;
	}

	/**
	 * Returns the table name, connection and full field details that the server reports for
	 * writing the given fields, or null for an empty BDO name or a server error.
	 */
	public static WriteTableInfo getBDOWriteTableInfo(Header header,
			BdoDataSource dataSource, String[] fields, String params) {
		if (StringUtils.isEmpty(dataSource.getBdoName())) {
			return null;
		}

		GetBDOWriteTableInfoRequest request = new GetBDOWriteTableInfoRequest();
		request.setBdoName(dataSource.getBdoName());
		request.setSocketName(dataSource.getSocketName());
		request.setFields(fields);
		request.setParams(params);
		GetBDOWriteTableInfoResponse response = DNServer.getService()
				.getBDOWriteTableInfo(header, request);
		if (response != null && response.getError() != null
				&& response.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			return null;
		}
		WriteTableInfo info = new WriteTableInfo();
		info.setConnInfo(response.getConnInfo());
		info.setName(response.getTableName());
		info.setFields(convertFieldsAllInfo(response.getFields()));
		return info;
	}

	/**
	 * Answers from the local BDO pool for the header's target volume instead of calling the
	 * server. Only a BDO of type 2 whose dynamic data is marked writable yields info; every other
	 * case returns null.
	 */
	public static WriteInterfaceInfo getBDOWriteInterfaceInfo(Header header,
			BdoDataSource dataSource, String[] fields) {
		if (StringUtils.isEmpty(dataSource.getBdoName())) {
			return null;
		}
		BusinessDataObject bdo = BusinessDataObjectPool.getInstance()
				.getBDVByName(header.getTargetVolume(),
						dataSource.getBdoName());
		if (bdo == null) {
			return null;
		}
		if (bdo.getType() != 2) {
			return null;
		}
		DynamicData dyData = bdo.getDynamicData();
		if (dyData == null || !dyData.isWrite()) {
			return null;
		}
		WriteInterfaceInfo info = new WriteInterfaceInfo();
		info.setURL(dyData.getDataURL());
		info.setBusinessKey(dyData.getBusinessKey());
		info.setFields(fields);
		info.setCompressedData(dyData.isCompressedData());
		return info;
	}

	/**
	 * Derives a stored procedure name from the BDO's query SQL and pairs it with that SQL's
	 * connection. It returns null for an empty BDO name, a server error or empty SQL.
	 */
	public static WriteProInfo getBDOWriteProInfo(Header header,
			BdoDataSource dataSource) {
		if (StringUtils.isEmpty(dataSource.getBdoName())) {
			return null;
		}

		GetBDOQuerySqlRequest sqlReq = new GetBDOQuerySqlRequest();
		sqlReq.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
		sqlReq.setBdoName(dataSource.getBdoName());
		sqlReq.setSocketName(dataSource.getSocketName());
		GetBDOQuerySqlResponse sqlResp = DNServer.getService().getBDOQuerySql(
				header, sqlReq);
		if (sqlResp != null && sqlResp.getError() != null
				&& sqlResp.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			return null;
		}

		String sql = sqlResp.getSql();
		if (StringUtils.isEmpty(sql)) {
			return null;
		}

		ConnectionInfo connInfo = sqlResp.getConnectionInfo();
		// The name starts where the first EXEC or CALL occurs, searched case-insensitively with
		// EXEC checked first, or at the start of the SQL if neither occurs; it ends just before
		// the first '('.
		int start = sql.toUpperCase().indexOf("EXEC ");
		if (start < 0) {
			start = sql.toUpperCase().indexOf("CALL ");
		}
		if (start < 0) {
			start = 0;
		}
		int end = sql.toUpperCase().indexOf("(");
		if (end == -1) {
			// With no "(", the name runs to the end of the SQL.
			end = sql.length();
		}
		String name = sql.substring(start, end).trim();

		WriteProInfo info = new WriteProInfo();
		info.setConnInfo(connInfo);
		info.setName(name);
		return info;
	}
}
