package com.valrerio.creater.data.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.data.impl.ResolverCreatorConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An XML config class that creates a TableResolver for a source.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(ResolverCreatorConfigAttribute.class)
public @interface ResolverCreatorConfig {
	/**
	 * Every member has a default, so the annotation may be written with no arguments; RUNTIME
	 * retention keeps the values readable by reflection.
	 */
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";

	/**
	 * When left out, namespaceType is None and namingRule is Pascal.
	 */
	NamespaceType namespaceType() default NamespaceType.None;

	String namespaceUri() default "";

	NamingRule namingRule() default NamingRule.Pascal;

	boolean useConstructor() default false;
}
