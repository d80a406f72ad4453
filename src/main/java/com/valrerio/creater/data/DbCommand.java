/*
 * Wraps one SQL text and its parameter list and runs it against a DbContext's connection in one of
 * five ways: as an update, as a single-value query, as a batch over DataRows, as a query loaded
 * into a DataSet table, or as a zero-row SELECT whose column metadata becomes an ITableScheme.
 * Most runs prepare a fresh PreparedStatement from commandText, bind the stored parameters at
 * their own indexes and close the statement in a finally block. The batch path instead keeps its
 * statement in a field until closeStatement. Update and scalar runs reuse a context that is
 * already open, while table-scheme and DataSet loads require a closed one and open and close it
 * themselves.
 */
package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.data.impl.InternalTableScheme;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.MetaDataUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 一个运行的Sql语句
 */
public class DbCommand
{
	/** 要执行的Sql语句 */
	private String commandText;
	/** Sql语句的执行参数 */
	private DbParameterList parameters = new DbParameterList();
	/**
	 * Set only by the batch path so that closeStatement can release it after the caller is done;
	 * every other path keeps its statement in a local variable.
	 */
	private PreparedStatement statement;
	/** Sql语句关联的Connection */
	private DbContext context;

	/** Initializes a new instance of the DbCommand class. */
	private DbCommand()
	{
	}

	/**
	 * Initializes a new instance of the DbCommand class with the connection
	 * associated with this command.
	 */
	DbCommand(DbContext context)
	{
		this();
		// Every run reaches the connection through this context; getDbContext throws when none was
		// given.
		this.context = context;
	}

	/**
	 * Prepares a new statement on each call, so the caller owns it and must close it; commandText
	 * must already hold the SQL, as the table-scheme and select helpers ensure before calling
	 * here.
	 */
	final PreparedStatement getStatement() throws SQLException
	{
		Connection conn = getDbContext().getConnection();
		return conn.prepareStatement(commandText);
	}

	/**
	 * Shared body of the keyed createTableScheme overloads: the context must be closed on entry.
	 * It is opened only to read metadata from the prepared, never executed, statement, and the
	 * finally block closes both statement and context even if building the scheme fails.
	 * commandText keeps the generated SQL afterwards.
	 */
	private final ITableScheme internalCreateTableScheme(String tableName,
			String keyFields, String sql)
	{
		if (this.context.isOpen())
			throw new DataNewException("connection处于打开状态，请关闭connection链接", this);
		try
		{
			this.context.open();
			this.commandText = sql;
			PreparedStatement stmt = null;
			try
			{
				stmt = getStatement();
				ResultSetMetaData meta = stmt.getMetaData();
				return new InternalTableScheme(tableName, keyFields, meta);
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				this.context.close();
			}
		}
		catch (SQLException e)
		{
			throw new DataNewException(e.getMessage(), e, null);
		}
	}

	public final ITableScheme createTableScheme(String tableName,
			String keyFields)
	{
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		DataNewDebug.assertArgumentNullOrEmpty(keyFields, "keyFields", this);
		// WHERE 1 = 0 matches no rows, so the statement only describes the columns; for table
		// ORDERS this builds SELECT * FROM ORDERS WHERE 1 = 0.
		String sql = String.format("SELECT * FROM %s WHERE 1 = 0",
				tableName);
		return internalCreateTableScheme(tableName, keyFields, sql);
	}

	public final ITableScheme createTableScheme(String tableName,
			String keyFields, String fields)
	{
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		DataNewDebug.assertArgumentNullOrEmpty(keyFields, "keyFields", this);
		DataNewDebug.assertArgumentNullOrEmpty(fields, "fields", this);
		// Restricts the scheme to the listed columns; with fields "ID,NAME" and table T this
		// builds SELECT ID,NAME FROM T WHERE 1 = 0.
		String sql = String.format("SELECT %s FROM %s WHERE 1 = 0",
				fields, tableName);
		return internalCreateTableScheme(tableName, keyFields, sql);
	}

	/**
	 * 获取指定表的结构辅助类
	 * 
	 * @param tableName
	 *            需要获得结构的表
	 * @return 表的结构辅助类
	 */
	public final ITableScheme createTableScheme(String tableName)
	{
		if (this.context.isOpen())
			throw new DataNewException("connection处于打开状态，请关闭connection链接", this);
		try
		{
			this.context.open();
			this.commandText = String
					.format("SELECT * FROM %s WHERE 1 = 0", tableName);
			PreparedStatement stmt = null;
			try
			{
				stmt = getStatement();
				ResultSetMetaData meta = stmt.getMetaData();
				// The connection's DatabaseMetaData is passed in place of a key-field list; it is
				// read while the context is still open, before the finally block closes it.
				DatabaseMetaData dbMeta = this.context.getConnection().getMetaData();
				return new InternalTableScheme(tableName,dbMeta, meta);
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				this.context.close();
			}
		}
		catch (SQLException e)
		{
			throw new DataNewException(e.getMessage(), e, null);
		}
	}

	/**
	 * 获取要执行的SQL语句
	 */
	public final String getCommandText()
	{
		return commandText;
	}

	/**
	 * 设置要执行的SQL语句
	 */
	public final void setCommandText(String commandText)
	{
		this.commandText = commandText;
	}

	protected final DbContext getDbContext()
	{
		// The private constructor is the only path that leaves context null.
		if (this.context == null)
			throw new DataNewException("需要设置Connection属性", this);
		return this.context;
	}

	/**
	 * 执行SQL非查询命令
	 * 
	 * @param args
	 *            执行命令所使用的参数
	 * @return 返回受影响的行数
	 */
	public final int executeNonQuery(DbParameterList args)
	{
		setDataParameter(args);
		return executeNonQuery();
	}

	void setDataParameter(Iterable<DbDataParameter> args)
	{
		// Clearing first keeps parameters from an earlier call out of this run; null entries are
		// dropped, so the list may end up shorter than args.
		parameters.clear();
		for (DbDataParameter parameter : args)
		{
			if (parameter != null)
				parameters.add(parameter);
		}
	}

	/**
	 * 执行SQL非查询命令
	 * 
	 * @return 返回受影响的行数
	 */
	public final int executeNonQuery()
	{
		int result = -1;
		// Remembers whether the caller already had the context open, so the finally block closes
		// it only when this method opened it; a caller's open connection stays open afterwards.
		boolean isOpen = this.context.isOpen();
		try
		{
			if (!isOpen)
				getDbContext().open();
			PreparedStatement stmt = null;
			try
			{
				stmt = getStatement();
				setCommandParameter(stmt);
				result = stmt.executeUpdate();
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				if (!isOpen)
					getDbContext().close();
			}
			return result;
		}
		catch (SQLException e)
		{
			throw new DataNewException(e.getMessage(), e, this);
		}
	}

	/**
	 * Binds every stored parameter at its own index; a null value is sent as SQL NULL of the
	 * parameter's type, and a bind SQLException surfaces as an unchecked RuntimeException rather
	 * than a DataNewException.
	 */
	private void setCommandParameter(PreparedStatement stmt)
	{
		for (DbDataParameter parameter : parameters)
		{
			parameter.setValue(stmt);
		}
	}

	/**
	 * Provides the basic functionality for executing a command. .
	 * 
	 * @param args
	 *            The parameters to use in the command
	 * @return An Object that contains the return value of the command. If
	 *         the result set has no column or no row, DbNull.value is
	 *         returned. This return value
	 *         is always the first column of the first row of the result set
	 *         returned by the command. Any additional columns or rows are
	 *         ignored.
	 */
	public final Object executeScalar(DbParameterList args)
	{
		setDataParameter(args);
		return executeScalar();
	}

	/**
	 * Provides the basic functionality for executing a command. .
	 * 
	 * @return An Object that contains the return value of the command. If
	 *         the result set has no column or no row, DbNull.value is
	 *         returned. This return value
	 *         is always the first column of the first row of the result set
	 *         returned by the command. Any additional columns or rows are
	 *         ignored.
	 */
	public final Object executeScalar()
	{
		Object result = DbNull.value;
		// Same borrow-or-own handling of the context as executeNonQuery.
		boolean isOpen = getDbContext().isOpen();
		try
		{
			if (!isOpen)
				getDbContext().open();
			PreparedStatement stmt = null;
			try
			{
				stmt = getStatement();
				this.setCommandParameter(stmt);
				ResultSet rstSet = stmt.executeQuery();
				ResultSetMetaData metaData = rstSet.getMetaData();
				if (metaData.getColumnCount() < 1)
					return result;
				// Only the first column's JDBC type and label are read; a one-slot DataColumn is
				// built so that the value is converted through the same getResultSet call that
				// fillDataSet uses for every column.
				int type = metaData.getColumnType(1);
				String name = metaData.getColumnLabel(1);
				DbDataType typeCode = MetaDataUtil.convertToDbDataType(type);
				DataColumn column = new DataColumn(name, typeCode);
				column.setCapacity(1);
				// Moves to the first row and reads nothing beyond it; the result set is released
				// when the statement is closed in the finally block.
				if (!rstSet.next())
					return result;
				result = column.getResultSet(rstSet);
				return result;
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				if (!isOpen)
					this.context.close();
			}
		}
		catch (SQLException e)
		{
			throw new DataNewException(e.getMessage(), e, this);
		}
	}

	/**
	 * A batch counts as failed unless the driver returned one count per row and each count equals
	 * the context's configured commit result. For example, 3 rows with commit result 1 and counts
	 * [1, 0, 1] throw DbConcurrencyException, and so do 2 counts for 3 rows.
	 */
	private void checkUpdate(DbContext context, ArrayList<DataRow> rows,
			int[] result)
	{
		if (rows.size() == result.length)
		{
			for (int i = 0; i < result.length; i++)
			{
				if (result[i] != context.getContextConfig().getCommitResult())
				{
					throw new DbConcurrencyException();
				}
			}
		}
		else
			throw new DbConcurrencyException();
	}

	/**
	 * Binds each row's values and runs them as one batch, then checks the counts. The statement
	 * stays open in the field, so the caller must call closeStatement. This method neither opens
	 * nor closes the context.
	 */
	final void addBatch(DbContext context, ArrayList<DataRow> rows)
			throws SQLException
	{
		statement = getStatement();
		for (DataRow dataRow : rows)
		{
			addBatch(statement, dataRow);
		}
		int[] result = statement.executeBatch();
		checkUpdate(context, rows, result);
	}

	final void closeStatement() throws SQLException
	{
		if (statement != null)
			statement.close();
	}

	/**
	 * Unlike setCommandParameter, values come from the row: each parameter reads its sourceColumn
	 * at its sourceVersion, and DbNull.value is bound as SQL NULL.
	 */
	private void addBatch(PreparedStatement stmt, DataRow row)
			throws SQLException
	{
		for (DbDataParameter parameter : parameters)
		{
			parameter.setRowValue(stmt, row);
		}
		stmt.addBatch();
	}

	/**
	 * Adds a new table named tableName to the data set with one DataColumn per result column. Each
	 * column takes the column label, which is the alias when one is given, and the JDBC type
	 * mapped to DbDataType.
	 */
	private DataTable createTable(ResultSetMetaData metaData, DataSet dataSet,
			String tableName) throws SQLException
	{
		DataTable table = dataSet.getTables().add(tableName);
		int count = metaData.getColumnCount();
		for (int i = 1; i <= count; i++)
		{
			String columnName = metaData.getColumnLabel(i);
			int type = metaData.getColumnType(i);
			DbDataType typeCode = MetaDataUtil.convertToDbDataType(type);
			DataColumn column = new DataColumn(columnName, typeCode);
			table.getColumns().add(column);
		}
		return table;
	}

	/**
	 * Reads every column of the current result-set row into a new DataRow and appends it, so the
	 * cursor must already be on a row.
	 */
	private void fillDataRow(ResultSet resultSet, DataTable table)
	{
		DataRow row = table.newRow();
		DataColumnCollection columns = table.getColumns();
		for (DataColumn dataColumn : columns)
		{
			row.setItem(dataColumn, dataColumn.getResultSet(resultSet));
		}
		table.getRows().add(row);
	}

	private static void compareTable(ResultSetMetaData metaData, DataTable table)
			throws SQLException
	{
		// 已存在的表不做结构校验
	}

	public final void fillDataSet(String tableName, DataSet dataSet,
			DbParameterList args)
	{
		// Null or empty args keep the parameters already stored on the command rather than
		// clearing them, so selectSql without params runs with whatever getParameters holds.
		if (args != null && !args.isEmpty())
			setDataParameter(args);
		fillDataSet(tableName, dataSet);
	}

	public final void fillDataSet(String tableName, DataSet dataSet)
	{
		// Unlike executeNonQuery, this does not borrow an open context: it throws when the context
		// is open, otherwise it opens the context and closes it in finally whatever the outcome.
		if (this.context.isOpen())
			throw new DataNewException("在FillDataSet之前，请关闭connection链接", this);
		try
		{
			this.context.open();
			PreparedStatement stmt = null;
			try
			{
				stmt = getStatement();
				this.setCommandParameter(stmt);
				fillDataSet(tableName, dataSet, stmt);
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				this.context.close();
			}
		}
		catch (SQLException e)
		{
			throw new DataNewException(e.getMessage(), e, this);
		}
	}

	public final void fillDataSet(String tableName, DataSet dataSet,
			int startRecord, int maxRecords)
	{
		if (this.context.isOpen())
			throw new DataNewException("在FillDataSet之前，请关闭connection链接", this);
		try
		{
			this.context.open();
			PreparedStatement stmt = null;
			try
			{
				stmt = getStatement();
				this.setCommandParameter(stmt);
				fillDataSet(tableName, dataSet, stmt, startRecord, maxRecords);
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				this.context.close();
			}
		}
		catch (SQLException e)
		{
			throw new DataNewException(e.getMessage(), e, this);
		}
	}

	/**
	 * Runs the query and appends every row to the table named tableName, creating that table from
	 * the result metadata if it is absent, then calls acceptChanges on it.
	 */
	void fillDataSet(String tableName, DataSet dataSet, PreparedStatement stmt)
			throws SQLException
	{
		ResultSet result = stmt.executeQuery();
		DataTable table = createDataTable(tableName, dataSet, result);
		while (result.next())
		{
			fillDataRow(result, table);
		}
		table.acceptChanges();
	}

	private DataTable createDataTable(String tableName, DataSet dataSet,
			ResultSet result) throws SQLException
	{
		// An existing table of that name is reused without checking its columns against the
		// result, so values are read through that table's own columns.
		DataTable table = dataSet.getTables().getItem(tableName);
		ResultSetMetaData metaData = result.getMetaData();
		if (table == null)
		{
			table = createTable(metaData, dataSet, tableName);
		}
		else
			compareTable(metaData, table);
		return table;
	}

	protected void fillDataSet(String tableName, DataSet dataSet,
			PreparedStatement stmt, int startRecord, int maxRecords)
			throws SQLException
	{
		ResultSet result = stmt.executeQuery();
		DataTable table = createDataTable(tableName, dataSet, result);
		int index = 0;
		// index counts rows read so far and is bumped before the skip test. With startRecord 2 and
		// maxRecords 3, maxIndex is 5: rows 1 and 2 are skipped, rows 3, 4 and 5 are filled, and
		// the loop stops after the fifth without reading further rows.
		int maxIndex = startRecord + maxRecords;
		while (result.next())
		{
			if (index++ < startRecord)
				continue;
			fillDataRow(result, table);
			if (index >= maxIndex)
				break;
		}
		table.acceptChanges();
	}

	public final DbParameterList getParameters()
	{
		// Returns the command's own list, so changes made through it alter what the next run
		// binds.
		return this.parameters;
	}

	public final void selectSql(String tableName, String sql, DataSet dataSet,
			DbParameterList params)
	{
		// Loads through the args overload of fillDataSet, so the context must be closed here as
		// well.
		setCommandText(sql);
		this.fillDataSet(tableName, dataSet, params);
	}

	public final void selectSql(String tableName, String sql, DataSet dataSet)
	{
		selectSql(tableName, sql, dataSet, (DbParameterList) null);
	}

	@Override
	public String toString()
	{
		return commandText;
	}
}
