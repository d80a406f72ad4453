package com.valrerio.workflow.userintf;

import java.util.Collection;

/**
 * 角色数据。
 */
public interface IRole
    extends IEntity {
  /**
   * 获取租户名。
   * @return 租户名(可为null)。
   */
  public String getTenantId();

  /**
   * 获取角色下的全部用户。
   * @return 角色下全部用户。
   */
  public Collection<IUser> getUsers();
}
