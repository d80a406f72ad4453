/*
 * Supplies list pages for configurations with a single list template. createListPageMaker builds a
 * TemplateMarkerPageMakerConfig from the list template name and the optional override, then makes
 * its FreeMarker data carry the configured table display. When no data was configured, a
 * NormalListData element is generated as XML text and read through the data config factory;
 * existing list data has its display overwritten.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.TableDisplayType;
import com.valrerio.creater.freemarker.impl.AbstractListDataConfig;
import com.valrerio.creater.freemarker.impl.NormalListDataConfig;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;

public abstract class BaseSingleTemplateMarkerPageMakerConfig
		extends BaseCompositeTemplateMarkerPageMakerConfig {

	/**
	 * Applied to every list page this config creates, replacing any display an override's list
	 * data carried.
	 */
	@SimpleAttribute(defaultValue = "Striped")
	protected TableDisplayType listDisplay;

	protected BaseSingleTemplateMarkerPageMakerConfig() {
	}

	public final TableDisplayType getListDisplay() {
		return listDisplay;
	}

	@Override
	protected IPageMaker createListPageMaker(
			OverrideItemConfig config,
			IPageData pageData) {
		TemplateMarkerPageMakerConfig listConfig =
				new TemplateMarkerPageMakerConfig(getListTemplateName(), config);

		if (listConfig.getFreeMarkerData() == null) {
			// The element is built as text, so the display's string form becomes the Display
			// attribute value.
			String xml = String.format("<dn:NormalListData Display='%s'  />", listDisplay);
			NormalListDataConfig data = ObjectUtil.readXmlFromFactory(xml,
					"__dn_xml_freemaker_data_config_factory");
			listConfig.setFreeMarkerData(data);
		} else if (listConfig.getFreeMarkerData() instanceof AbstractListDataConfig) {
			AbstractListDataConfig data = (AbstractListDataConfig) listConfig
					.getFreeMarkerData();
			if (data != null) {
				data.setDisplay(listDisplay);
			}
		}
		return new TemplateMarkerPageMaker(listConfig, pageData);
	}
}
