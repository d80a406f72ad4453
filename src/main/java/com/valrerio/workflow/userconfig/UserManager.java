/*
 * Configures a user manager from an XML file named by a location string. The no-argument
 * constructor takes that string from the global user configuration, and the tenant constructor
 * takes it from that tenant's configuration record. Either way the file is parsed into
 * UserConfigXml, its entity helper builds a second manager, and this instance takes over that
 * manager's user, role and org helpers and its authorization. The tenant constructor also gives
 * those helpers a database connection built from the tenant record. An unrecognised prefix or a
 * file that cannot be opened leaves everything unset.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.workflow.userintf.AbstractUserManager;
import com.valrerio.workflow.userintf.UserConfiguration;
import com.valrerio.workflow.userintf.UserConfigurationDo;
import com.valrerio.workflow.userintf.UserConfigurationManager;

@AlwaysCache
public class UserManager extends AbstractUserManager {

    public UserManager()
    {
        // 获取配置文件路径
        String config = UserConfiguration.getManagerConfig();
        java.io.InputStream in = null;
        if(config.startsWith("resource://")){
            String path = config.substring(11);
            in = UserManager.class.getResourceAsStream(path);
        }
        else if(config.startsWith("file://")){
            String path = config.substring(7);
            try {
                in = new java.io.FileInputStream(path);
            } catch (java.io.FileNotFoundException e) {
                in = null;
            }
        }

        if (in != null){
            UserConfigXml configXml = new UserConfigXml();
            ObjectUtil.readXml(configXml,in);
            // The parsed config does not configure this object directly. It builds another
            // AbstractUserManager, and the next two lines hand that manager's helpers and
            // authorization to this instance.
            AbstractUserManager configuredManager = configXml.getEntityHelper().createUserManager();
            this.setHelper(configuredManager.getUserHelper(), configuredManager.getRoleHelper(), configuredManager.getOrgHelper());
            this.setAuthorization(configuredManager.getAuthorization());
        }
    }
    
    
    public UserManager(String tenantId)
    {
    	UserConfigurationDo ucfd =UserConfigurationManager.getUserConfiguration(tenantId);
        // 获取配置文件路径
        String config =ucfd.getManagerConfig();
        java.io.InputStream in = null;
        if(config.startsWith("resource://")){
            String path = config.substring(11);
            in = UserManager.class.getResourceAsStream(path);
        }
        else if(config.startsWith("file://")){
            String path = config.substring(7);
            try {
                in = new java.io.FileInputStream(path);
            } catch (java.io.FileNotFoundException e) {
                in = null;
            }
        }

        if (in != null){
            UserConfigXml configXml = new UserConfigXml();
            ObjectUtil.readXml(configXml,in);
            AbstractUserManager configuredManager = configXml.getEntityHelper().createUserManager();
            this.setHelper(configuredManager.getUserHelper(), configuredManager.getRoleHelper(), configuredManager.getOrgHelper());
            this.setAuthorization(configuredManager.getAuthorization());
            // The connection name joins a fixed prefix with tenantId, so each tenant gets its own
            // name. URL, user, password and driver come from the tenant record, and the result is
            // set on the org, role and user helpers fetched from configuredManager.
            DbContextConfig    dbconfig = DbContextConfig.create("HappyUser"+tenantId,"MySql","MySql",ucfd.getUrl(),ucfd.getUserName(),ucfd.getPassword(),ucfd.getDriver());
            configuredManager.getOrgHelper().setDbConfig(dbconfig);
            configuredManager.getRoleHelper().setDbConfig(dbconfig);
            configuredManager.getUserHelper().setDbConfig(dbconfig);
            
        }
    }
}
