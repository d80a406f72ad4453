/*
 * Serializable holder for an object's id, name, alias and type name, together with three paths
 * built from those values and the separator between their parts. It only stores values. Nothing
 * here builds or splits the paths or checks them against the separator, so callers must keep them
 * consistent. Unlike the DNObject classes, it has no metadata hook.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 对象路径：对象的编号、名称、显示名及其按编号、名称、显示名拼出的路径（用分隔符分开）。
 */
public class DNObjectPath implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String id;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String name;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String alias;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String typeName;

	/**
	 * Stored as given. The path getters return their strings unchanged, so splitting a path needs
	 * this value.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String separator;

	/**
	 * This path and the two below are set independently of id, name and alias, so changing one of
	 * those does not update them.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String pathBaseOnId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String pathBaseOnName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String pathBaseOnAlias;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getPathBaseOnId() {
		return pathBaseOnId;
	}

	public void setPathBaseOnId(String pathBaseOnId) {
		this.pathBaseOnId = pathBaseOnId;
	}

	public String getPathBaseOnName() {
		return pathBaseOnName;
	}

	public void setPathBaseOnName(String pathBaseOnName) {
		this.pathBaseOnName = pathBaseOnName;
	}

	public String getPathBaseOnAlias() {
		return pathBaseOnAlias;
	}

	public void setPathBaseOnAlias(String pathBaseOnAlias) {
		this.pathBaseOnAlias = pathBaseOnAlias;
	}
}
