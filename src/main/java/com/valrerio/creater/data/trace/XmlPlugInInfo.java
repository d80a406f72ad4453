/*
 * Describes one XML-mapped plug-in: the inherited name fields, plus its class text and the naming
 * rule, namespace type, namespace URI and constructor flag read from its element attribute.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * <summary> Xml 插件描述信息。 </summary>
 **/
public class XmlPlugInInfo extends BasePlugInInfo {
	@SimpleAttribute
	private String fileName;

	@SimpleAttribute
	private String typeName;

	@SimpleAttribute
	private NamingRule namingRule;

	@SimpleAttribute
	private NamespaceType namespaceType;

	@SimpleAttribute
	private String namespaceUri;

	@SimpleAttribute
	private boolean useConstructor;

	public XmlPlugInInfo(String regName, Class<?> type, BasePlugInAttribute attr) {
		super(regName, attr);
		// Class.toString() text, so it includes the "class " prefix.
		typeName = type.toString();
		// attr must be a BaseObjectElementAttribute; any other BasePlugInAttribute makes this cast
		// throw ClassCastException.
		BaseObjectElementAttribute objAttr = (BaseObjectElementAttribute) attr;
		namingRule = objAttr.getNamingRule();
		namespaceType = objAttr.getNamespaceType();
		namespaceUri = objAttr.getNamespace();
		useConstructor = objAttr.isUseConstructor();
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getTypeName() {
		return typeName;
	}

	public final NamingRule getNamingRule() {
		return namingRule;
	}

	public final NamespaceType getNamespaceType() {
		return namespaceType;
	}

	public final String getNamespaceUri() {
		return namespaceUri;
	}

	public final boolean isUseConstructor() {
		return useConstructor;
	}

}
