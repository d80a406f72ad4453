package com.valrerio.creater.data;

/**
 * Application settings that hold the database configurations by name.
 */
public interface ISupportDbContext {
	DbContextConfig getDefault();

	DbContextConfig getContextConfig(String name);

	void refresh();
}
