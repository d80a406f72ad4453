/*
 * Builds the per-field metadata for a data-XML table scheme and, on list pages, wires row links to
 * the detail page. Fields that are not the name field only get an empty link content filled in.
 * The name field also gets a link created or completed, unless auto detail linking is disabled in
 * the config. Other page styles get the plain field metadata unchanged.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.DefaultListDetailConfig;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.display.DisplayMode;
import com.valrerio.creater.data.display.ListRefDisplayConfig;
import com.valrerio.creater.data.impl.FieldConfigItem;
import com.valrerio.creater.data.impl.IHrefDisplay;
import com.valrerio.creater.metadata.IFieldInfoEx;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.metadata.MetaDataTableScheme;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IInputData;
import com.google.common.base.Strings;

public class DataXmlFieldFunc implements
		MetaDataTableScheme.IBaseSingleMetaDataFieldFunc {

	@Override
	public MetaDataField apply(ITableSchemeEx scheme, IFieldInfoEx field,
			IInputData input, BaseSingleMetaDataConfig config) {

		// The field is assumed to be a FieldConfigItem and the scheme a CreaterDataXml; any other
		// type fails the cast.
		MetaDataField fieldInfo = new MetaDataField(
				(FieldConfigItem) field, input.getStyle());

		CreaterDataXml dataXml = (CreaterDataXml) scheme;

		// Only list pages are altered; insert, update and detail pages return the field unchanged.
		if (input.getStyle().getStyle() == PageStyle.List) {
			// The name field is the one matching the scheme's display name, and only counts when
			// the scheme supports display.
			boolean isNameField = dataXml.getSupportDisplay()
					&& field.getFieldName() != null
					&& field.getFieldName().equals(dataXml.getName().getFieldName());

			// For other fields an existing href display keeps its content, and only an empty
			// content gets the generated detail URL; no display is created.
			if (!isNameField && fieldInfo.getListDetail() != null) {
				IConfigCreator<IDisplay> iConfigCreator = fieldInfo
						.getListDetail().getListDisplay();
				if (iConfigCreator != null && iConfigCreator instanceof IHrefDisplay) {
					IHrefDisplay hrefDisplay = (IHrefDisplay) iConfigCreator;
					if (Strings.isNullOrEmpty(hrefDisplay.getContent())) {
						hrefDisplay.setContent(createContent(input, dataXml));
					}
				}
			}

			// Disabling auto detail links skips this block entirely, but a non-name field's empty
			// href content is still filled above.
			if (!config.isDisableAutoDetailLink() && isNameField) {

				// Creates a default list detail so the display lookup below has something to read.
				if (fieldInfo.getListDetail() == null) {
					fieldInfo.setListDetail(new DefaultListDetailConfig());
				}

				String content = createContent(input, dataXml);

				IHrefDisplay hrefDisplay = null;
				IConfigCreator<IDisplay> iConfigCreator = fieldInfo
						.getListDetail().getListDisplay();
				if (iConfigCreator instanceof IHrefDisplay) {
					hrefDisplay = (IHrefDisplay) iConfigCreator;
				}
				// When the current display is not an href display, it is wrapped: the new
				// ListRefDisplayConfig keeps the old display inside and adds the detail URL as its
				// link.
				if (hrefDisplay == null) {
					ListRefDisplayConfig listRefDisplay = new ListRefDisplayConfig();
					listRefDisplay.setMode(DisplayMode.Normal);
					listRefDisplay.setDisplay(fieldInfo.getListDetail()
							.getListDisplay());
					listRefDisplay.setContent(content);
					fieldInfo.getListDetail().setListDisplay((IConfigCreator) listRefDisplay);
				} else {
					// An href display that already has content keeps it, so configured links
					// override the generated one.
					if (Strings.isNullOrEmpty(hrefDisplay.getContent())) {
						hrefDisplay.setContent(content);
					}
				}
			}
		}
		return fieldInfo;
	}

	/**
	 * With module creator "m", source "Orders" and id nickname "Id", the result is
	 * "~/m/detailOrders?Id=${row.getValue('Id')}", where the ${...} part stays a template
	 * evaluated per row.
	 */
	private String createContent(IInputData input, CreaterDataXml dataXml) {
		return String.format("~/%1$s/detail%2$s?%3$s=${row.getValue('%3$s')}",
				input.getSourceInfo().getModuleCreator(), input
						.getSourceInfo().getCcSource(), dataXml.getId()
						.getNickName());
	}

}
