package com.valrerio.workflow.userintf;

/**
 * 认证接口。
 */
public interface IAuthorization {
  /**
   * 判断特定租户端用户及密码
   * @param tenantId 租户。
   * @param userName 用户名。
   * @param password 密码。
   * @return 用户名、密码均正确时返回true，否则返回false。
   */
  boolean check(String tenantId, String userName, String password) throws
      AuthorityException;
}
