package com.valrerio.core.sys;

/**
 * What a plug-in annotation says about a plug-in class: the factory it is registered in and its
 * registered name, which is the annotation's regName or else the class's simple name less the
 * suffix.
 */
public abstract class BasePlugInAttribute {
	private String regName;
	private String author;
	private String createDate;
	private String description;
	private String suffix;

	public BasePlugInAttribute() {
	}

	/** Name of the factory the annotated class is registered in. */
	public abstract String getFactoryName();

	/** The registered name given by the annotation; empty when the class name is used. */
	public final String getRegName() {
		return regName;
	}

	/** The registered name of the class: regName, else the simple name less the suffix. */
	public String getRegName(Class<?> type) {
		// An empty regName counts as unset.
		if (regName != null && regName.length() > 0) {
			return regName;
		}
		DataNewDebug.assertArgumentNull(type, "type", this);
		return removeSuffix(type.getSimpleName(), suffix);
	}

	static String removeSuffix(String name, String suffix) {
		// Case-sensitive. A name equal to the suffix is kept whole, so no name becomes empty: with
		// suffix Plugin, MyPlugin gives My and Plugin stays Plugin.
		if (suffix != null && suffix.length() > 0 && name.length() > suffix.length() && name.endsWith(suffix)) {
			return name.substring(0, name.length() - suffix.length());
		}
		return name;
	}

	public final void setRegName(String value) {
		regName = value;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String value) {
		author = value;
	}

	public final String getCreateDate() {
		return createDate;
	}

	public final void setCreateDate(String value) {
		createDate = value;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final String getSuffix() {
		return suffix;
	}

	public final void setSuffix(String value) {
		suffix = value;
	}
}
