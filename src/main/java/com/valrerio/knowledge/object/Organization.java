/*
 * Holds one department node for a given year, with its level code, parent id, leaf flag,
 * description and index, as mutable fields on a DNObject subclass. The tree exists only through
 * parentId values; this class never checks that a parent exists, and leaf is whatever the caller
 * sets rather than computed. _fetchSelfMetadata builds a new OrganizationMetadata each call, and
 * createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 部门对象：租户下按年度的部门树节点，字段见 OrganizationMetadata。
 */
public class Organization extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int year;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String levelCode;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String parentId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean leaf;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String description;

	/**
	 * Stored as given; nothing here compares it with other nodes' index, so duplicates and gaps
	 * are allowed.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int index;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new OrganizationMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
