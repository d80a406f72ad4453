package com.valrerio.workflow.userintf;

import com.valrerio.workflow.userconfig.AbstractDbConfig;

import java.util.Collection;

/**
 * 角色帮助类。
 */
public abstract class AbstractRoleHelper
    extends AbstractDbConfig {
  /**
   * Like the other helpers, this is only a source of role data and holds no state of its own.
   */
  protected AbstractRoleHelper() {
  }

  /**
   * 获取指定Id的角色。
   * @param roleId 角色Id。
   * @return 如果有满足条件的角色，则返回角色对象，否则返回null。
   */
  public abstract IRole getRole(String roleId);

  /**
   * 获取指定租户的所有角色。
   * @param tenantId 租户id(可为null)。
   * @return 如果无满足条件的角色，则返回null。
   */
  public abstract Collection<IRole> getRoles(String tenantId);

  /**
   * 获取指定用户的角色。
   * @param userId 用户Id。
   * @return 指定用户的所有角色。
   */
  public abstract Collection<IRole> getUserRoles(String userId);

  /**
   * 根据名称匹配获取角色。
   * <p>
   * 匹配规则及顺序：<br />
   * 1.在指定租户中精确匹配名称。<br />
   * 2.模糊匹配名称(有可能被后处理过滤处理掉)。<br />
   * </p>
   * @param name 名称。
   * @param tenantId 租户id(可为null)。
   * @return 所有满足条件的角色。
   */
  public abstract Collection<IRole> queryName(String name, String tenantId);

  /**
   * 根据名称匹配获取角色。
   * <p>
   * 匹配规则及顺序：<br />
   * 1.在指定租户中精确匹配名称。<br />
   * 2.模糊匹配名称(有可能被后处理过滤处理掉)。<br />
   * </p>
   * <p>
   * 相当于调用queryName(name,null)。
   * </p>
   * @param name 名称。
   * @return 所有满足条件的角色。
   */
  public final Collection<IRole> queryName(String name) {
    // Delegates with a null tenant, so the two-argument override must accept null.
    return this.queryName(name, null);
  }

  /**
   * 获取指定租户的所有角色。
   * <p>
   * 相当于调用getRoles(null)。
   * </p>
   * @return 如果无满足条件的角色，则返回null。
   */
  public final Collection<IRole> getRoles() {
    // May return null rather than an empty collection, as the two-argument form documents.
    return this.getRoles(null);
  }

}
