/*
 * Java stores two or more XmlPlugIn annotations on one class inside this one, and
 * getAnnotationsByType on XmlPlugIn unwraps value().
 */
package com.valrerio.core.sys.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Holds repeated XmlPlugIn annotations. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface XmlPlugIns {
	XmlPlugIn[] value();
}
