/*
 * Holds the XML-bound settings of one FreeMarker page: template name, a dynamically created page
 * data creator, scripts and a return URL. assign layers another config over this one: its
 * non-empty template and non-null data and return URL replace these, while its scripts are
 * appended.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

public class BaseTemplateMarkerPageMakerConfig {

	@SimpleAttribute
	protected String template;

	/**
	 * Created through the same named factory that BaseSingleTemplateMarkerPageMakerConfig uses to
	 * read its generated list data.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_freemaker_data_config_factory")
	protected IConfigCreator<Object> pageData;

	@ObjectElement(namespaceType = NamespaceType.DataNew,
			isMultiple = true,
			localName = "Script",
			objectType = ScriptConfig.class,
			collectionType = ArrayList.class)
	protected List<ScriptConfig> scripts;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	protected RetUrlConfig retUrl;

	protected BaseTemplateMarkerPageMakerConfig() {
	}

	/**
	 * Exposed as FreeMarkerData, not pageData; BaseSingleTemplateMarkerPageMakerConfig sets it
	 * when no data element was configured.
	 */
	public final IConfigCreator<Object> getFreeMarkerData() {
		return this.pageData;
	}
	
	public final void setFreeMarkerData(IConfigCreator<Object> pageData) {
		this.pageData = pageData;
	}
	
	public final RetUrlConfig getRetUrl() {
		return retUrl;
	}
	
	public final void setRetUrl(RetUrlConfig retUrl) {
		this.retUrl = retUrl;
	}

	public final String getTemplate() {
		return template;
	}

	public final List<ScriptConfig> getScripts() {
		return scripts;
	}

	public final void assign(BaseTemplateMarkerPageMakerConfig config) {
		if (config == null)
			return;

		// A null or empty template in the other config keeps this one.
		if (!Strings.isNullOrEmpty(config.getTemplate())) {
			this.template = config.getTemplate();
		}
		if (config.getFreeMarkerData() != null) {
			this.pageData = config.getFreeMarkerData();
		}
		if (config.getScripts() != null) {
			// When both have scripts the other's are appended, so this list must be modifiable;
			// otherwise this config takes the other's list object and the two share it from then
			// on.
			if (this.scripts != null) {
				this.scripts.addAll(config.getScripts());
			} else {
				this.scripts = config.getScripts();
			}
		}
		if (config.getRetUrl() != null) {
			this.retUrl = config.getRetUrl();
		}
	}
}
