/*
 * Process-wide static settings for the user store: database connection values, the manager class
 * and the manager configuration. Values set through the setters take priority. On the first read,
 * init loads the XML named by userConfig and fills each field that is still empty, first from the
 * file and then from a built-in default. Because init runs only once, setters called after the
 * first getter overwrite values directly, and the file is not read again.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.workflow.util.StringUtil;
import com.google.common.base.Strings;

import java.io.InputStream;

/**
 * 用户参数配置类。
 */
public final class UserConfiguration {
  private static String driver;
  private static String url;
  private static String userName;
  private static String password;
  private static String managerClass;
  private static String managerConfig;
  private static String userConfig;
  /**
   * Set at the end of the first init even when the stream could not be opened, so a later
   * setUserConfig has no effect.
   */
  private static boolean isInit;

  private static synchronized void init() {
    if (isInit == true) {
      return;
    }
    if (Strings.isNullOrEmpty(userConfig)) {
      userConfig = "resource:///HappyUserSample.xml";
    }

    InputStream stream = StringUtil.getStream(userConfig);
    // When no stream is returned, every field keeps its current value, which may be null.
    if (stream != null) {
      HappyUserConfigXml config = new HappyUserConfigXml();
      ObjectUtil.readXml(config, stream);

      // Each field takes the value already set, then the file value, then the default; for
      // example, a driver passed to setDbConfig before init wins over the file.
      driver = getData(driver, config.getDb().getDriver(),
                       "com.mysql.jdbc.Driver");
      url = getData(url, config.getDb().getUrl(),
                    "jdbc:mysql://203.0.113.10:3306/demo?useUnicode=true&characterEncoding=utf-8");
      userName = getData(userName, config.getDb().getUserName(), "root");
      password = getData(password, config.getDb().getPassword(), "<db-password>");
      managerClass = getData(managerClass, config.getUser().getManagerClass(),
                             "com.valrerio.workflow.userimpl.UserManager");
      managerConfig = getData(managerConfig, config.getUser().getConfig(),
                              "resource:///Sample.xml");
    }

    isInit = true;

  }

  /**
   * Returns the first argument that is neither null nor empty, trying src, then configValue, then
   * defaultValue; for example, src "" and configValue "x" give "x".
   */
  private static String getData(String src, String configValue,
                                String defaultValue) {
    if (!Strings.isNullOrEmpty(src)) {
      return src;
    }
    if (!Strings.isNullOrEmpty(configValue)) {
      return configValue;
    }
    return defaultValue;
  }

  /**
   * 获取数据库驱动。
   * @return 返回数据库驱动。
   */
  public static final String getDriver() {
    // Every getter calls init first, so reading any one value loads all of them.
    init();
    return driver;
  }

  /**
   * 获取数据库连接字符串。
   * @return 返回数据库连接字符串。
   */
  public static final String getUrl() {
    init();
    return url;
  }

  /**
   * 获取连接用户名。
   * @return 返回连接用户名。
   */
  public static final String getUserName() {
    init();
    return userName;
  }

  /**
   * 获取连接密码。
   * @return 返回连接密码。
   */
  public static final String getPassword() {
    init();
    return password;
  }

  /**
   * 获取用户管理器默认实现类类名。
   * @return 返回管理器实现类名。
   */
  public static final String getManagerClass() {
    init();
    return managerClass;
  }

  /**
   * 获取用户管理器实现配置。
   * @return 返回管理器实现配置。
   */
  public static final String getManagerConfig() {
    init();
    return managerConfig;
  }

  /**
   * 设置用户数据配置信息。
   * @param driver 数据库驱动。
   * @param url 连接字符串。
   * @param userName 连接用户名。
   * @param password 连接密码。
   */
  public static final synchronized void setDbConfig(String driver, String url,
                                                    String userName,
                                                    String password) {
    // Before init these values win over the file; after init they overwrite the loaded values
    // directly.
    UserConfiguration.driver = driver;
    UserConfiguration.url = url;
    UserConfiguration.userName = userName;
    UserConfiguration.password = password;
  }

  /**
   * 设置用户数据配置信息。
   * <p>
   * 使用默认配置。
   * </p>
   * <p>
   * 相当于setManagerConfig(managerClass,null)。
   * </p>
   * @param managerClass 用户管理器实现类名。
   */
  public static final void setManagerConfig(String managerClass) {
    setManagerConfig(managerClass, null);
  }

  /**
   * 设置用户数据配置信息。
   * @param managerClass 用户管理器实现类名。
   * @param managerConfig 当使用默认配置时，配置为null.
   */
  public static final synchronized void setManagerConfig(String managerClass,
      String managerConfig) {
    // The class name goes through DataNewDebug.assertArgumentNullOrEmpty. A null managerConfig set
    // before init is later replaced by the file value or by the sample resource default.
    DataNewDebug.assertArgumentNullOrEmpty(managerClass, "managerClass", null);
    UserConfiguration.managerClass = managerClass;
    UserConfiguration.managerConfig = managerConfig;
  }

  /**
   * 设置不要使用Json配置的时候，怎么样处理。
   * <p>
   * 当为以下时，代表使用配置文件默认实现类:"resource:///MainReturn.xml"、"resource:///SideLineReturn.xml"。
   * </p>
   * <p>
   * 当为以下时，则必须指定实现类和实现类配置:"resource:///Sample.xml"、"resource:///SampleDb.xml"。
   * </p>
   * @param userConfig 资源文件url。
   */
  public static final synchronized void setUserConfig(String userConfig) {
    // Only init reads this, so it must be set before the first getter call to change which file is
    // loaded.
    UserConfiguration.userConfig = userConfig;
  }

  /**
   * 设置默认Json配置。
   * @param json 用户管理器json配置字符串。
   */
  public static final synchronized void setDefaultJsonConfig(String json) {
    // Switches the manager class to the JSON-based manager and stores the JSON text itself as the
    // manager configuration.
    managerClass = "com.valrerio.workflow.userconfig.JsonUserManager";
    managerConfig = json;
  }

  //该方法为设置管理器生成器时调用，当管理器生成器支持数据库配置时调用。
  static void setDbConfigInfo(IUserManagerCreator manager) {
    // Only creators that also implement ISupportDbConfig, such as JsonUserManagerCreator, pass
    // their connection values on; other creators leave the settings unchanged.
    if (manager instanceof ISupportDbConfig) {
      ISupportDbConfig config = (ISupportDbConfig) manager;
      setDbConfig(config.getDriver(), config.getUrl(), config.getUserName(),
                  config.getPassword());
    }
  }
}
