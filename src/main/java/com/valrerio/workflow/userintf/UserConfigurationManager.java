/*
 * Keeps a map from tenant id to that tenant's UserConfigurationDo, seeded on first use with the
 * default tenant loaded from the table-user sample resource. add registers or replaces a tenant's
 * configuration. The getters return null for tenants that were never added.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.workflow.util.HappyUserConstants;

import java.util.HashMap;
import java.util.Map;

public class UserConfigurationManager {

  private static Map<String, UserConfigurationDo> configMap;

  public static synchronized void init() {
    // A missing or empty map triggers seeding; once the default tenant is present, later calls
    // return at once.
    if (configMap != null && configMap.size() > 0) {
      return;
    }

    configMap = new HashMap<String, UserConfigurationDo>();
    String defaultuserConfig = "resource:///TableUserSample.xml";
    UserConfigurationDo uc = new UserConfigurationDo(defaultuserConfig);

    configMap.put(HappyUserConstants.DEF_TENANT_ID, uc);
  }

  public static synchronized void add(String tenantId, String userConfig) {
    UserConfigurationManager.init();
    UserConfigurationDo uc = new UserConfigurationDo(userConfig);
    configMap.put(tenantId, uc);
  }

  public static synchronized String getManagerConfig(String tenantId) {
    UserConfigurationDo ucd = getUserConfiguration(tenantId);
    if(ucd!=null){
      return ucd.getManagerConfig();
    }
    return null;
  }

  public static synchronized String getManagerConfig() {
    return getManagerConfig(HappyUserConstants.DEF_TENANT_ID);
  }

  public static String getManagerClass(String tenantId) {
    UserConfigurationDo ucd = getUserConfiguration(tenantId);
    if(ucd!=null){
      return ucd.getManagerClass();
    }
    return null;
  }

  public static UserConfigurationDo getUserConfiguration(String tenantId) {
    // Does not call init, so every lookup returns null until init or add has run.
    if (configMap != null && configMap.size() > 0) {
      return configMap.get(tenantId);
    }
    return null;
  }

}
