/*
 * Builds a user manager from a JSON configuration. The JSON is read into a UserConfigXml, whose
 * entity helper creates a temporary manager. That manager's user, role and org helpers and its
 * authorization are then taken over by this one.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.workflow.userintf.AbstractUserManager;
import com.valrerio.workflow.userintf.UserConfiguration;

/**
 * 表示使用Json来配置的用户管理器
 */
@AlwaysCache()
public final class JsonUserManager extends AbstractUserManager {
	/**
	 * 初始化 类{@link JsonUserManager}的新实例
	 */
	public JsonUserManager() {
		// The no-argument form reads the JSON from UserConfiguration and leaves the helpers'
		// database settings as they were built.
		String json = UserConfiguration.getManagerConfig();
		readConfig(json, null);
	}

	/**
	 * 初始化 类{@link JsonUserManager}的新实例
	 * 
	 * @param json
	 *            Json字符串
	 * @param config
	 *            数据库配置文件
	 */
	public JsonUserManager(String json, DbContextConfig config) {
		readConfig(json, config);
	}

	/**
	 * 读取配置
	 * 
	 * @param json
	 *            Json配置
	 * @param config
	 *            数据库配置
	 */
	private void readConfig(String json, DbContextConfig config) {
		UserConfigXml configXml = new UserConfigXml();
		ObjectUtil.readJson(configXml, json);
        AbstractUserManager configuredManager= configXml.getEntityHelper().createUserManager();
        setHelper(configuredManager.getUserHelper(), configuredManager.getRoleHelper(), configuredManager.getOrgHelper());
		// The database config is set on the helpers of configuredManager, which are the same
		// objects just passed to setHelper. A null config skips this step.
		if(config!=null){
            configuredManager.getOrgHelper().setDbConfig(config);
            configuredManager.getUserHelper().setDbConfig(config);
            configuredManager.getRoleHelper().setDbConfig(config);
        }
        setAuthorization(configuredManager.getAuthorization());
	}

}
