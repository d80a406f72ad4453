package com.valrerio.translation.decoder;

import com.valrerio.core.sys.BaseXmlPlugInItem;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.decoder.annotation.CodeTableConfig;

/**
 * <p>
 * 知识库BDO的CodeTable配置，指定显示值和实际值所在字段
 * </p>
 */
@CodeTableConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-04-6", author = "author-b", description = "由数据库视图构成的CodeTable")
public class KnBDOCodeTableConfig extends BaseXmlPlugInItem {
	/**
	 * Returned by getBaseClass, so every instance reports the same fixed value.
	 */
	public static final String BASE_CLASS = "KnBDOCodeTable";

	/**
	 * 知识库的文件名
	 */
	@SimpleAttribute
	private String fileName;

	/**
	 * 控制显示值所在字段
	 */
	@SimpleAttribute
	private String nameField;

	/**
	 * 控制实际值所在字段
	 */
	@SimpleAttribute
	private String valueField;

	/**
	 * Null when the fileName attribute is not configured.
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * @return the nameField
	 */
	public final String getNameField() {
		return nameField;
	}

	/**
	 * @return the valueField
	 */
	public final String getValueField() {
		return valueField;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	protected final void setFileName(String fileName) {
		// These setters are protected final, so subclasses may fill the fields but cannot change
		// how they are stored.
		this.fileName = fileName;
	}

	/**
	 * @param nameField
	 *            the nameField to set
	 */
	protected final void setNameField(String nameField) {
		this.nameField = nameField;
	}

	/**
	 * @param valueField
	 *            the valueField to set
	 */
	protected final void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public String getBaseClass() {
		return BASE_CLASS;
	}
}
