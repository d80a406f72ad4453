package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.AccessMode;
import com.valrerio.core.sys.NamingRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A simple value written as an attribute of the owner's element (a key in JSON). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface SimpleAttribute {
	AccessMode access() default AccessMode.Field;

	// When the json key is absent or null, a default value is set in place of the required check.
	String defaultValue() default "";

	String localName() default "";

	NamingRule namingRule() default NamingRule.Pascal;

	boolean required() default false;

	/** JSON and template output keep the value's own type (number, boolean) instead of text. */
	boolean useOriginType() default false;
}
