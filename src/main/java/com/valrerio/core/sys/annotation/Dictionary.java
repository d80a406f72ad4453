package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.NamingRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A map of simple values: one element (JSON object) whose attributes (keys) are the entries. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Dictionary {
	// In json the map is one object under the member's name; entries with a null key or value are
	// not written.
	NamingRule namingRule() default NamingRule.Pascal;

	/** Value type; Object.class means String. */
	Class<?> objectType() default Object.class;
}
