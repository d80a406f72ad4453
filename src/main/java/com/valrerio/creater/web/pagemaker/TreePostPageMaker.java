/*
 * Works out the URL a tree page redirects to after a post, branching on the destination page style
 * held by the parent. Insert, update and delete go to that style's template URL with the posted
 * key appended. Detail and list return to the page's template URL with the key in InitValue.
 * Custom evaluates the configured expression with the source bound as "source".
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.data.JuelExpression;
import com.valrerio.creater.data.KeyData;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.config.CustomUrlConfig;

public class TreePostPageMaker extends PostPageMaker {

	public TreePostPageMaker(ContentDataType dataType, PageStyle destUrl,
			CustomUrlConfig customUrl) {
		super(dataType, destUrl, customUrl);
	}

	protected String getDefaultUrl(ISource source, IPageData pageData,
			OutputData outputData) {
		String url = "";

		// The output data must carry a KeyData; any other type fails here with a
		// ClassCastException before any URL is built.
		KeyData keyData = (KeyData) outputData.getData();
		switch (super.getDestUrl()) {
		case Insert:
		case Update:
		case Delete: {
			url = WebUtil.getTemplateUrl(getDestUrl(), pageData);

			url = WebUtil.appendQueryString(url, keyData.toString());
			break;
		}
		case Detail:
		case List: {
			// A null single key value becomes empty, so the URL then ends with "InitValue=" and no
			// value.
			String initValue = keyData.getSingleValue() != null ? keyData.getSingleValue() : "";
			url = WebUtil.getTemplateUrl(PageStyleClass.fromString(""), pageData);
			url = WebUtil.appendQueryString(url, "InitValue=" + initValue);
			break;
		}
		case Custom: {
			DataNewDebug.assertNotNull(getCustomUrl(),
					"配置了DestUrl为Custom，却没有配置CustomUrl", this);

			// The expression can refer to the posted source through the name "source", which is
			// the only variable given to it.
			url = JuelExpression.execute(getCustomUrl(), new JuelContext[] { new JuelContext(
					"source", source) });
			url = WebUtil.resolveUrl(url);
			// The key query string is appended only when the custom URL config asks for it;
			// otherwise the evaluated URL is used as is.
			if (getCustomUrl().isUseKeyData()) {
				url = WebUtil.appendQueryString(url, keyData.toString());
			}
			break;
		}
		// Only styles outside the listed cases reach this branch.
		default: {
			DataNewDebug.throwImpossibleCode(this);
			break;
		}
		}

		// Every branch's URL passes through resolveUrl here, including the custom one that was
		// already resolved above.
		url = WebUtil.resolveUrl(url);
		return url;
	}
}
