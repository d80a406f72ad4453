package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.google.common.base.Joiner;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: StoredProc
 * @Description: 存储过程类
 * */
public class StoredProc {

	/**
	 * 存储过程的名称
	 * */
	private final String procName;
	/**
	 * 数据库上下文
	 * */
	private final DbContext context;
	
	/**
	 * 存储过程的返回值类型，为空的话，代表没有返回
	 * */
	private DbDataParameter returnParam;

	/**
	 * 存储过程的参数
	 * */
	private DbParameterList params;

	/**
	 * 新建一个存储过程
	 * 
	 * @param procName
	 *            过程名称
	 * @param context
	 *            数据库上下文
	 * */
	public StoredProc(String procName, DbContext context) {
		this.procName = procName;
		this.context = context;
		params = new DbParameterList();
	}

	/**
	 * @Title: getStoredProcText
	 * @Description: 获取存储过程的sql语句
	 * @param
	 * @return String
	 * */
	private String getStoredProcText() {

		// 没有返回值也没有参数时，只需要存储过程的名称
		if (returnParam==null && params.getCount() == 0)
			return String.format("{call %s}", procName);

		// 加入“？”，也就是参数
		String returnStr = "";
		boolean needReturn = returnParam != null;
		if (needReturn)
			returnStr = "? = ";

		// 加入参数
		// 如果params为空,这里的"?"的个数是0；
		// 如果params不为空,这里的"?"的个数是params个数
		List<String> list = Collections.nCopies(params.getCount(), "?");
		Joiner joiner = Joiner.on(", ").skipNulls();
		String param = joiner.join(list);
		// With a return value but no parameters, the parentheses are dropped, giving "{? = call
		// p}".
		if (!"".equals(param))
			param = " (" + param + ")";
		return String.format("{%scall %s%s}", returnStr, procName, param);
	}

	final CallableStatement getCallableStatement() throws SQLException {
		Connection conn = context.getConnection();
		return conn.prepareCall(getStoredProcText());
	}

	/**
	 * @Title: getProcName
	 * @Description: 获取存储过程的名称
	 * @param
	 * @return String
	 * */
	public final String getProcName() {
		return procName;
	}

	/**
	 * @Title: getContext
	 * @Description: 数据库上下文
	 * @param
	 * @return DbContext
	 * */
	public final DbContext getContext() {
		return context;
	}

	/**
	 * @Title: setReturnParam
	 * @Description: 设置存储过程的返回参数
	 * @param type
	 *            参数的数据类型
	 * @return
	 * */
	public final void setReturnParam(DbDataType type) {
		DataNewDebug.assertArgumentNull(type, "type", this);
		DbDataParameter param = DbDataParameter.createParameter(type);
		param.setDirection(ParameterDirection.ReturnValue);
		returnParam = param;
	}

	/**
	 * @Title: addParam
	 * @Description: 添加参数
	 * @param paramName
	 *            参数名
	 * @param direction
	 *            参数方向
	 * @param type
	 *            参数数据类型
	 * @param value
	 *            参数的值
	 * @return DbDataParameter 参数数据
	 * */
	public final DbDataParameter addParam(String paramName, ParameterDirection direction, DbDataType type, Object value) {
		DbDataParameter param = addParam(paramName, direction, type);
		param.setValue(value);
		return param;
	}

	/**
	 * @Title: addParam
	 * @Description: 添加参数
	 * @param paramName
	 *            参数名
	 * @param direction
	 *            参数方向
	 * @param type
	 *            参数数据类型
	 * @return DbDataParameter 参数数据
	 * */
	public final DbDataParameter addParam(String paramName, ParameterDirection direction, DbDataType type) {
		DataNewDebug.assertArgumentNullOrEmpty(paramName, "paramName", this);
		DataNewDebug.assertArgumentNull(direction, "direction", this);
		DataNewDebug.assertArgumentNull(type, "type", this);
		// Return values go only through setReturnParam, because they need the leading "? ="
		// placeholder.
		DataNewDebug.assertCondition(direction != ParameterDirection.ReturnValue, "请用setReturnParam设置返回参数", this);
		DbDataParameter param = DbDataParameter.createParameter(type);
		param.setParameterName(paramName);
		param.setDirection(direction);
		params.add(param);
		return param;
	}

	/**
	 * @Title: AddParam
	 * @Description: return the parameters
	 * @param paramName
	 *            参数名
	 * @param direction
	 *            参数方向，数据类型默认为字符串
	 * @return DbDataParameter 参数数据
	 * */
	public final DbDataParameter addParam(String paramName, ParameterDirection direction) {
		return addParam(paramName, direction, DbDataType.String);
	}

	/**
	 * @Title: AddParam
	 * @Description: return the parameters
	 * @param paramName
	 *            参数名
	 * @return DbDataParameter 参数数据
	 * */
	public final DbDataParameter addParam(String paramName) {
		return addParam(paramName, ParameterDirection.Input);
	}

	/**
	 * @Title: GetValue
	 * @Description: 根据paramName获取该参数的值
	 * @param paramName
	 *            参数名
	 * @return Object 参数的值
	 * */
	public final Object getValue(String paramName) {
		// An unknown name yields null rather than an error.
		DbDataParameter param = params.getItem(paramName);
		return param == null ? null : param.getValue();
	}

	/**
	 * @Title: SetValue
	 * @Description: 设置参数的值
	 * @param paramName
	 *            参数名
	 * @param value
	 *            参数的值
	 * */
	public final void setValue(String paramName, Object value) {
		DbDataParameter param = params.getItem(paramName);
		// An unknown name is silently ignored.
		if (param != null)
			param.setValue(value);
	}

	/**
	 * @Title: setParameter
	 * @Description: 设置存储过程参数
	 * @param stmt
	 *            调用方法的数据源
	 * @return
	 * @throws SQLException
	 * */
	private void setParameter(CallableStatement stmt) throws SQLException {
		int start = 0;

		if (returnParam != null) {
			// The return value is read from placeholder 1.
			returnParam.setValue(returnParam.getValue(stmt, 1));
			// 设置 存储过程 有返回参数的情况
			start = 1;
		}

		for (DbDataParameter parameter : params) {
			ParameterDirection direction = parameter.getDirection();
			if (direction != ParameterDirection.Output && direction != ParameterDirection.InputOutput)
				continue;

			// Only Output and InputOutput parameters are read back; Input parameters keep the
			// values they were given.
			parameter.setValue(parameter.getValue(stmt, parameter.getIndex() + start));
		}
	}

	/**
	 * @Title: prepareStatement
	 * @Description: 拼接sql语句
	 * @param
	 * @return CallableStatement 拼接后的sql语句
	 * @throws SQLException
	 * */
	private CallableStatement prepareStatement() throws SQLException {
		// Out parameters must be registered before execution, using the same index offset that
		// setParameter uses when reading them back.
		CallableStatement stmt = getCallableStatement();

		int start = 0;
		// 有返回参数时，第一个占位符是返回值
		if (returnParam != null) {
			stmt.registerOutParameter(1, MetaDataUtil.convertDbDataType(returnParam.getDataType()));
			start = 1;
		}

		for (DbDataParameter parameter : params) {
			ParameterDirection direction = parameter.getDirection();
			if (direction == ParameterDirection.Output || direction == ParameterDirection.InputOutput) {
				stmt.registerOutParameter((parameter.getIndex() + start), MetaDataUtil.convertDbDataType(parameter
						.getDataType()));
			}

			if (direction == ParameterDirection.Input || direction == ParameterDirection.InputOutput) {
				// Input values are bound by the parameter itself.
				parameter.setValue(stmt);
			}
		}

		return stmt;
	}

	/**
	 * @Title: executeDataSet
	 * @Description: 填充DataSet
	 * @param tableName
	 *            表名
	 * @param dataSet
	 *            填充的DataSet
	 * @return
	 * */
	public void executeDataSet(String tableName, DataSet dataSet) {
		// The connection must be closed on entry, because this method opens it and always closes
		// it in finally.
		if (context.isOpen()) {
			throw new DataNewException("在FillDataSet之前，请关闭connection链接", this);
		}

		CallableStatement smt = null;
		try {
			context.open();
			smt = prepareStatement();
			DbCommand command = new DbCommand(context);
			command.fillDataSet(tableName, dataSet, smt);
			// Output values are read only after the DataSet has been filled.
			setParameter(smt);
		} catch (SQLException e) {
			// SQL errors are printed and rethrown, so the caller learns of the failure.
			e.printStackTrace();
			throw new DataNewException(e.getMessage(), this);
		} finally {
			try {
				if (smt != null)
					smt.close();
				context.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Title: ExecuteStoredProc
	 * @Description: 执行存储过程
	 * @param
	 * @return int
	 * */
	public int executeStoredProc() {
		CallableStatement smt = null;
		int result = 0;
		// A connection that was already open is used as it is and left open. Only a connection
		// opened here is closed here.
		boolean isOpen = context.isOpen();
		try {
			if (!isOpen) {
				context.open();
			}

			smt = prepareStatement();
			// Returns the executeUpdate count, or -1 if a SQLException occurred.
			result = smt.executeUpdate();
			setParameter(smt);
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (smt != null)
					smt.close();
				if (!isOpen) {
					context.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
