/*
 * Static helpers around the shared FreeMarker Configuration held by FreeMarkerInitialization:
 * loading named templates, compiling templates from strings, rendering a template with a model
 * into a string, and unwrapping ITemplateObject values. FreeMarkerOutputData.execute builds a
 * template and then renders it, so the configuration must be initialized first.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.freemarker.impl.FreeMarkerInitialization;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public final class FreeMarkerUtil {

	private FreeMarkerUtil() {

	}

	public static Configuration getConfiguration() {
		Configuration result = FreeMarkerInitialization.getFreeMarkConfig();
		DataNewDebug.assertNotNull(result, "FreeMarker的配置没有被初始化，这应该不会发生", null);
		return result;
	}

	public static Template getTemplate(String name) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", null);
		try {
			return getConfiguration().getTemplate(name);
		} catch (IOException e) {
			// An IOException from lookup or parsing is rethrown unchecked as DataNewException,
			// keeping the message and cause.
			throw new DataNewException(e.getMessage(), e, null);
		}
	}

	public static Template createStringTemplate(String templateStr) {
		DataNewDebug.assertArgumentNullOrEmpty(templateStr, "templateStr", null);
		try {
			// Passing null as the template name creates an unnamed template read from the string.
			return new Template(null, new StringReader(templateStr), getConfiguration());
		} catch (IOException e) {
			throw new DataNewException(e.getMessage(), e, null);
		}
	}

	/**
	 * Returns the rendered text, or null after printing the stack trace when processing throws;
	 * the writer is closed in every case.
	 */
	public static String processTemplate(Template template, Object model) {
		StringWriter writer = new StringWriter();
		try {
			try {
				template.process(model, writer);
				return writer.toString();
			} catch (TemplateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null for null input and for objects that do not implement ITemplateObject.
	 */
	public static Object getTemplateObject(Object data) {
		if (data == null) {
			return null;
		}

		if (data instanceof ITemplateObject) {
			return ((ITemplateObject) data).getWrapObject();
		}

		return null;
	}
}
