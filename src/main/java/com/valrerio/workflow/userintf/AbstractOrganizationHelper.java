package com.valrerio.workflow.userintf;

import com.valrerio.workflow.userconfig.AbstractDbConfig;

import java.util.Collection;

/**
 * 组织帮助类。
 */
public abstract class AbstractOrganizationHelper
    extends AbstractDbConfig {

  /**
   * Subclasses also carry the database settings inherited from AbstractDbConfig; the no-argument
   * overloads below all pass a null tenant id.
   */
  protected AbstractOrganizationHelper() {
  }

  /**
   * 据指定Id获取组织对象。
   * @param orgId 指定的组织Id。
   * @return 如果有满足条件的组织，则返回组织对象，否则返回null。
   */
  public abstract IOrganization getOrganization(String orgId);

  /**
   * 获取在当前租户下的顶级组织，如果返回null，则组织树由多课独立的小树组成。
   * @param tenantId 租户id(可为null)。
   * @return 返回顶级组织，如果返回null，则组织树由多课独立的小树组成。
   */
  public abstract IOrganization getTopOrganization(String tenantId);

  /**
   * 获取在当前租户下的所有组织。
   * @param tenantId 租户id(可为null)。
   * @return 系统中所有组织。
   */
  public abstract Collection<IOrganization> getAllOrganizations(String
                                                                   tenantId);

  /**
   * 据名称匹配获取组织。
   * <p>
   * 匹配规则及顺序：<br />
   * 1.精确匹配名称。<br />
   * 2.精确匹配编码。<br />
   * 3.模糊匹配名称(有可能被后处理过滤处理掉)。<br />
   * </p>
   * @param name 名称。
   * @param tenantId 租户id(可为null)。
   * @return 所有满足条件的组织。
   */
  public abstract Collection<IOrganization> queryName(String name,
              String tenantId);

  /**
   * 获取父组织下的所有子组织。
   * @param orgId 父组织Id。
   * @return 如果无满足条件的，则返回null。
   */
  public abstract Collection<IOrganization> getChildOrganizations(String
      orgId);

  /**
   * 获取在当前租户下的顶级组织，如果返回null，则组织树由多课独立的小树组成。
   * <p>
   * 相当于调用getTopOrganization(null)。
   * </p>
   * @return 返回顶级组织，如果返回null，则组织树由多课独立的小树组成。
   */
  public final IOrganization getTopOrganization() {
    // A null tenant id is passed through unchanged, so the implementation must accept null here.
    return this.getTopOrganization(null);
  }

  /**
   * 获取在当前租户下的所有组织。
   * <p>
   * 相当于调用getAllOrganizations(null)。
   * </p>
   * @return 系统中所有组织。
   */
  public final Collection<IOrganization> getAllOrganizations() {
    // Same delegation with a null tenant; any tenant filtering is left to the implementation.
    return this.getAllOrganizations(null);
  }

  /**
   * 据名称匹配获取组织。
   * <p>
   * 匹配规则及顺序：<br />
   * 1.精确匹配名称。<br />
   * 2.精确匹配编码。<br />
   * 3.模糊匹配名称(有可能被后处理过滤处理掉)。<br />
   * </p>
   * <p>
   * 相当于调用queryName(name,null)。
   * </p>
   * @param name 名称。
   * @return 所有满足条件的组织。
   */
  public final Collection<IOrganization> queryName(String name) {
    // Delegates with a null tenant; matching order is decided entirely by the two-argument
    // override.
    return this.queryName(name, null);
  }

}
