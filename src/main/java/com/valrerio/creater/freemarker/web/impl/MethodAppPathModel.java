/*
 * Template method registered as appPath that prefixes its single argument with the application's
 * base relative URL path; for example, a base of /app/ and the argument js/a.js give /app/js/a.js.
 * A wrong argument count or a null argument gives an empty string instead of an error.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.sys.WebApp;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "appPath", createDate = "2017-01-04", author = "PLM", description = "将相对路径变成绝对路径")
public class MethodAppPathModel implements TemplateMethodModelEx {

	public static final TemplateMethodModelEx Instance;

	static {
		Instance = new MethodAppPathModel();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		if (arguments.size() != 1) {
			return "";
		}
		Object data = arguments.get(0);
		if (data == null) {
			return "";
		}
		// The argument is appended through its own toString, without unwrapping it as appendUrl
		// does.
		return new StringBuilder(String.valueOf(WebApp.getBaseRelativeUrlPath())).append(data.toString()).toString();
	}

	private MethodAppPathModel() {
	}
}
