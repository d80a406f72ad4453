/*
 * Builds paged list SQL for SQL Server 2005 and later using ROW_NUMBER() windowing, and loads the
 * rows such SQL returns. internalGetListSql picks one of three shapes. With no key fields it wraps
 * the parent provider's SQL. With an endNum of zero it builds a plain SELECT. Otherwise it builds
 * a ROW_NUMBER() query. The YukonListSqlContext it returns then decides, through useTopSql,
 * whether internalSetListData hands paging back to the parent or fills the whole result directly.
 */
package com.valrerio.creater.data.provider;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.IListSqlContext;
import com.valrerio.creater.data.ISimpleAdapter;
import com.valrerio.creater.data.annotation.SqlProvider;
import com.valrerio.creater.metadata.IFieldInfo;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.Arrays;

/**
 * SQL Server2005系列的SQL生成器
 */
@AlwaysCache
@SqlProvider(regName = YukonSqlProvider.REG_NAME, author = "DEVA", createDate = "2016-10-28", description = YukonSqlProvider.DESCRIPTION)
public class YukonSqlProvider extends SqlServerSqlProvider {

	public static final String REG_NAME = "SQL Server2005";

	public static final String DESCRIPTION = "SQL Server2005及后续版本的数据库SQL生成器";

	/**
	 * Returns the caller's orderBy unchanged unless it is null or empty. In that case it builds
	 * one from the key field names, because ROW_NUMBER() OVER needs an ordering. For example, keys
	 * ID and CODE give "ORDER BY ID, CODE". keyFields must be non-empty; the caller only reaches
	 * this with at least one key.
	 */
	private static final String processOrderBy(IFieldInfo[] keyFields, String orderBy) {
		if (Strings.isNullOrEmpty(orderBy)) {
			if (keyFields.length == 1) {
				orderBy = "ORDER BY " + keyFields[0].getFieldName();
			} else {
				Iterable<String> fields = Iterables.transform(Arrays.asList(keyFields),
						new Function<IFieldInfo, String>() {

							@Override
							public String apply(IFieldInfo input) {
								return input.getFieldName();
							}
						});
				// skipNulls drops key fields whose name is null instead of writing "null" into the
				// clause.
				Joiner joiner = Joiner.on(", ").skipNulls();
				orderBy = "ORDER BY " + joiner.join(fields);
			}
		}
		return orderBy;
	}

	@Override
	protected final IListSqlContext internalGetListSql(String selectFields, String tableName, IFieldInfo[] keyFields,
			String whereClause, String orderBy, int startNum, int endNum) {
		// Without key fields no default ordering can be built, so the parent's SQL is kept and
		// only wrapped in this provider's context type.
		if (keyFields == null || keyFields.length == 0) {
			IListSqlContext context = super.internalGetListSql(selectFields, tableName, keyFields, whereClause,
					orderBy, startNum, endNum);
			return new YukonListSqlContext(context);
		} else {
			String sql;
			// An endNum of zero means no paging: whereClause and orderBy are pasted in as given,
			// so they must carry their own WHERE and ORDER BY keywords or be empty.
			if (endNum == 0) {
				sql = String.format("SELECT %s FROM %s %s %s", selectFields, tableName, whereClause, orderBy);
			} else {
				// Paging on the 1-based ROWNUMBER_. For example, startNum 20 and endNum 30 select
				// rows 21 through 30. The ordering is always set here, since it goes inside OVER
				// (...).
				orderBy = processOrderBy(keyFields, orderBy);
				sql = String.format(
						"SELECT * FROM (SELECT ROW_NUMBER() OVER (%s) ROWNUMBER_, %s FROM %s %s) _TOOLKIT"
								+ " WHERE ROWNUMBER_ > %d AND ROWNUMBER_ <= %d",
						orderBy, selectFields, tableName, whereClause, startNum, endNum);
			}
			return new YukonListSqlContext(sql);
		}
	}

	@Override
	protected final void internalSetListData(IListSqlContext context, ISimpleAdapter adapter, DataSet dataSet,
			int startRecord, int maxRecords, String srcTable) {
		// The context must be the YukonListSqlContext made by internalGetListSql; any other type
		// fails the cast below.
		DataNewDebug.assertArgumentNull(context, "context", this);
		YukonListSqlContext sqlContext = (YukonListSqlContext) context;
		// When the SQL already limits rows through ROW_NUMBER, the adapter fills the whole result
		// and startRecord and maxRecords are not applied again.
		if (sqlContext.useTopSql()) {
			super.internalSetListData(context, adapter, dataSet, startRecord, maxRecords, srcTable);
		} else {
			adapter.fill(dataSet, srcTable);
		}
	}

	@Override
	public final String toString() {
		return YukonSqlProvider.DESCRIPTION;
	}
}
