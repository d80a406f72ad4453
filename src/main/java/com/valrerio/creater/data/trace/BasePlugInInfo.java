/*
 * Common descriptive fields for a registered plug-in: its registration name plus the author,
 * creation date, description and suffix copied from a BasePlugInAttribute. The fields are marked
 * @SimpleAttribute. Subclasses fill them either through the copying constructor or through the
 * protected final setters.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.annotation.SimpleAttribute;

public class BasePlugInInfo {
	@SimpleAttribute
	private String regName;
	@SimpleAttribute
	private String author;
	@SimpleAttribute
	private String createDate;
	@SimpleAttribute
	private String description;
	@SimpleAttribute
	private String suffix;

	/**
	 * No-argument constructor; every field stays null.
	 */
	public BasePlugInInfo() {
	}

	/**
	 * attr must be non-null, because each of its four getters is called directly.
	 */
	public BasePlugInInfo(String regName, BasePlugInAttribute attr) {
		this.regName = regName;
		this.author = attr.getAuthor();
		this.createDate = attr.getCreateDate();
		this.description = attr.getDescription();
		this.suffix = attr.getSuffix();
	}

	protected final void setRegName(String value) {
		regName = value;
	}

	protected final void setAuthor(String value) {
		author = value;
	}

	protected final void setCreateDate(String value) {
		createDate = value;
	}

	protected final void setDescription(String value) {
		description = value;
	}

	protected final void setSuffix(String value) {
		suffix = value;
	}

	/**
	 * <summary> 插件注册名。 </summary>
	 **/
	public final String getRegName() {
		return regName;
	}

	/**
	 * <summary> 插件作者。 </summary>
	 **/
	public final String getAuthor() {
		return author;
	}

	/**
	 * <summary> 插件创建日期。 </summary>
	 **/
	public final String getCreateDate() {
		return createDate;
	}

	/**
	 * <summary> 插件的描述。 </summary>
	 **/
	public final String getDescription() {
		return description;
	}

	/**
	 * <summary> 插件后缀名。 </summary>
	 **/
	public final String getSuffix() {
		return suffix;
	}

}
