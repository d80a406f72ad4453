/*
 * A simple IFieldInfo keyed by nick name, built from XML, from a database field name, or by
 * copying another IFieldInfo. When only a field name is known, the nick name is derived with
 * StringUtil.getNickName, either in the constructors or in onReadObject after XML reading.
 * Equality and hashing use the nick name alone, and an item is never a key or auto-increment field
 * unless a subclass overrides isKey.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.AccessMode;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TextContent;
import com.valrerio.creater.sys.StringUtil;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

/**
 * 字段元数据，可由任意一个实现了IFieldInfo的对象复制生成
 */
public class FieldItem implements IFieldInfo, IRegName, IReadObjectCallback {
	/**
	 * 字段显示值，在代码里应该是字段的唯一标识
	 */
	@SimpleAttribute(access = AccessMode.Method)
	private String nickName;
	/**
	 * 字段在数据库中的名称
	 */
	@TextContent(access = AccessMode.Method)
	private String fieldName;
	/**
	 * 字段的数据类型，字符串，数字日期 等
	 */
	@SimpleAttribute(defaultValue = "String")
	private DbDataType dataType;

	public FieldItem() {

	}

	/**
	 * Copies only the field name, nick name and data type. The source's display name and its key
	 * and auto-increment flags are dropped, and the copied names are not checked for emptiness.
	 */
	public FieldItem(IFieldInfo fieldInfo) {
		DataNewDebug.assertArgumentNull(fieldInfo, "fieldInfo", null);

		this.fieldName = fieldInfo.getFieldName();
		this.nickName = fieldInfo.getNickName();
		this.dataType = fieldInfo.getDataType();
	}

	public FieldItem(String fieldName) {
		this(fieldName, DbDataType.String);
	}

	public FieldItem(String fieldName, DbDataType dataType) {
		this(fieldName, StringUtil.getNickName(fieldName), dataType);
	}

	/**
	 * DataNewDebug asserts that both names are non-empty; dataType is not checked and may be null.
	 */
	public FieldItem(String fieldName, String nickName, DbDataType dataType) {
		DataNewDebug.assertArgumentNullOrEmpty(fieldName, "fieldName", null);
		DataNewDebug.assertArgumentNullOrEmpty(nickName, "nickName", null);

		this.fieldName = fieldName;
		this.nickName = nickName;
		this.dataType = dataType;
	}

	@Override
	public final void onReadObject() {
		if (Strings.isNullOrEmpty(nickName)) {
			nickName = StringUtil.getNickName(fieldName);
		}
	}

	@Override
	public String getRegName() {
		return nickName;
	}

	@Override
	public final DbDataType getDataType() {
		return dataType;
	}

	protected final void setDataType(DbDataType dataType) {
		this.dataType = dataType;
	}

	@Override
	public String getDisplayName() {
		// Returns the database name, unlike ResourceFieldInfo, which falls back to the nick name.
		return fieldName;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	protected void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	protected void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public final boolean isAutoInc() {
		return false;
	}

	@Override
	public boolean isKey() {
		return false;
	}

	/**
	 * Uses only nickName, to match equals, so two items with the same nick name but different
	 * field names are equal; nickName must be non-null before hashing.
	 */
	@Override
	public int hashCode() {
		return nickName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FieldItem) {
			FieldItem item = (FieldItem) obj;
			if (Objects.equal(item, null)) { return false; }
			return nickName.equals(item.getNickName());
		} else {
			return false;
		}
	}

	/**
	 * Returns null for a null or empty name, whereas the constructors assert instead.
	 */
	public static final FieldItem toFieldItem(String fieldName) {
		if (Strings.isNullOrEmpty(fieldName)) { return null; }
		return new FieldItem(fieldName);
	}

	@Override
	public final String toString() {
		// Falls back to the Object identity form until a nick name is set; otherwise prints, for
		// example, [userName, Int].
		if (nickName == null) { return super.toString(); }
		return String.format("[%s, %s]", nickName, dataType);
	}
}
