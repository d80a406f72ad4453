package com.valrerio.workflow.userintf;

import java.util.Collection;

/**
 * 用户数据。
 */
public interface IUser
    extends IEntity {
  /**
   * 获取登录名。
   * @return 登录名。
   */
  public String getLogonName();

  /**
   * 获取工号。
   * @return 工号。
   */
  public String getWorkNo();

  /**
   * 获取邮箱。
   * @return 邮箱。
   */
  public String getEMail();

  /**
   * 获取手机号码。
   * @return 手机号码。
   */
  public String getMobile();

  /**
   * 是否有兼岗。
   * @return 有兼岗，返回true，否则返回false。
   */
  public boolean hasSideline();

  /**
   * 获取主组织的Id。
   * @return 主组织的Id。
   */
  public String getMainOrgId();

  /**
   * 获取上级的Id。
   * @return 上级的Id。
   */
  public String getManagerId();

  /**
   * 获取密码。
   * @return 密码。
   */
  public String getPassword();

  /**
   * 获取租户名。
   * @return 租户名(可为null)。
   */
  public String getTenantId();

  /**
   * 获取上级。
   * @return 返回上级，如果查找不到直接上级(所有者被逻辑删除)，则返回null。
   */
  public IUser getManager();

  /**
   * 获取主组织。
   * @return 返回主组织，如果未查找到组织(所有者被逻辑删除)，则返回null。
   */
  public IOrganization getMainOrg();

  /**
   * 获取用户的全部组织信息。
   * @param cascadeChild 级联子组织。如果为true，则枚举子组织，否则仅枚举本身直接关联的组织。
   * @return 用户的全部组织信息，如果未查到组织信息，则返回null。
   */
  public Collection<IOrganization> getAllOrgs(boolean cascadeChild);

  /**
   * 角色。
   * @return 请使用IRole接口。
   */
  public Collection<IRole> getRoles();

}
