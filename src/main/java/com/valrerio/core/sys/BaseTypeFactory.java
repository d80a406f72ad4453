package com.valrerio.core.sys;

/**
 * A factory of plug-in types (such as service interfaces), looked up by name and enumerated,
 * not created.
 */
public abstract class BaseTypeFactory extends BasePlugInFactory {
	protected BaseTypeFactory(String name, String description) {
		super(name, description);
	}

	/** The type registered under that name, or null. */
	public final Class<?> getType(String regName) {
		com.valrerio.core.sys.impl.BaseRegItem item = getRegItem(regName);
		// Null for an unknown name rather than failing; a listener may still supply it.
		return item == null ? null : item.getType();
	}
}
