/*
 * Base for creators that build a JsonUserManager from JSON text supplied by a subclass.
 * createManager asks the subclass for the database settings and then for the user JSON, in that
 * order, and passes both to the manager. createAuthorization reads optional authorization JSON and
 * turns it into an IAuthorization. The connection values stored by setDbConfig are exposed through
 * ISupportDbConfig, and UserManagerHelper.setManagerCreator copies them into UserConfiguration
 * when this creator is registered.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.workflow.userconfig.AuthorizationConfigXml;
import com.valrerio.workflow.userconfig.JsonUserManager;
import com.google.common.base.Strings;

/**
 * Json用户管理器生成器。
 */
public abstract class JsonUserManagerCreator
    implements IUserManagerCreator, ISupportDbConfig {
  private String driver;
  private String url;
  private String userName;
  private String password;

  protected JsonUserManagerCreator() {
  }

  /**
   * 设置数据配置信息。
   * @param driver 数据库驱动。
   * @param url 连接字符串。
   * @param userName 用户名。
   * @param password 密码。
   */
  protected final void setDbConfig(String driver, String url,
                                   String userName, String password) {
    // These values reach UserConfiguration only when the creator is passed to
    // UserManagerHelper.setManagerCreator, so set them before registering the creator.
    this.driver = driver;
    this.url = url;
    this.userName = userName;
    this.password = password;
  }

  /**
   * 读取数据。
   * <p>
   * 当改方法调用完之后，调用者自动调用读取用户json数据方法{@link #readJsonData}
   * </p>
   * @param tenantId 租户id。
   * @return 返回数据库配置信息。
   */
  protected abstract DbContextConfig readDbConfig(String tenantId);

  /**
   * 读取用户Json数据。
   * <p>
   * 当改方法调用完之后，调用者自动调用设置下一步骤信息的类接口。
   * </p>
   * @param tenantId 租户id。
   * @return 返回用户数据，返回null，生成空管理的空类。当返回不为空时。如果字符串第一个字符为D，则表示读取处理过程内存定义，如果字符串为"resource:///name",则表示从标准资源中读取，否则为硬盘文件路径。
   * @see #readJsonAuthorization
   */
  protected abstract String readJsonData(String tenantId);

  /**
   * 读取认证信息。
   * @param tenantId 租户id。
   * @return 返回认证信息。返回null,则未设置认证信息。当返回不为空时。如果字符串第一个字符为D，则表示读取处理过程内存定义，如果字符串为"resource:///name",则表示从标准资源中读取，否则为硬盘文件路径。
   * @see #readJsonData
   */
  protected String readJsonAuthorization(String tenantId) {
    // The default is no authorization, so createAuthorization returns null unless a subclass
    // overrides this method.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final AbstractUserManager createManager(String tenantId) {
    DbContextConfig dcf = this.readDbConfig(tenantId);
    String json = this.readJsonData(tenantId);
    return new JsonUserManager(json, dcf);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final IAuthorization createAuthorization(String tenantId) {
    String json = this.readJsonAuthorization(tenantId);
    // Null or empty JSON skips parsing, and the manager is left without an authorization.
    if (Strings.isNullOrEmpty(json)) {
      return null;
    }
    AuthorizationConfigXml config = new AuthorizationConfigXml();
    ObjectUtil.readJson(config, json);
    // A parsed configuration with no authorization section also yields null rather than an object.
    if(config.getAuthorization()==null){
    	return null;
    }
    return config.createAuthorization();

  }

  @Override
  public final String getDriver() {
    return driver;
  }

  @Override
  public final String getUrl() {
    return url;
  }

  @Override
  public final String getUserName() {
    return userName;
  }

  @Override
  public final String getPassword() {
    return password;
  }
}
