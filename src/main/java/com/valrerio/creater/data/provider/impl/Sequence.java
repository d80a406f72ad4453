/*
 * Returns the next value of the Oracle sequence S_<name> as a string, read from dual. On the first
 * failure the sequence is created, but only if USER_SEQUENCES shows it does not exist.
 */
package com.valrerio.creater.data.provider.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbUtil;

public class Sequence {

	private static String executeSequence(String name, DbContext context) {
		String sql = String.format("SELECT S_%s.nextval FROM dual", name);
		Object value = DbUtil.executeScalar(sql, context);
		return value.toString();
	}

	public static String execute(String name, DbContext context) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", null);
		DataNewDebug.assertArgumentNull(context, "connection", null);
		try {
			return executeSequence(name, context);
		} catch (Exception ex) {
			// Any failure of the first read leads to an existence check. A missing sequence is
			// created and read once more; an existing one means the failure has another cause, so
			// a toolkit exception wrapping it is raised.
			String sql = String.format("SELECT COUNT(*) FROM USER_SEQUENCES WHERE SEQUENCE_NAME = 'S_%s'", name);
			int count = Integer.parseInt(DbUtil.executeScalar(sql, context).toString());
			if (count == 0) {
				sql = String.format("CREATE SEQUENCE S_%s", name);
				DbUtil.executeNonQuery(sql, context);
				return executeSequence(name, context);
			} else {
				DataNewDebug.throwToolkitException(String.format("系统中存在S_%s的Sequence，却无法取值，请检查数据库方面的原因",
						name), ex, null);
				return null;
			}
		}
	}
}
