/*
 * Pairs a piece of content with a content type and renders it against a model on demand. Text is
 * compiled as an inline template, TemplateFile is loaded by name from the configuration, and
 * StaticText is returned unchanged.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TextContent;

import freemarker.template.Template;

public class FreeMarkerOutputData {

	@SimpleAttribute
	protected FreeMarkerContentType contentType;

	@TextContent
	protected String content;

	protected FreeMarkerOutputData() {
		
	}
	
	public FreeMarkerOutputData(FreeMarkerContentType contentType, String content) {
		super();
		// Only null is rejected here; empty Text content still fails later, because
		// createStringTemplate rejects empty strings.
		DataNewDebug.assertArgumentNull(content, "content",null);
		this.contentType = contentType;
		this.content = content;
	}

	public final FreeMarkerContentType getContentType() {
		return contentType;
	}

	public final String getContent() {
		return content;
	}

	/**
	 * A null contentType makes the switch throw NullPointerException, and a failed render yields
	 * null from processTemplate. Text content is recompiled on every call.
	 */
	public final String execute(Object model) {
		switch (contentType) {
		case Text: {
			Template template = FreeMarkerUtil.createStringTemplate(content);
			return FreeMarkerUtil.processTemplate(template, model);
		}
		case TemplateFile: {
			Template template = FreeMarkerUtil.getTemplate(content);
			return FreeMarkerUtil.processTemplate(template, model);
		}
		case StaticText: {
			return content;
		}
		default: {
			DataNewDebug.throwImpossibleCode(this);
			return null;
		}
		}
	}

}
