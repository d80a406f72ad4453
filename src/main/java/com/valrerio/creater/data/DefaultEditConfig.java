package com.valrerio.creater.data;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.metadata.IFieldEdit;
import com.valrerio.creater.metadata.impl.OverrideEditConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * How a field is edited: read only or not, the class and extra attributes of its control, and the
 * display of its value in the control.
 */
public class DefaultEditConfig implements IFieldEdit {
	@SimpleAttribute
	private boolean readOnly;
	@SimpleAttribute
	private String htmlClass;
	/**
	 * Null when the XML gives no display; override() can set one but never clear it.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = CoreDisplayConfigFactory.NAME)
	private IConfigCreator<IDisplay> display;
	/**
	 * Starts empty, so getAttributeList is never null for an object built without XML.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Attribute", objectType = HtmlAttribute.class, collectionType = ArrayList.class)
	private List<HtmlAttribute> attributeList = new ArrayList<HtmlAttribute>();

	@Override
	public final boolean isReadOnly() {
		return readOnly;
	}

	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public final String getHtmlClass() {
		return htmlClass;
	}

	public final IConfigCreator<IDisplay> getDisplay() {
		return display;
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public final Iterable<HtmlAttribute> getAttributeList() {
		return attributeList;
	}

	/**
	 * Takes over every value the override sets; null values leave the field as it is.
	 */
	public final void override(OverrideEditConfig config) {
		// The attribute list is not part of the override and stays as read.
		if (config.getReadOnly() != null)
			readOnly = config.getReadOnly();
		if (config.getHtmlClass() != null)
			htmlClass = config.getHtmlClass();
		if (config.getDisplay() != null)
			display = config.getDisplay();
	}
}
