/*
 * Database provider registered as DB2 that adds no paging: it inherits getSelectSql, which ignores
 * start and pageSize.
 */
package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.annotation.InstancePlugIn;

@InstancePlugIn
@SqlProvider(createDate = "2016-08-24", author = "Developer", description = "Db2数据库SQL生成器（未实现）", regName = "DB2")
public class Db2SqlProvider extends BaseSqlProvider {

	public static final ISqlProvider Instance = new Db2SqlProvider();

	private Db2SqlProvider() {

	}
}
