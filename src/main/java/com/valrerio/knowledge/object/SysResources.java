/*
 * Holds one system resource node with category, parent id, resource type, extra data and
 * description, as mutable fields on a DNObject subclass. Any tree comes only from parentId values,
 * which nothing here checks. _fetchSelfMetadata builds a new SysResourcesMetadata per call, and
 * createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 系统资源（菜单、图标字体等），字段见 SysResourcesMetadata。
 */
public class SysResources extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String category;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String parentId;

	/**
	 * A bare int; no enum or range check applies, and a new object reads 0.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int resType;

	/**
	 * One String whose format this class never parses or checks.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String extData;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String description;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new SysResourcesMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
