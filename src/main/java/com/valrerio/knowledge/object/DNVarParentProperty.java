/*
 * Mutable holder for the parent folder of a variable or macro. Level, tag and alias come from the
 * constructor, while id, parent id and category stay null until set.
 */
package com.valrerio.knowledge.object;

/**
 * 变量、宏的父级目录属性：级别位掩码、标记、显示名、分类前缀，以及目录的编号和父目录编号。
 */
public class DNVarParentProperty {

	private String id;

	private String parentId;

	private String alias;

	private int tag;

	private int level;

	private String category;

	/**
	 * Takes level before tag, so callers must not swap the two int arguments.
	 */
	public DNVarParentProperty(int level, int tag, String alias) {
		this.level = level;
		this.tag = tag;
		this.alias = alias;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
