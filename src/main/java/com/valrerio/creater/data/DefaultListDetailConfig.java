/*
 * Holds the list and detail settings of a field as read from XML attributes and tags. The
 * initializers give defaults, so a field without these settings searches nothing and shows its
 * value through the normal display. After the XML reader fills the annotated fields, override lets
 * each non-null value of an OverrideListDetailConfig replace one setting. The getters then serve
 * IFieldListDetail callers.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.metadata.FieldSearchMethod;
import com.valrerio.creater.metadata.IExpression;
import com.valrerio.creater.metadata.IFieldListDetail;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.metadata.impl.OverrideListDetailConfig;

/**
 * How a field shows on list and detail pages: its column width, search, sorting and the displays
 * of its value.
 */
public class DefaultListDetailConfig implements IFieldListDetail {
	/**
	 * Stays 0 when the attribute is absent.
	 */
	@SimpleAttribute
	private int listWidth;
	/**
	 * The initializer keeps False for an object built in code, the same as the attribute's
	 * default.
	 */
	@SimpleAttribute(defaultValue = "False")
	private FieldSearchMethod search = FieldSearchMethod.False;
	@SimpleAttribute
	private boolean span;
	@SimpleAttribute
	private boolean textHead;
	/**
	 * override never touches this, so it keeps the value read from XML.
	 */
	@SimpleAttribute
	private String sortField;
	/**
	 * Starts as the normal display from MetaDataField, so a field without this tag still has a
	 * display; a tag that is present is created through CoreDisplayConfigFactory.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = CoreDisplayConfigFactory.NAME)
	private IConfigCreator<IDisplay> listDisplay = MetaDataField.getNormalDisplay(true);
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = CoreDisplayConfigFactory.NAME)
	private IConfigCreator<IDisplay> detailDisplay = MetaDataField.getNormalDisplay(true);

	public final int getListWidth() {
		return listWidth;
	}

	@Override
	public final FieldSearchMethod getSearch() {
		return search;
	}

	@Override
	public final boolean isSpan() {
		return span;
	}

	public final boolean isTextHead() {
		return textHead;
	}

	@Override
	public final String getSortField() {
		return sortField;
	}

	/**
	 * No default query value is configured for a field of a data XML.
	 */
	@Override
	public final IExpression getQueryDefaultValue() {
		return null;
	}

	@Override
	public final IExpression getQueryEndDefaultValue() {
		return null;
	}

	public final IConfigCreator<IDisplay> getListDisplay() {
		return listDisplay;
	}

	/**
	 * Lets code replace the list display after the XML has been read.
	 */
	public final void setListDisplay(IConfigCreator<IDisplay> listDisplay) {
		this.listDisplay = listDisplay;
	}

	public final IConfigCreator<IDisplay> getDetailDisplay() {
		return detailDisplay;
	}

	/**
	 * Takes over every value the override sets; null values leave the field as it is.
	 */
	public final void override(OverrideListDetailConfig config) {
		// Each check stands alone. An override that sets only ListWidth=120 changes listWidth to
		// 120 and leaves search, span, textHead and both displays as they were.
		if (config.getListWidth() != null)
			listWidth = config.getListWidth();
		if (config.getSearch() != null)
			search = config.getSearch();
		if (config.getSpan() != null)
			span = config.getSpan();
		if (config.getTextHead() != null)
			textHead = config.getTextHead();
		if (config.getListDisplay() != null)
			listDisplay = config.getListDisplay();
		if (config.getDetailDisplay() != null)
			detailDisplay = config.getDetailDisplay();
	}
}
