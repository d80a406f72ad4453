package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.NamespaceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Wraps the field's other element (or elements) in one more element of this name. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface TagElement {
	// In json, an object under this name whose keys are the wrapped elements.
	String localName() default "";

	NamespaceType namespaceType() default NamespaceType.None;
}
