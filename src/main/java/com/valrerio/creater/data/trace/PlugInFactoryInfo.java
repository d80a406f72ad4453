/*
 * Snapshot of a plug-in factory's name, description, class text and plug-in count, taken once at
 * construction. The constructor is package-private, so only classes in this package create it.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * <summary> 插件工厂描述信息。 </summary>
 **/
public final class PlugInFactoryInfo {
	@SimpleAttribute
	private String name;

	@SimpleAttribute
	private String description;

	@SimpleAttribute
	private String typeName;

	@SimpleAttribute
	private String assemblyName;

	@SimpleAttribute
	private int count;

	PlugInFactoryInfo(BasePlugInFactory factory) {
		DataNewDebug.assertArgumentNull(factory, "factory", null);
		name = factory.getName();
		description = factory.getDescription();
		Class<?> type = factory.getClass();
		// count holds size() as of this moment and does not follow later registrations.
		count = factory.size();
		// Class.toString() text, so it carries a "class " or "interface " prefix before the
		// qualified name.
		typeName = type.toString();
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final String getTypeName() {
		return typeName;
	}

	public final String getAssemblyName() {
		return assemblyName;
	}

	public final int getCount() {
		return count;
	}
}
