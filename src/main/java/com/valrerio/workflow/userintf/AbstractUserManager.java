/*
 * Holds the user, role and organization helpers plus an optional authorization object for one user
 * manager. Subclasses fill them through the protected setters, and callers read them through the
 * final getters. Nothing is set at construction, so each getter returns null until its setter has
 * run.
 */
package com.valrerio.workflow.userintf;

/**
 * 用户管理类。
 */
public abstract class AbstractUserManager {
  private AbstractRoleHelper roleHelper;
  private AbstractUserHelper userHelper;
  private AbstractOrganizationHelper orgHelper;
  private IAuthorization authorization;

  protected AbstractUserManager() {
  }

  /**
   * 设置用户管理辅助类。
   * @param userHelper 用户辅助类。
   * @param roleHelper 角色辅助类。
   * @param orgHelper 组织辅助类。
   */
  protected final void setHelper(AbstractUserHelper userHelper,
                                 AbstractRoleHelper roleHelper,
                                 AbstractOrganizationHelper orgHelper) {
    this.userHelper = userHelper;
    this.roleHelper = roleHelper;
    this.orgHelper = orgHelper;
  }

  /**
   * 获取角色辅助类。
   * @return 返回角色辅助类。
   */
  public final AbstractRoleHelper getRoleHelper() {
    return roleHelper;
  }

  /**
   * 获取用户辅助类。
   * @return 返回用户辅助类。
   */
  public final AbstractUserHelper getUserHelper() {
    return userHelper;
  }

  /**
   * 获取组织辅助类。
   * @return 返回组织辅助类。
   */
  public final AbstractOrganizationHelper getOrgHelper() {
    return orgHelper;
  }

  /**
   * UserManagerHelper.createManager calls this only when the creator returns a non-null
   * authorization; otherwise the field keeps whatever a subclass set.
   */
  protected final void setAuthorization(IAuthorization authorization) {
    this.authorization = authorization;
  }

  /**
   * 获取认证信息。
   * @return 返回认证信息。
   */
  public final IAuthorization getAuthorization() {
    return authorization;
  }

}
