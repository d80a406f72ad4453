/*
 * Sybase provider registered as SYBASE that overrides nothing, so start and pageSize are ignored
 * and the base unpaged SELECT is returned.
 */
package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.annotation.InstancePlugIn;

@InstancePlugIn
@SqlProvider(createDate = "2016-08-24", author = "Developer", description = "Sybase数据库SQL生成器（未实现）", regName = "SYBASE")
public class SybaseSqlProvider extends BaseSqlProvider {

	public static final ISqlProvider Instance = new SybaseSqlProvider();

	private SybaseSqlProvider() {

	}
}
