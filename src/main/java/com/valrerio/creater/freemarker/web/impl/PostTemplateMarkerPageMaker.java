/*
 * A configuration-backed page maker factory that splits by request method. POST requests get a
 * PostPageMaker built from the configured data type, destination style, custom URL, return-URL
 * flag and optional alert text. Other requests get a TemplateMarkerPageMaker driven by this config
 * and the page data. The annotated fields are filled from configuration, and every createObject
 * call builds a new maker.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.PostPageMaker;
import com.valrerio.creater.web.pagemaker.config.CustomUrlConfig;

@PageMakerConfig(description = "在Get时使用RazorPageMaker输出Html，在Post时使用PostPageMaker输出Json或者Xml",
		namespaceType = NamespaceType.DataNew, author = "dev2", createDate = "2017-01-13")
public class PostTemplateMarkerPageMaker extends TemplateMarkerPageMakerConfig {
	
	/**
	 * Response format handed to PostPageMaker for POST requests.
	 */
	@SimpleAttribute
	private ContentDataType dataType;

	/**
	 * Destination page style handed to PostPageMaker.
	 */
	@SimpleAttribute
	private PageStyle destUrl;

	/**
	 * Defaults to true when not configured and is forwarded unchanged to PostPageMaker.
	 */
	@SimpleAttribute(defaultValue = "true")
	private Boolean useRetUrlFirst;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private CustomUrlConfig customUrl;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MultiLanguageText alertMessage;

	public final Boolean getUseRetUrlFirst() {
		return useRetUrlFirst;
	}

	public final void setUseRetUrlFirst(Boolean useRetUrlFirst) {
		this.useRetUrlFirst = useRetUrlFirst;
	}

	public final ContentDataType getDataType() {
		return this.dataType;
	}

	public final PageStyle getDestUrl() {
		return this.destUrl;
	}

	public final CustomUrlConfig getCustomUrl() {
		return this.customUrl;
	}

	public final MultiLanguageText getAlertMessage() {
		return this.alertMessage;
	}

	@Override
	public IPageMaker createObject(Object... args) {
		// The page data is looked up among args, and its isPost flag alone selects the branch.
		IPageData pageData = ObjectUtil.confirmQueryObject(this, IPageData.class, args);
		if (pageData.isPost()) {
			PostPageMaker postPageMaker = new PostPageMaker(dataType, destUrl, customUrl);
			postPageMaker.setUseRetUrlFirst(useRetUrlFirst);
			// alertMessage has no default value, so it is only passed on when this element
			// is configured.
			if (alertMessage != null) {
				postPageMaker.setAlertMessage(alertMessage.toString());
			}
			return postPageMaker;
		} else {
			// Passing this config lets the template maker read this object's template settings.
			return new TemplateMarkerPageMaker(this, pageData);
		}
	}
}
