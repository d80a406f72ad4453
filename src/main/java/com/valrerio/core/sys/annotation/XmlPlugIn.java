package com.valrerio.core.sys.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On a BaseXmlPlugInFactory: xml files whose items are registered at start. */
@Repeatable(XmlPlugIns.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface XmlPlugIn {
	/** Folder under the application's xml path. */
	String xmlPath();

	/** Class of the files' root object; its IXmlPlugInItem members are the plug-ins. */
	Class<?> xmlConfigType();

	/** File name pattern, * matching any text. */
	String searchPattern();
}
