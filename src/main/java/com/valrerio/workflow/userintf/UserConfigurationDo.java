/*
 * Per-tenant counterpart of UserConfiguration. Each instance loads one user configuration XML in
 * its constructor and keeps its own database settings, manager class and manager configuration.
 * UserConfigurationManager creates one instance per tenant. The plain setters change an instance
 * after loading and do not reload the file.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.workflow.util.StringUtil;
import com.google.common.base.Strings;

import java.io.InputStream;

public class UserConfigurationDo {
  private String driver;
  private String url;
  private String userName;
  private String password;
  private String managerClass;
  //manager内容
  private String managerConfig;
  //资源文件地址
  private String userConfig;
  /**
   * init never fills sqlProvider or dbProvider; they stay null until their setters are called.
   */
  private String sqlProvider;
  private String dbProvider;

  UserConfigurationDo(String userConfig) {
    this.userConfig = userConfig;
    // Loading runs at construction, while every other field is still null, so each field gets the
    // file value or, when that is empty, the default.
    init();
  }

  private void init() {
    if (Strings.isNullOrEmpty(this.userConfig)) {
      // Null or empty input falls back to the table-user sample resource, which differs from
      // UserConfiguration's default file.
      this.userConfig = "resource:///TableUserSample.xml";
    }

    InputStream stream = StringUtil.getStream(this.userConfig);
    // If the resource cannot be opened, every field except userConfig stays null.
    if (stream != null) {
      HappyUserConfigXml config = new HappyUserConfigXml();
      ObjectUtil.readXml(config, stream);

      this.driver = getData(this.driver, config.getDb().getDriver(),
                       "com.mysql.jdbc.Driver");
      this.url = getData(this.url, config.getDb().getUrl(),
                    "jdbc:mysql://203.0.113.10:3306/demo?useUnicode=true&characterEncoding=utf-8");
      this.userName = getData(this.userName, config.getDb().getUserName(), "root");
      this.password = getData(this.password, config.getDb().getPassword(), "<db-password>");
      this.managerClass = getData(this.managerClass, config.getUser().getManagerClass(),
                             "com.valrerio.workflow.userimpl.UserManager");
      this.managerConfig = getData(this.managerConfig, config.getUser().getConfig(),
                              "resource:///Sample.xml");
    }
  }

  /**
   * Uses the same order as UserConfiguration.getData: src, then configValue, then defaultValue,
   * skipping null and empty strings.
   */
  private String getData(String src, String configValue,
                                String defaultValue) {
    if (!Strings.isNullOrEmpty(src)) {
      return src;
    }
    if (!Strings.isNullOrEmpty(configValue)) {
      return configValue;
    }
    return defaultValue;
  }

  public String getDriver() {
    return driver;
  }

  public void setDriver(String driver) {
    this.driver = driver;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getManagerClass() {
    return managerClass;
  }

  public void setManagerClass(String managerClass) {
    this.managerClass = managerClass;
  }

  public String getManagerConfig() {
    return managerConfig;
  }

  public void setManagerConfig(String managerConfig) {
    this.managerConfig = managerConfig;
  }

  public String getUserConfig() {
    return userConfig;
  }

  /**
   * Changing the location after construction does not reload the file; the other fields keep the
   * values from the first load.
   */
  public void setUserConfig(String userConfig) {
    this.userConfig = userConfig;
  }

  public String getSqlProvider() {
    return sqlProvider;
  }

  public void setSqlProvider(String sqlProvider) {
    this.sqlProvider = sqlProvider;
  }

  public String getDbProvider() {
    return dbProvider;
  }

  public void setDbProvider(String dbProvider) {
    this.dbProvider = dbProvider;
  }
}
