package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.AccessMode;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A simple value written as a child element holding text (a key in JSON). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface SimpleElement {
	AccessMode access() default AccessMode.Field;

	/** Collection created when the field is empty; Object.class means the field's own type or ArrayList. */
	Class<?> collectionType() default Object.class;

	// Several values make one json array; a lone json value is read as a one-item array.
	boolean isMultiple() default false;

	String localName() default "";

	NamespaceType namespaceType() default NamespaceType.None;

	NamingRule namingRule() default NamingRule.Pascal;

	/** Item type; Object.class means the field's type (or its collection's item type). */
	Class<?> objectType() default Object.class;

	int order() default 0;

	boolean required() default false;

	// Only numbers and booleans keep their type; other values are written as text.
	boolean useOriginType() default false;
}
