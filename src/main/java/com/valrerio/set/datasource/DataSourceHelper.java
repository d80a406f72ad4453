/*
 * Carries out the default SetDataSource methods for the generic data sources by checking the
 * runtime type. Static rows become a SetDataSet with positional column names, and a business data
 * object is run through ServerHelper for its rows. For SQL, the server is asked for the object's
 * query, which is then wrapped as a SELECT of ID. canReturnSql decides whether that SQL may run on
 * the set's connection; other source types give an empty result and null SQL.
 */
package com.valrerio.set.datasource;

import com.valrerio.bdo.BDOUtil;
import com.valrerio.bdo.Parameter;
import com.valrerio.data.Field;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.data.datasource.StaticDataSource;
import com.valrerio.data.helper.ServerHelper;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetBDOQuerySqlRequest;
import com.valrerio.knowledge.response.GetBDOQuerySqlResponse;
import com.valrerio.set.SetDataSet;
import com.valrerio.set.SetField;
import com.valrerio.util.DNUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

/**
 * How the data sources of 014_data give a set's members: static rows as they are written (columns
 * id, name, parent, type by position), a business data object by running it with the set's
 * parameters.
 */
public class DataSourceHelper {

	static boolean isStatic(SetDataSource ds) {
		return ds instanceof StaticDataSource;
	}

	static SetDataSet fetchResultSet(SetDataSource ds, Header header, Map params) {
		if (ds instanceof StaticDataSource) {
			return staticResult(((StaticDataSource) ds).getDatas());
		}
		if (ds instanceof BdoDataSource) {
			return bdoResult(header, (BdoDataSource) ds, params);
		}
		// An unknown source type yields an empty set, not null, so callers can read its fields and
		// rows without a check.
		return new SetDataSet(null, null);
	}

	static String fetchSql(SetDataSource ds, Header header, Map params) {
		if (ds instanceof BdoDataSource) {
			BdoDataSource bds = (BdoDataSource) ds;
			GetBDOQuerySqlRequest req = new GetBDOQuerySqlRequest();
			req.setDnObjectType(bdoType(header, bds.getBdoName()));
			req.setBdoName(bds.getBdoName());
			req.setSocketName(bds.getSocketName());
			req.setParams(toParameters(params));
			GetBDOQuerySqlResponse resp = DNServer.getService().getBDOQuerySql(header, req);
			// No response, an error type other than no-error, or a blank query all give null,
			// meaning the source cannot be expressed in SQL.
			if (resp == null || resp.getError().getErrorType() != Const.ERRORTYPE_NOERROR || StringUtils.isBlank(resp.getSql())) {
				return null;
			}
			// The query becomes a derived table so the result keeps the contract of a single ID
			// column; the inner query must therefore have a column named ID.
			return "SELECT ID FROM (" + resp.getSql() + ") SET_MEMBERS";
		}
		return null;
	}

	static boolean canReturnSql(SetDataSource ds, Header header, String connKey) {
		if (ds instanceof BdoDataSource) {
			// SQL is usable only when the object reads over the same connection as connKey; other
			// sources return true and so never block it.
			return BDOUtil.conIsSame(header.getTargetVolume(), ((BdoDataSource) ds).getBdoName(), connKey);
		}
		return true;
	}

	/**
	 * Rows of column texts; the columns are named id, name, parent, type by position (col5... past
	 * those).
	 */
	static SetDataSet staticResult(List datas) {
		List rows = new ArrayList();
		int colCount = 0;
		for (int i = 0; datas != null && i < datas.size(); i++) {
			List row = (List) datas.get(i);
			// A null row gives an empty array, and null datas gives zero rows.
			String[] values = new String[row == null ? 0 : row.size()];
			for (int j = 0; j < values.length; j++) {
				// Nulls stay null rather than turning into the text "null".
				values[j] = row.get(j) == null ? null : String.valueOf(row.get(j));
			}
			// Rows may differ in length, so the widest row sets the column count.
			colCount = Math.max(colCount, values.length);
			rows.add(values);
		}
		// There are at least four columns even with no rows; for example, rows of six cells give
		// id, name, parent, type, col5, col6.
		SetField[] fields = new SetField[Math.max(colCount, SetDataSet.DEFAULT_FIELD_NAMES.length)];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new SetField(i < SetDataSet.DEFAULT_FIELD_NAMES.length ? SetDataSet.DEFAULT_FIELD_NAMES[i] : "col" + (i + 1));
		}
		return new SetDataSet(fields, (String[][]) rows.toArray(new String[0][]));
	}

	private static SetDataSet bdoResult(Header header, BdoDataSource ds, Map params) {
		List warns = new ArrayList();
		DataSet data;
		try {
			// The parameters are copied, so execBdo works on its own map and never on the
			// caller's.
			data = ServerHelper.execBdo(header, ds, params == null ? new HashMap() : new HashMap(params), null, warns,
					null, null, null, false, 0, 0, null);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		if (!warns.isEmpty()) {
			// The first warning is raised as an error, so a partial result is never handed back as
			// the set's members.
			throw new IllegalStateException(String.valueOf(((Exception) warns.get(0)).getMessage()));
		}
		Field[] dsFields = data == null ? null : data.getFields();
		SetField[] fields = new SetField[dsFields == null ? 0 : dsFields.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new SetField(dsFields[i].getName());
		}
		// Without fields the rows are dropped; this also covers a null result.
		return new SetDataSet(fields, fields.length == 0 ? null : data.getDatas());
	}

	private static int bdoType(Header header, String bdoName) {
		FileProperty file = (FileProperty) FilePropertyPool.getInstance().getDNObjectByName(header.getTargetVolume(),
				bdoName);
		return file == null ? 8 : DNUtil.getDNObjectTypeFromTypeName(file.getFileTypeName());
	}

	private static Parameter[] toParameters(Map params) {
		List list = new ArrayList();
		// A null map gives an empty array; values become text, and null values stay null.
		for (Iterator it = params == null ? null : params.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			list.add(new Parameter(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue())));
		}
		return (Parameter[]) list.toArray(new Parameter[0]);
	}
}
