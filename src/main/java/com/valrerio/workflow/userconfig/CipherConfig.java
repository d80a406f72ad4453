package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.workflow.userintf.AuthorityException;
import com.valrerio.workflow.userintf.IAuthorization;

/**
 * MD5对密码加密的配置
 *
 */
@AuthorizationConfig(namespaceType = NamespaceType.DataNew,
	author = "Sample Author", createDate = "2016-04-26",
	description = "采用MD5对密码加密")
public final class CipherConfig 
	implements IAuthorization, IConfigCreator<IAuthorization> {

	/**
	 * 加密类型
	 */
	@SimpleAttribute
	private String name;

	/**
	 * 密钥长度
	 */
	@SimpleAttribute
	private int keySize;

	/**
	 * 设置属性name
	 * @param name 参数
	 */
	protected final void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置属性keySize
	 * @param keySize 参数
	 */
	protected final void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	/**
	 * 获取属性name
	 * @return name属性的值.
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * 获取属性KeySize
	 * @return keySize属性的值 
	 */
	public final int getKeySize() {
		return this.keySize;
	}

	/**
	 * 创建密码加密方法
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 * @return IAuthorization 密码加密方法
	 */
	@Override
	public IAuthorization createObject(Object... args) {
		// The configured object is returned itself, so all callers share one instance.
		return this;
	}

	/**
	 * 校验用户密码,此实现总是返回false
	 * @param tenantId 租户号
	 * @param logonName 用户登录名
	 * @param password 用户密码
	 * @see com.valrerio.workflow.userintf.IAuthorization#
	 * check(java.lang.String, java.lang.String, java.lang.String)
	 * @return 总是返回false
	 */
	@Override
	public boolean check(String tenantId, String logonName, String password)
		throws AuthorityException {
		// Always returns false and never throws, whatever the input.
		return false;
	}
}
