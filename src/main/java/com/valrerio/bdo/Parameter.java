/*
 * Carries one parameter as a mutable bean: a name and value for substitution, plus panel settings
 * whose defaults are set in the field initializers. The constructors chain, with the longest one
 * adding a default value to the name and value pair. clone hands out a copy that can take a new
 * value without touching the original.
 */
package com.valrerio.bdo;

import com.valrerio.db.DNTree;

import java.io.Serializable;

/**
 * A parameter of a business data object: its name and value as substituted into the object's SQL
 * ({name}), plus what the parameter panel needs to offer it (title, type, default, select list,
 * scheme, flags). A value of type 10 holds a set's SQL, 20 a comma-joined id list (see SetUtil).
 * Type 5 is a select-list parameter.
 */
public class Parameter implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * With the no-argument constructor, name and value start null, unlike title and defaultValue,
	 * which start empty; toString then prints "null=null".
	 */
	private String name;
	private String value;
	private String title = "";
	private int type = 0;
	private String defaultValue = "";
	private int valueType = 0;
	private String parentParamName = "";
	/**
	 * selectList and format start null, and nothing here creates a default list or format.
	 */
	private DNTree selectList;
	private boolean useSet = false;
	private String setName = "";
	private String schemeId = "";
	private String extra = "";
	private String format;
	/**
	 * used, allowDisable and editable start true and allowNull starts false, and none of the
	 * constructors changes them.
	 */
	private boolean used = true;
	private boolean allowDisable = true;
	private boolean allowNull = false;
	private boolean editable = true;

	public Parameter() {
	}

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public Parameter(String name, String value, String defaultValue) {
		this(name, value);
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public String getParentParamName() {
		return parentParamName;
	}

	public void setParentParamName(String parentParamName) {
		this.parentParamName = parentParamName;
	}

	public DNTree getSelectList() {
		return selectList;
	}

	public void setSelectList(DNTree selectList) {
		this.selectList = selectList;
	}

	public boolean isUseSet() {
		return useSet;
	}

	public void setUseSet(boolean useSet) {
		this.useSet = useSet;
	}

	public String getSetName() {
		return setName;
	}

	public void setSetName(String setName) {
		this.setName = setName;
	}

	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public boolean isAllowDisable() {
		return allowDisable;
	}

	public void setAllowDisable(boolean allowDisable) {
		this.allowDisable = allowDisable;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * The copy is shallow: the strings are immutable, but both copies hold the same selectList
	 * tree, so a change made to the tree shows in each.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * For example, new Parameter("year", "2020") prints "year=2020"; title, type and the flags do
	 * not appear.
	 */
	public String toString() {
		return name + "=" + value;
	}
}
