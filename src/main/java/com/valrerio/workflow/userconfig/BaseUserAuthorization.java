package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.workflow.userintf.AuthorityException;
import com.valrerio.workflow.userintf.IAuthorization;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

/**
 * 密码加密算法的基类
 *
 */
public abstract class BaseUserAuthorization 
	implements IAuthorization, IConfigCreator<IAuthorization> {
	/**
	 * 错误消息
	 */
	private static final String ERROR_MSG = "用户名或者密码错误";

	/**
	 * 默认构造函数
	 */
	protected BaseUserAuthorization() {}

	/**
	 * (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(Object [])
	 */
	@Override
	public IAuthorization createObject(Object... args) {
		// The configured instance itself serves as the checker; no new object is created.
		return this;
	}

	/**
	 *加密过程 
	 * @param username 用户名
	 * @param password 密码
	 * @return 返回加密后的password
	 */
	protected abstract String encrypt(String username, String password);

	/**
	 * 判断密码是否为该用户的密码
	 * @param tenantId 租户ID
	 * @param logonName 用户登录账号
	 * @param password 用户密码
	 * @return 返回true表示用户名和密码匹配,不匹配时抛出异常
	 */
	@Override
	public boolean check(String tenantId, String logonName, String password)
		throws AuthorityException {

		// The user is looked up before encrypting, but a missing user is reported only in
		// checkPassword.
		IUser user = this.queryUser(tenantId, logonName);
		// The login name is passed to encrypt, so a subclass may use it when encrypting; the
		// stored password must be in the same form.
		password = this.encrypt(logonName, password);
		return this.checkPassword(user, password);
	}

	/**
	 * 根据租户号和用户登录名查询该用户的信息
	 * @param tenantId 租户ID
	 * @param logonName 用户登录账号
	 * @return 用户
	 */
	protected final IUser queryUser(String tenantId, String logonName) {
		// The user helper is picked per tenant, and the tenant id is also passed to the lookup.
		return UserManagerHelper.getUserHelper(tenantId).
			getLogonUser(logonName, tenantId);
	}

	/**
	 * 判断密码是否为该用户的密码，用户登录名和密码相符合返回true，不相符合抛出异常
	 * @param user 对应用户
	 * @param password 用户密码
	 * @return 返回true表示密码匹配
	 * 
	 */
	protected final boolean checkPassword(IUser user, String password)
		 throws AuthorityException {
		if (user == null) {
			throw new AuthorityException(ERROR_MSG);
		}
		String userPwd = user.getPassword();
		// When both the stored and the supplied password are null or empty, the check passes.
		if (Strings.isNullOrEmpty(userPwd) && Strings.isNullOrEmpty(password)) {
			return true;
		}
		// When only one of them is empty, the check fails.
		if (Strings.isNullOrEmpty(userPwd) || Strings.isNullOrEmpty(password)) {
			throw new AuthorityException(ERROR_MSG);
		}
		// Compared exactly and case-sensitively; any mismatch throws rather than returning false.
		if (Objects.equal(userPwd, password)) {
			return true;
		}
		throw new AuthorityException(ERROR_MSG);
	}
}
