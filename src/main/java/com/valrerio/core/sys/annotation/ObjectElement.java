package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An object read from and written to a child element with its own annotated members. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ObjectElement {
	Class<?> collectionType() default Object.class;

	// Several objects make a json array; items that are not json objects are skipped on reading,
	// nulls on writing.
	boolean isMultiple() default false;

	String localName() default "";

	NamespaceType namespaceType() default NamespaceType.None;

	NamingRule namingRule() default NamingRule.Pascal;

	// Class created for each item; without useConstructor it is made by ObjectUtil.newInstance.
	Class<?> objectType() default Object.class;

	int order() default 0;

	boolean required() default false;

	/** Creates the object through its own (possibly non-public) no-argument constructor. */
	boolean useConstructor() default false;
}
