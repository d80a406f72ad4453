/*
 * Lookup contract for per-field display templates and named section templates, implemented by
 * BasePageData.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.creater.metadata.IFieldInfo;

public interface IFreeMarkerField {

	FreeMarkerField getDisplayField(IFieldInfo entityField);

	FreeMarkerField getDisplayField(String key, IFieldInfo entityField);

	FreeMarkerOutputData getSubTemplate(String name);
}
