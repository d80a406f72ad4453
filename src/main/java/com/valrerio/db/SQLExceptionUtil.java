/*
 * Turns an SQLException into a message for the user, replacing the driver's text with a fixed one
 * when the error code has an entry in msgMap.
 */
package com.valrerio.db;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class SQLExceptionUtil {
	private static Map<Integer, String> msgMap = new HashMap();

	static {
		msgMap.put(Integer.valueOf(1317),
				"SQL执行时间超出最大执行时间，查询中断");
	}

	public static String getMessage(SQLException ex) {
		String msg = ex.getMessage();
		int errCode = ex.getErrorCode();

		// An unmapped code, e.g. 0, keeps ex.getMessage(), which may be null.
		String codeMsg = msgMap.get(Integer.valueOf(errCode));
		if (codeMsg != null) {
			msg = codeMsg;
		}
		return msg;
	}
}
