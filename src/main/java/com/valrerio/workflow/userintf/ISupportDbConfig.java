package com.valrerio.workflow.userintf;

/**
 * 支持数据库配置。
 */
public interface ISupportDbConfig {
  /**
   * 数据库驱动。
   * @return 返回存储的数据库驱动。
   */
  public String getDriver();

  /**
   * 数据库连接字符串。
   * @return 返回存储的数据库连接字符串。
   */
  public String getUrl();

  /**
   * 数据库连接用户名。
   * @return 返回存储的数据库连接用户名。
   */
  public String getUserName();

  /**
   * 数据库连接密码。
   * @return 返回存储的数据库连接密码。
   */
  public String getPassword();
}
