/*
 * Holds the user manager implementation class name and its configuration location, both read from
 * simple attributes of the user element.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 用户配置信息。
 */
public final class UserConfigItem {
  @SimpleAttribute private String managerClass;
  @SimpleAttribute private String config;

  public final String getManagerClass() {
    return managerClass;
  }

  public final String getConfig() {
    return config;
  }

}
