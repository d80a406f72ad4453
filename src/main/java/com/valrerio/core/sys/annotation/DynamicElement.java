package com.valrerio.core.sys.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An object whose element name is a regName of the named factory, which gives its class. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DynamicElement {
	// factoryName has no default and must be given.
	Class<?> collectionType() default Object.class;

	/** Name of the xml config factory whose registered names are the element names. */
	String factoryName();

	// Several items under one registered name become a json array under that name.
	boolean isMultiple() default false;

	int order() default 0;

	boolean required() default false;
}
