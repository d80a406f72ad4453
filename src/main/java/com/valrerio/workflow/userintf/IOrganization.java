package com.valrerio.workflow.userintf;

import java.util.Collection;

/**
 * 组织数据。
 */
public interface IOrganization
    extends IEntity, ITreeNode < IOrganization > {
  /**
   * 获取租户名。
   * @return 租户名(可为null)。
   */
  public String getTenantId();

  /**
   * 获取组织编码。
   * @return 组织编码。
   */
  public String getCode();

  /**
   * 获取组织下的全部用户。包括主部门用户和兼岗用户。
   * @return 组织全部用户。
   */
  public Collection<IUser> getUsers();

}
