/*
 * Wrapper whose inner object FreeMarkerUtil.getTemplateObject returns.
 */
package com.valrerio.creater.freemarker;

public interface ITemplateObject {

	Object getWrapObject();
}
