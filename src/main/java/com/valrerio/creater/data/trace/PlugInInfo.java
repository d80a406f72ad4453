/*
 * Describes one plug-in in a factory listing. The constructor used decides the kind: Code from a
 * registered class, Instance from an object, or Xml from an XML item with a file name and base
 * class.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IXmlPlugInItem;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * <summary> 插件描述信息。 </summary>
 **/
public final class PlugInInfo extends BasePlugInInfo {
	@SimpleAttribute
	private String fileName;

	@SimpleAttribute
	private String typeName;

	@SimpleAttribute
	private PlugInType plugType;

	@SimpleAttribute
	private String baseClass;

	public PlugInInfo() {
	}

	/**
	 * Code plug-ins record only the class text; fileName and baseClass stay null.
	 */
	public PlugInInfo(String regName, Class<?> type, BasePlugInAttribute attr) {
		super(regName, attr);
		typeName = type.toString();
		plugType = PlugInType.Code;
	}

	/**
	 * Uses the object's runtime class, so t must be non-null.
	 */
	public PlugInInfo(String regName, BasePlugInAttribute attr, Object t) {
		super(regName, attr);
		Class<?> type = t.getClass();
		typeName = type.toString();
		plugType = PlugInType.Instance;
	}

	/**
	 * The registration name comes from the item rather than a separate argument, and both the item
	 * and type must be non-null.
	 */
	public PlugInInfo(IXmlPlugInItem item, String filename, Class<?> type, BasePlugInAttribute attr) {
		super(item.getRegName(), attr);
		fileName = filename;
		typeName = type.toString();
		baseClass = item.getBaseClass();
		plugType = PlugInType.Xml;

	}

	protected final String getFileName() {
		return fileName;
	}

	protected final String getTypeName() {
		return typeName;
	}

	protected final PlugInType getPlugType() {
		return plugType;
	}

	protected final String getBaseClass() {
		return baseClass;
	}

}
