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
        AbstractUserManager temp= configXml.getEntityHelper().createUserManager();
        setHelper(temp.getUserHelper(), temp.getRoleHelper(), temp.getOrgHelper());
		if(config!=null){
            temp.getOrgHelper().setDbConfig(config);
            temp.getUserHelper().setDbConfig(config);
            temp.getRoleHelper().setDbConfig(config);
        }
        setAuthorization(temp.getAuthorization());
	}

}
