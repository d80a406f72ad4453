package com.valrerio.workflow.userintf;

import com.valrerio.workflow.userconfig.AbstractDbConfig;

import java.util.Collection;

/**
 * 用户帮助类。
 */
public abstract class AbstractUserHelper
    extends AbstractDbConfig {

  /**
   * Subclasses supply every lookup; the final overloads here only fill in a null tenant id.
   */
  protected AbstractUserHelper() {
  }

  /**
   * 获取指定Id的用户。
   * @param id 指定的用户Id。
   * @return 如果有满足条件的用户，则返回用户对象，否则返回null。
   */
  public abstract IUser getUser(String id);

  /**
   * 获取指定组织的所有用户。
   * @param orgId 指定的组织Id。
   * @return 如果无满足条件的用户，则返回null。
   */
  public abstract Collection<IUser> getOrgUsers(String orgId);

  /**
   * 获取指定的角色的所有用户。
   * @param tenantId 租户id(可为null)。
   * @param roleId 指定的角色Id。
   * @return 如果无满足条件的用户，则返回null。
   */
  public abstract Collection<IUser> getRoleUsers(String tenantId, String roleId);

  /**
   * 获取指定组织下指定角色的所有用户。
   * @param orgId 指定的组织Id。
   * @param roleId 指定的角色Id。
   * @return 如果无满足条件的用户，则返回null。
   */
  public abstract Collection<IUser> getOrgRoleUsers(String orgId, String roleId);

  /**
   * 获取指定租户下的所有用户。
   * @param tenantId 租户id(可为null)。
   * @return 如果无满足条件的用户，则返回null。
   */
  public abstract Collection<IUser> getAllUsers(String tenantId);

  /**
   * 获取指定租户的所有用户。
   * <p>
   * 相当于getAllUsers(null)。
   * </p>
   * @return 如果无满足条件的用户，则返回null。
   */
  public final Collection<IUser> getAllUsers() {
    // Callers must handle a null result, not just an empty collection.
    return this.getAllUsers(null);
  }

  /**
   * 根据名称匹配获取用户。
   * <p>
   * 匹配规则及顺序：<br />
   * 1.精确匹配名字。<br />
   * 2.精确匹配登录名。<br />
   * 3.精确匹配工号。<br />
   * 4.精确匹配邮箱。<br />
   * 5.精确匹配手机号。<br />
   * 6.模糊匹配名字。<br />
   * </p>
   * @param name 名称。
   * @param tenantId 租户id(可为null)。
   * @return 所有满足条件的用户。
   */
  public abstract Collection<IUser> queryName(String name, String tenantId);

  /**
   * 根择名称匹配获取用户。
   * <p>
   * 匹配规则及顺序：<br />
   * 1.精确匹配名字。<br />
   * 2.精确匹配登录名。<br />
   * 3.精确匹配工号。<br />
   * 4.精确匹配邮箱。<br />
   * 5.精确匹配手机号。<br />
   * 6.模糊匹配名字。<br />
   * </p>
   * <p>
   * 相当于调用queryName(name,null)。
   * </p>
   * @param name 名字。
   * @return 所有满足条件的用户。
   */
  public final Collection<IUser> queryName(String name) {
    // The null tenant reaches the two-argument override, which must define the null-tenant
    // behavior.
    return this.queryName(name, null);
  }

  /**
   * 根据登录名获取登录的用户。
   * <p>
   * 在传入的租户名不为空时，需要判断用户是否属于租户，如果不属于，则不予认可，返回null。
   * </p>
   * @param logonName 登录名。
   * @param tenantId 租户名(可为null)。
   * @return 如果有满足条件的用户，则返回用户对象，否则返回null。
   */
  public abstract IUser getLogonUser(String logonName, String tenantId);

  /**
   * 根据登录名获取登录的用户。
   * <p>
   * 相当于调用getLogonUser(logonName,null)。
   * </p>
   * @param logonName 登录名。
   * @return 如果有满足条件的用户，则返回用户对象，否则返回null。
   */
  public final IUser getLogonUser(String logonName) {
    // With a null tenant id the tenant membership check described above is skipped by contract.
    return this.getLogonUser(logonName, null);
  }

}
