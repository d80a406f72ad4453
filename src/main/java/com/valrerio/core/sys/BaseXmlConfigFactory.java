package com.valrerio.core.sys;

import com.valrerio.core.sys.impl.BaseRegItem;

/**
 * A factory of configuration classes read from xml: an element named by a registered name is
 * read as an object of that class (see ObjectUtil.readXmlFromFactory and
 * {@literal @}DynamicElement).
 */
public abstract class BaseXmlConfigFactory extends BasePlugInFactory {
	protected BaseXmlConfigFactory(String name, String description) {
		super(name, description);
	}

	/** The class registered under that name, or null. */
	public final Class<?> getConfigType(String regName) {
		BaseRegItem item = getRegItem(regName);
		return item == null ? null : item.getType();
	}

	/** The attribute of the class registered under that name, or null. */
	public final BasePlugInAttribute getConfigAttribute(String regName) {
		BaseRegItem item = getRegItem(regName);
		return item == null ? null : item.getAttribute();
	}

	/** The registered name of a configuration class (or of its nearest registered base), or null. */
	public final String getConfigName(Class<?> type) {
		// The class itself is tried first, so a registered subclass wins over its base. Interfaces
		// are not tried.
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (BaseRegItem item : getItems()) {
				// Only exact class matches count. All items are scanned again at each level.
				if (item.getType() == current) {
					return item.getRegName();
				}
			}
		}
		return null;
	}
}
