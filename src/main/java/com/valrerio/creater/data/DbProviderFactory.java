package com.valrerio.creater.data;

import com.valrerio.core.sys.BasePlugInFactory;

/**
 * Plug-in factory of the database providers (IDbProvider), under the name DbContextConfig asks
 * for.
 */
public class DbProviderFactory extends BasePlugInFactory {
	/**
	 * The name DbContextConfig looks the factory up by; renaming it breaks that lookup.
	 */
	public static final String NAME = "__dn_plugin_db_provider_factory";
	public static final String DESCRIPTION = "数据库连接提供者的插件工厂";

	public DbProviderFactory() {
		super(NAME, DESCRIPTION);
	}
}
