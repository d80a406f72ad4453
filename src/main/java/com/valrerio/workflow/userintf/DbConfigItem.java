/*
 * Carries the database driver, URL, user name and password, each read from a simple attribute of a
 * configuration XML element; it has getters and no setters.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 数据库配置信息。
 */
public final class DbConfigItem {
  @SimpleAttribute private String driver;
  @SimpleAttribute private String url;
  @SimpleAttribute private String userName;
  @SimpleAttribute private String password;

  public final String getDriver() {
    return driver;
  }

  public final String getUrl() {
    return url;
  }

  public final String getUserName() {
    return userName;
  }

  public final String getPassword() {
    return password;
  }

}
