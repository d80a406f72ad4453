package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.impl.IDbAction;
import com.valrerio.creater.data.impl.InternalDbUtil;
import com.google.common.base.Strings;

/**
 * @ClassName: SqlSelector
 * @Description: 根据sql语句执行查询的一个执行者，DataSet的适配器
 * */
public class SqlSelector implements IDbDataSource, ISimpleAdapter {

	/**
	 * 命令类
	 * */
	private DbCommand command;
	/**
	 * 数据库上下文
	 * */
	private DbContext context;
	/**
	 * 承载DataTable的DataSet
	 * */
	private DataSet hostDataSet;

	/**
	 * @Title: SqlSelector
	 * @Description:构造函数
	 * @param context
	 *            数据库上下文
	 * @param hostDataSet
	 *            承载DataTable的DataSet
	 * @return
	 * */
	public SqlSelector(DbContext context, DataSet hostDataSet) {
		DataNewDebug.assertArgumentNull(context, "context", null);
		DataNewDebug.assertArgumentNull(hostDataSet, "hostDataSet", null);
		this.context = context;
		this.hostDataSet = hostDataSet;
	}

	/**
	 * @Title: getCommand
	 * @Description:获取一个DbCommand
	 * @param
	 * @return DbCommand
	 * */
	private final DbCommand getCommand() {
		// One command is reused for every query on this selector, so the parameters of the
		// previous query must be dropped before it is reused.
		if (command == null) {
			command = new DbCommand(context);
		} else {
			// 清楚之前的参数
			command.getParameters().clear();
		}
		return command;
	}

	@Override
	public final DbContext getContext() {
		return context;
	}

	@Override
	public final DataSet getDataSet() {
		return hostDataSet;
	}

	/**
	 * @Title: getHostTable
	 * @Description:获取指定表名的DataTable
	 * @param tableName
	 *            表名
	 * @return DataTable
	 * */
	public final DataTable getHostTable(String tableName) {
		// Returns the table of that name from the host DataSet after a select has filled it.
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		return getDataSet().getTables().getItem(tableName);
	}

	/**
	 * @Title: Select
	 * @Description:执行select
	 * @param tableName
	 *            表名
	 * @param sql
	 *            Select语句
	 * @return
	 * */
	public final void select(final String tableName, final String sql) {
		// Runs the SQL text with no parameters and fills the named table of the host DataSet.
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		DataNewDebug.assertArgumentNullOrEmpty(sql, "sql", this);
		DbCommand command = getCommand();
		command.setCommandText(sql);
		command.fillDataSet(tableName, hostDataSet);
	}

	/**
	 * @Title: SelectRow
	 * @Description:执行select，寻找第一个满足情况的datarow
	 * @param tableName
	 *            表名
	 * @param sql
	 *            Select语句
	 * @return 创建的dataRow 或者 找到的第一个满足情况的datarow
	 * */
	public final DataRow selectRow(final String tableName, final String sql) {
		// Runs the select through the shared helper, which then takes the first row of the named
		// table. Going by the documented return, a row may be created when none matches.
		return InternalDbUtil.selectRow(new IDbAction() {
			@Override
			public void doAction() {
				select(tableName, sql);
			}
		}, getDataSet(), tableName);
	}

	/**
	 * @Title: SelectRow
	 * @Description:执行select，寻找第一个满足情况的datarow
	 * @param tableName
	 *            表名
	 * @param sql
	 *            Select语句
	 * @return 创建的dataRow 或者 找到的第一个满足情况的datarow，如果为空，那么返回null
	 * */
	public final DataRow trySelectRow(final String tableName, final String sql) {
		// Same as selectRow, but by the documented return yields null when the select finds no
		// row.
		return InternalDbUtil.trySelectRow(new IDbAction() {
			@Override
			public void doAction() {
				select(tableName, sql);
			}
		}, getDataSet(), tableName);
	}

	/**
	 * @Title: Select
	 * @Description:执行select
	 * @param tableName
	 *            表名
	 * @param sql
	 *            Select语句
	 * @param parameterList
	 *            参数集合
	 * @return
	 * */
	public final void select(String tableName, String sql, DbParameterList parameterList) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		DataNewDebug.assertArgumentNullOrEmpty(sql, "sql", this);
		DataNewDebug.assertArgumentNull(parameterList, "parameterList", this);
		DbCommand command = getCommand();
		command.setCommandText(sql);
		// An empty parameter list takes the parameterless fill path, so empty lists are never
		// bound.
		if (!parameterList.isEmpty()) {
			command.fillDataSet(tableName, hostDataSet, parameterList);
		} else {
			command.fillDataSet(tableName, hostDataSet);
		}
	}

	/**
	 * @Title: SelectRow
	 * @Description:执行select，寻找第一个满足情况的datarow
	 * @param tableName
	 *            表名
	 * @param sql
	 *            Select语句
	 * @param dbParams
	 *            参数
	 * @return 创建的dataRow 或者 找到的第一个满足情况的datarow
	 * */
	public final DataRow selectRow(final String tableName, final String sql, final DbParameterList dbParams) {
		return InternalDbUtil.selectRow(new IDbAction() {
			@Override
			public void doAction() {
				select(tableName, sql, dbParams);
			}
		}, getDataSet(), tableName);
	}

	/**
	 * @Title: SelectRow
	 * @Description:执行select，寻找第一个满足情况的datarow
	 * @param tableName
	 *            表名
	 * @param sql
	 *            Select语句
	 * @param dbParams
	 *            参数
	 * @return 创建的dataRow 或者 找到的第一个满足情况的datarow，如果为空，换回null
	 * */
	public final DataRow trySelectRow(final String tableName, final String sql, final DbParameterList dbParams) {
		return InternalDbUtil.trySelectRow(new IDbAction() {
			@Override
			public void doAction() {
				select(tableName, sql, dbParams);
			}
		}, getDataSet(), tableName);
	}

	/**
	 * @Title: Select
	 * @Description:执行select
	 * @param tableName
	 *            表名
	 * @param selectSql
	 *            Select语句
	 * @param builder
	 *            自动生成参数和语句
	 * @return
	 * */
	public final void select(String tableName, String selectSql, IParamBuilder builder) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		DataNewDebug.assertArgumentNullOrEmpty(selectSql, "selectSql", this);
		DataNewDebug.assertArgumentNull(builder, "builder", this);
		// 如果条件sql语句为空
		if (Strings.isNullOrEmpty(builder.getSql())) {
			select(tableName, selectSql);
		} else {
			// The builder's SQL is appended after WHERE and its parameters are passed along, so
			// selectSql itself must not already contain a WHERE.
			select(tableName, selectSql + " WHERE " + builder.getSql(), builder.getParameters());
		}
	}

	/**
	 * @Title: SelectRow
	 * @Description:执行select，寻找第一个满足情况的datarow
	 * @param tableName
	 *            表名
	 * @param selectSql
	 *            Select语句
	 * @param builder
	 *            自动生成参数和语句
	 * @return 创建的dataRow 或者 找到的第一个满足情况的datarow
	 * */
	public final DataRow selectRow(final String tableName, final String selectSql, final IParamBuilder builder) {
		return InternalDbUtil.selectRow(new IDbAction() {
			@Override
			public void doAction() {
				select(tableName, selectSql, builder);
			}
		}, getDataSet(), tableName);
	}

	/**
	 * @Title: SelectRow
	 * @Description:执行select，寻找第一个满足情况的datarow
	 * @param tableName
	 *            表名
	 * @param selectSql
	 *            Select语句
	 * @param builder
	 *            自动生成参数和语句
	 * @return 创建的dataRow 或者 找到的第一个满足情况的datarow，如果没有找到，那么返回null
	 * */
	public final DataRow trySelectRow(final String tableName, final String selectSql, final IParamBuilder builder) {
		return InternalDbUtil.trySelectRow(new IDbAction() {
			@Override
			public void doAction() {
				select(tableName, selectSql, builder);
			}
		}, getDataSet(), tableName);
	}

	/**
	 * @Title: Select
	 * @Description:执行select
	 * @param tableName
	 *            表名
	 * @param selectSql
	 *            Select语句，不包含自动生成参数和语句中的Where
	 * @param builder
	 *            自动生成参数和语句
	 * @param orderBy
	 *            排序的sql语句
	 * @return
	 * */
	public final void select(String tableName, String selectSql, IParamBuilder builder, String orderBy) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		DataNewDebug.assertArgumentNullOrEmpty(selectSql, "selectSql", this);
		DataNewDebug.assertArgumentNull(builder, "builder", this);
		// Builds only the suffix: an optional " WHERE cond" and then an optional " orderBy".
		// orderBy must carry its own ORDER BY keyword, because only a space is inserted.
		StringBuilder sqlBuilder = new StringBuilder();
		if (!Strings.isNullOrEmpty(builder.getSql())) {
			sqlBuilder.append(" WHERE ").append(builder.getSql());
		}

		if (!Strings.isNullOrEmpty(orderBy)) {
			sqlBuilder.append(" ").append(orderBy);
		}

		String sql = sqlBuilder.toString();
		// With neither a condition nor an ordering, the plain select runs with no parameters.
		if (Strings.isNullOrEmpty(sql)) {
			select(tableName, selectSql);
		} else {
			// Example: "SELECT * FROM t" with condition "(a=?)" and orderBy "ORDER BY a" gives
			// "SELECT * FROM t WHERE (a=?) ORDER BY a".
			select(tableName, selectSql + sql, builder.getParameters());
		}
	}

	@Override
	public String toString() {
		return context.getContextConfig().getName() + "的SqlSelector";
	}

	@Override
	public String getSelectSql() {
		// Returns an empty string until a command has been created by a select or setSql.
		return command == null ? "" : command.getCommandText();
	}

	@Override
	public void setSql(String sql, IParamBuilder builder) {
		DataNewDebug.assertArgumentNullOrEmpty(sql, "sql", this);
		DbCommand command = getCommand();
		command.setCommandText(sql);
		if (builder != null) {
			DbParameterList paramList = builder.getParameters();
			if (!paramList.isEmpty()) {
				command.setDataParameter(paramList);
			}
		}
	}

	@Override
	public void fill(DataSet dataSet, String srcTable) {
		DataNewDebug.assertArgumentNull(dataSet, "dataSet", this);
		DataNewDebug.assertArgumentNullOrEmpty(srcTable, "srcTable", this);
		command.fillDataSet(srcTable, dataSet);
	}

	@Override
	public void fill(DataSet dataSet, int startRecord, int maxRecords, String srcTable) {
		DataNewDebug.assertArgumentNull(dataSet, "dataSet", this);
		DataNewDebug.assertArgumentNullOrEmpty(srcTable, "srcTable", this);
		// Fills only the rows in the given window, starting at startRecord and taking at most
		// maxRecords.
		command.fillDataSet(srcTable, dataSet, startRecord, maxRecords);
	}

}
