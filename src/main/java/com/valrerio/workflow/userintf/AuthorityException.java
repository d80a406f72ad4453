/*
 * Checked exception that carries only a message; IAuthorization.check declares it and
 * UserManagerHelper.check passes it on.
 */
package com.valrerio.workflow.userintf;

/**
 * 授权异常。
 */
public class AuthorityException
    extends Exception {
  /**
   * 构造函数
   * @param message 消息。
   */
  public AuthorityException(String message) {
    super(message);
  }

  private static final long serialVersionUID = 1L;
}
