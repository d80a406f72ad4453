package com.valrerio.workflow.userintf;

/**
 * 用户管理器引擎类。
 * 用户设置创建类。
 *
 */
public interface IUserManagerCreator {
  /**
   * 创建用户管理器。
   * @param tenantId 租户id。
   * @return 返回指定租户用户管理器。
   */
  public AbstractUserManager createManager(String tenantId);

  /**
   * 创建用户认证类。
   * @param tenantId 租户Id。
   * @return 返回认证接口，如未实现，则返认null。
   */
  public IAuthorization createAuthorization(String tenantId);

}
