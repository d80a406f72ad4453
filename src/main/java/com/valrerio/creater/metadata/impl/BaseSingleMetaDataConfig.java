/*
 * Shared base for single-table metadata read from configuration: simple attributes, a multilingual
 * table description, and lists of fields to add, override or remove. Subclasses supply the two
 * scheme factories: createSourceScheme builds the source table scheme from the input, and
 * createTableScheme turns that scheme into the page's table scheme. After reading, the read
 * callback clamps columnCount into the range 1 to 5, so the getter never returns a value outside
 * that range.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.metadata.ISingleMetaData;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.JsonObjectType;
import com.valrerio.creater.metadata.MetaDataTableScheme;
import com.valrerio.creater.metadata.OverrideFieldConfig;
import com.valrerio.creater.sys.IInputData;

import java.util.ArrayList;

public abstract class BaseSingleMetaDataConfig implements ISingleMetaData,
		IReadObjectCallback {

	/**
	 * Defaults to 3 when absent; onReadObject later forces it into 1..5.
	 */
	@SimpleAttribute(defaultValue = "3")
	protected int columnCount;

	/**
	 * Exposed through getCommitDetail rather than an is-prefixed getter, as the ISingleMetaData
	 * override requires.
	 */
	@SimpleAttribute
	protected boolean commitDetail;

	/**
	 * 表名
	 */
	@SimpleAttribute
	protected String tableName;

	/**
	 * 指定Json类型
	 */
	@SimpleAttribute
	protected JsonObjectType jsonDataType;

	/**
	 * 是否取消自动Detail链接
	 */
	@SimpleAttribute
	protected boolean disableAutoDetailLink;

	/**
	 * Read as a child element in the DataNew namespace, not as an attribute.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	protected MultiLanguageText tableDesc;

	/**
	 * 添加字段
	 */
	@TagElement(namespaceType = NamespaceType.DataNew, localName = "Add")
	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "AddField", isMultiple = true, objectType = AddFieldConfig.class)
	protected ArrayList<AddFieldConfig> addFields;

	/**
	 * 字段覆盖
	 */
	@TagElement(namespaceType = NamespaceType.DataNew, localName = "Override")
	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "Field", isMultiple = true, objectType = OverrideFieldConfig.class)
	protected RegNameList<OverrideFieldConfig> overrideFields;

	/**
	 * 删除字段
	 */
	@TagElement(namespaceType = NamespaceType.DataNew, localName = "Except")
	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "DelField", isMultiple = true, objectType = BaseFieldConfig.class)
	protected ArrayList<BaseFieldConfig> delFields;

	protected BaseSingleMetaDataConfig() {
	}

	public final String getTableName() {
		return this.tableName;
	}

	public final boolean isDisableAutoDetailLink() {
		return this.disableAutoDetailLink;
	}

	public final MultiLanguageText getTableDesc() {
		return this.tableDesc;
	}

	public final ArrayList<AddFieldConfig> getAddFields() {
		return this.addFields;
	}

	public final RegNameList<OverrideFieldConfig> getOverrideFields() {
		return this.overrideFields;
	}

	public final ArrayList<BaseFieldConfig> getDelFields() {
		return this.delFields;
	}
	
	@Override
	public int getColumnCount() {
		return columnCount;
	}
	
	@Override
	public boolean getCommitDetail() {
		return this.commitDetail;
	}
	
	@Override
	public JsonObjectType getJsonDataType() {
		return jsonDataType;
	}

	/**
	 * Receives the scheme produced by createSourceScheme together with the same input.
	 */
	@Override
	public abstract MetaDataTableScheme createTableScheme(ITableSchemeEx scheme,
			IInputData input);
	
	/**
	 * Implementations decide where the table definition comes from; BaseXmlMetaDataConfig loads it
	 * from a data XML.
	 */
	@Override
	public abstract ITableSchemeEx createSourceScheme(IInputData input);
	
	/**
	 * Runs as the read callback, after the attributes are set: 0 or a negative value becomes 1, 7
	 * becomes 5, and the default 3 is kept unchanged.
	 */
	@Override
	public void onReadObject() {
		if (this.columnCount < 1)
			this.columnCount = 1;
		else if (this.columnCount > 5)
			this.columnCount = 5;

	}
}
