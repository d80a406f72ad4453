/*
 * Static helpers that fetch DbContextConfig objects from the application setting, which must
 * implement ISupportDbContext, and build DbContext instances from them. The create methods fail
 * through DataNewDebug assertions when the support object or the requested config is missing.
 * getDbContextConfig passes back whatever the support object returns.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.google.common.base.Strings;

public class DbContextUtil
{
	private static ISupportDbContext getSupport()
	{
		// Throws when no app setting is installed or it lacks ISupportDbContext, so the helpers
		// without a support argument stop here before reading any config.
		DataNewDebug.throwIfNoAppSetting();
		DataNewDebug.assertCondition(BaseAppSetting.getInstance() instanceof ISupportDbContext,
				"AppSetting不支持ISupportDbContext接口，无法创建DbContext", BaseAppSetting.getInstance());
		return (ISupportDbContext) BaseAppSetting.getInstance();
	}

	public static void refresh()
	{
		ISupportDbContext support = getSupport();
		support.refresh();
	}
	
	public static DbContextConfig getDbContextConfig(String name)
	{
		ISupportDbContext support = getSupport();
		// A null or empty name means the default config, and the result is not checked for null.
		return Strings.isNullOrEmpty(name) ? support.getDefault()
				: support.getContextConfig(name);
	}

	/**
	 * 获取默认的DbContext(使用BaseAppSetting中配置的ISupportDbContext
	 * 
	 * @return 返回一个默认的DbContext
	 * @exception 如果BaseAppSetting没有配置，则抛出异常
	 */
	public static DbContext createDefault()
	{
		ISupportDbContext support = getSupport();
		return createDefault(support);
	}

	/**
	 * 获取默认的DbContext
	 * 
	 * @param support
	 *            用于获取DbContextConfig
	 * @return 返回一个默认的DbContext
	 * @exception 如果support为null，则抛出异常
	 */
	public static DbContext createDefault(ISupportDbContext support)
	{
		DataNewDebug.assertArgumentNull(support, "support", null);
		DbContextConfig config = support.getDefault();
		DataNewDebug.assertNotNull(config,
				"AppSetting中没有配置Default的DbContext", support);
		return config.createDbContext();
	}

	/**
	 * 通过配置名称获取DbContext（使用BaseAppSetting中配置的ISupportDbContext
	 * 
	 * @param name
	 *            配置名称
	 * @return 返回一个DbContext
	 */
	public static DbContext createDbContext(String name)
	{
		ISupportDbContext support = getSupport();
		return createDbContext(support, name);
	}

	/**
	 * 通过配置名称获取DbContext
	 * 
	 * @param name
	 *            配置名称
	 * @return 返回一个DbContext
	 */
	public static DbContext createDbContext(ISupportDbContext support, String name)
	{
		DataNewDebug.assertArgumentNull(support, "support", null);
		// Unlike getDbContextConfig, an empty name is rejected here rather than mapped to the
		// default.
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", null);
		DbContextConfig config = support.getContextConfig(name);
		DataNewDebug.assertNotNull(config,
				String.format("AppSetting中没有配置名称为%s的DbContext", name), support);
		return config.createDbContext();
	}

}
