/*
 * Holds one shortcut entry linking a userId to a functionId with an index, on a DNObject subclass
 * accessed only through plain getters and setters. _fetchSelfMetadata builds a new
 * UserShortCutMetadata each call, and createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 用户快捷菜单，字段见 UserShortCutMetadata。
 */
public class UserShortCut extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String functionId;

	/**
	 * Stored as given; nothing compares it with the same user's other shortcuts, so two entries
	 * may share an index.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int index;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new UserShortCutMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
