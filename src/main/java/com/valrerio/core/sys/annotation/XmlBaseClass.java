package com.valrerio.core.sys.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On a BaseXmlPlugInFactory: the class created for xml plug-in items of this base class. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface XmlBaseClass {
	// Both members are required; there are no defaults.
	String baseClass();

	Class<?> regType();
}
