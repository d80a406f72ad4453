/*
 * Fallback creator that UserManagerHelper uses when no creator was set. It builds a manager from
 * the class name registered for the tenant in UserConfigurationManager and supplies no
 * authorization.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.workflow.util.ObjectUtil;

/**
 * 默认用户管理器生成器。
 */
class DefaultUserManagerCreator
    implements IUserManagerCreator {
  public static final IUserManagerCreator CREATOR = new DefaultUserManagerCreator();

  /**
   * 构造函数
   */
  private DefaultUserManagerCreator() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AbstractUserManager createManager(String tenantId) {
    // Seeds the default-tenant entry before the lookup; without it the map may not exist yet and
    // getManagerClass would return null.
    UserConfigurationManager.init();
    String clazzName = UserConfigurationManager.getManagerClass(tenantId);
    AbstractUserManager manager = (AbstractUserManager)ObjectUtil.
        createObjectWithTenantId(clazzName, tenantId);
    return manager;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IAuthorization createAuthorization(String tenantId) {
    return null;
  }
}
