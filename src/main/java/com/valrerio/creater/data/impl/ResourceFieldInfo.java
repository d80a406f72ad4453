/*
 * Holds one table field's metadata as read from XML: nick name, database name, data type, key and
 * auto-increment flags, and an optional multi-language display name. After reading, onReadObject
 * fills in a missing nick name from the field name. That nick name is also the registration name,
 * so it is the key ResourceTableScheme.getItem uses to look fields up.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.sys.StringUtil;
import com.google.common.base.Strings;

/**
 * 字段Xml元数据
 */
public class ResourceFieldInfo implements IFieldInfo, IRegName, IReadObjectCallback {

	/**
	 * 字段显示值，在代码里应该是字段的唯一标识
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew)
	private String nickName;

	/**
	 * 字段的数据类型，字符串，数字日期 等
	 */
	@SimpleAttribute
	private DbDataType dataType;

	/**
	 * 是否是主键
	 */
	@SimpleAttribute
	private boolean isKey;

	/**
	 * 数字类型的字段，是否为自动增长列
	 */
	@SimpleAttribute
	private boolean isAutoInc;

	/**
	 * 字段在数据库中的名称
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew)
	private String fieldName;

	/**
	 * 多语言显示名
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MultiLanguageText displayName;

	/**
	 * Runs after the fields are read. An absent or empty nickName element is replaced by
	 * StringUtil.getNickName(fieldName), so a field declared with only fieldName still gets a
	 * registration name.
	 */
	@Override
	public void onReadObject() {
		if (Strings.isNullOrEmpty(nickName)) {
			nickName = StringUtil.getNickName(fieldName);
		}
	}

	@Override
	public String getRegName() {
		return nickName;
	}

	@Override
	public DbDataType getDataType() {
		return dataType;
	}

	@Override
	public String getDisplayName() {
		// Without a displayName element, the nick name serves as the display name.
		return displayName == null ? nickName : displayName.toString();
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	@Override
	public boolean isAutoInc() {
		return isAutoInc;
	}

	@Override
	public boolean isKey() {
		return isKey;
	}

	@Override
	public String toString() {
		// String.format treats the doubled braces as plain text, so a field prints as, for
		// example, {{userName, String}}.
		return String.format("{{%s, %s}}", nickName, this.dataType);
	}
}
