/*
 * Static entry point that finds the user manager for a tenant and forwards each query to its user,
 * role or organization helper or to its authorization. Managers come from CacheManager through
 * UserManagerCacheCreator.creator, keyed by tenant id. createManager builds a new manager from the
 * registered IUserManagerCreator, or from DefaultUserManagerCreator when none is set, and attaches
 * any authorization the creator supplies. setManagerCreator also copies database settings into
 * UserConfiguration when the creator supports them.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.cache.CacheManager;
import com.valrerio.workflow.util.UserManagerCacheCreator;

import java.util.Collection;

/**
 * 用户管理助手。
 */
public final class UserManagerHelper {
  /**
   * Null until setManagerCreator is called; on first use, createManager stores the default creator
   * here.
   */
  private static IUserManagerCreator creator;

  /**
   * 构造函数。
   */
  private UserManagerHelper() {
  }

  private static AbstractUserManager getManager(String tenantId) {

    // Every forwarding method below gets its manager through this cache lookup instead of calling
    // createManager directly.
    return CacheManager.getItem(tenantId,UserManagerCacheCreator.creator, new Object[0]);
  }

  /**
   * 清除用户数据缓存。
   */
  public static void cleanManagerCache(String tenantId) {

    // Removes only the entry for the given tenant; cached managers of other tenants stay.
    CacheManager.removeKey("_hUserManagerC", tenantId);
  }

  /**
   * 根据租户名创建用户管理对象。
   * 如果设置用户管理生成器，则调用生成器，否则使用默认的动作。
   * @param tenantId 租户id。
   * @return 返回用户管理类。
   */
  public static AbstractUserManager createManager(String tenantId) {
    // The default is stored in the field, so later calls keep using it until setManagerCreator
    // replaces it.
    if (creator == null) {
      creator = DefaultUserManagerCreator.CREATOR;
    }
    AbstractUserManager manager = creator.createManager(tenantId);
    // The creator is asked for the manager first and the authorization second. A null
    // authorization, which DefaultUserManagerCreator always returns, leaves the manager's own
    // value in place.
    IAuthorization authorization = creator.createAuthorization(tenantId);
    if (authorization != null) {
      manager.setAuthorization(authorization);
    }
    return manager;
  }

  /**
   * 获取用户辅助类。
   * @param tenantId 租户名。
   * @return 用户辅助类。
   */
  public static AbstractUserHelper getUserHelper(String tenantId) {
    return getManager(tenantId).getUserHelper();
  }

  /**
   * 获取角色辅助类。
   * @param tenantId 租户名。
   * @return 角色辅助类。
   */
  public static AbstractRoleHelper getRoleHelper(String tenantId) {
    return getManager(tenantId).getRoleHelper();
  }

  /**
   * 获取组织辅助类。
   * @param tenantId 租户名。
   * @return 组织辅助类。
   */
  public static AbstractOrganizationHelper getOrgHelper(String tenantId) {
    return getManager(tenantId).getOrgHelper();
  }

  /**
   * 获取认证信息。
   * @param tenantId 租户名。
   * @return 返回认证信息。
   */
  public static IAuthorization getAuthorization(String tenantId) {
    return getManager(tenantId).getAuthorization();
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractUserHelper#getUser}
   */
  public static IUser getUser(String tenantId, String id) {
    return getManager(tenantId).getUserHelper().getUser(id);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractUserHelper#getOrgUsers}
   */
  public static Collection<IUser> getOrgUsers(String tenantId, String orgId) {
    return getManager(tenantId).getUserHelper().getOrgUsers(orgId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractUserHelper#getRoleUsers}
   */
  public static Collection<IUser> getRoleUsers(String tenantId, String roleId) {
    // The tenant id both picks the manager and is passed as the helper's own tenant argument;
    // getAllUsers, getRoles, getTopOrganization and getAllOrganizations do the same.
    return getManager(tenantId).getUserHelper().getRoleUsers(tenantId, roleId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractUserHelper#getOrgRoleUsers}
   */
  public static Collection<IUser> getOrgRoleUsers(String tenantId, String orgId,
      String roleId) {
    return getManager(tenantId).getUserHelper().getOrgRoleUsers(orgId, roleId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractUserHelper#getAllUsers}
   */
  public static Collection<IUser> getAllUsers(String tenantId) {
    return getManager(tenantId).getUserHelper().getAllUsers(tenantId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractRoleHelper#getRole}
   */
  public static IRole getRole(String tenantId, String roleId) {
    return getManager(tenantId).getRoleHelper().getRole(roleId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractRoleHelper#getRoles}
   */
  public static Collection<IRole> getRoles(String tenantId) {
    return getManager(tenantId).getRoleHelper().getRoles(tenantId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractOrganizationHelper#getOrganization}
   */
  public static IOrganization getOrganization(String tenantId, String orgId) {
    return getManager(tenantId).getOrgHelper().getOrganization(orgId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractOrganizationHelper#getTopOrganization}
   */
  public static IOrganization getTopOrganization(String tenantId) {
    return getManager(tenantId).getOrgHelper().getTopOrganization(tenantId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.AbstractOrganizationHelper#getAllOrganizations}
   */
  public static Collection<IOrganization> getAllOrganizations(String tenantId) {
    return getManager(tenantId).getOrgHelper().getAllOrganizations(tenantId);
  }

  /**
   * {@link com.valrerio.workflow.userintf.IAuthorization#check}
   */
  public static boolean check(String tenantId, String logonName, String password) throws
      AuthorityException {
    // Uses the authorization attached to the cached manager, and passes the tenant id on to check
    // as well.
    return getManager(tenantId).getAuthorization().check(tenantId, logonName,
        password);
  }

  /**
   * 设置用户管理对象生成器。
   * @param creator 生成器。
   */
  public static synchronized void setManagerCreator(IUserManagerCreator
      creator) {
    UserManagerHelper.creator = creator;
    // A null argument clears the creator, so the next createManager falls back to the default;
    // database settings are copied only for a non-null creator.
    if (creator != null) {
      UserConfiguration.setDbConfigInfo(creator);
    }
  }

}
