/*
 * Template method registered as appendUrl that takes a base URL and any number of query-string
 * parts and appends each non-null part in order through WebUtil.appendQueryString. Calling it with
 * no arguments, or with a base that unwraps to null, gives an empty string.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.sys.WebUtil;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "appendUrl", createDate = "2017-01-12", author = "wurt", description = "url后面拼接querystring")
public class MethodAppendUrlModel implements TemplateMethodModelEx {

	public static final MethodAppendUrlModel Instance;

	static {
		Instance = new MethodAppendUrlModel();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		if (arguments.size() < 1) {
			return "";
		}

		Object data = null;
		// A SimpleScalar is used as is, because its toString yields its string; any other argument
		// is unwrapped to its underlying object first.
		if (arguments.get(0) instanceof SimpleScalar) {
			data = arguments.get(0);
		} else {
			data = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		}
		if (data == null) {
			return "";
		}
		String baseUrl = data.toString();

		for (int i = 1; i < arguments.size(); i++) {
			if (arguments.get(i) instanceof SimpleScalar) {
				data = arguments.get(i);
			} else {
				data = FreeMarkerUtil.getTemplateObject(arguments.get(i));
			}
			// Null parts are skipped, so the base URL comes back unchanged when every extra
			// argument unwraps to null.
			if (data != null) {
				baseUrl = WebUtil.appendQueryString(baseUrl, data.toString());
			}
		}
		return baseUrl;
	}

	private MethodAppendUrlModel() {
	}
}
