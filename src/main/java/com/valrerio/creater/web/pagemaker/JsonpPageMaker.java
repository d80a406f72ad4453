/*
 * Wraps the JSON produced by JsonPageMaker in a call to a callback named in the query string, and
 * serves it as JavaScript with the JSON content's encoding.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.NetUtil;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.SimpleContent;
import com.valrerio.creater.web.pagemaker.config.JsonpPageMakerConfig;
import com.google.common.base.Strings;

/**
 * Jsonp的PageMaker类
 *
 */
public class JsonpPageMaker extends JsonPageMaker {

	public JsonpPageMaker() {
		super();
	}
	
	public JsonpPageMaker(String modelName, WriteSettings settings) {
		super(modelName, settings);
	}
	
	public JsonpPageMaker(JsonpPageMakerConfig config) {
		this(config.getModelName(),config.getWriteSettings());
	}
	
	@Override
	public final IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {
		IContent content=super.writePage(source, pageData, outputData);
		String key=pageData.getQueryString().apply("jsonpcallback");
		// only plain JavaScript identifiers are accepted as callback names
		key=Strings.isNullOrEmpty(key)||!key.matches("[A-Za-z_$][\\w$.]*")?"jsonpcallback":key;
		String html=String.format("%s(%s)", key,content.getContent());
		// The content type is looked up for the .js extension, and the encoding is carried over
		// from the wrapped JSON.
		return new SimpleContent(NetUtil.getContentType(".js"), html, content.getContentEncoding());
	}
}
