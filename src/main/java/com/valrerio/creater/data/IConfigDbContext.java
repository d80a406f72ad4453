/*
 * Supplies DbContextConfig entries in bulk or by nick name, with support flags for each.
 */
package com.valrerio.creater.data;

public interface IConfigDbContext {
	boolean supportInitialize();
	boolean supportDynamicGet();
	Iterable<DbContextConfig> initializeDbContext();
	DbContextConfig getDbContextConfig(String nickName);
}
