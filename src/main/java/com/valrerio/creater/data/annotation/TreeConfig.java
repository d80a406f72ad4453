/*
 * Runtime, class-level marker for tree config types; TreeConfigAttribute, named by
 * @AnnotationAttribute, copies every member, including the namespace, naming and constructor
 * settings, into its element attribute.
 */
package com.valrerio.creater.data.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.data.impl.TreeConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(TreeConfigAttribute.class)
public @interface TreeConfig {
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";

	/**
	 * Defaults to no namespace; namespaceUri is passed to setNamespace separately, whatever this
	 * holds.
	 */
	NamespaceType namespaceType() default NamespaceType.None;

	String namespaceUri() default "";

	NamingRule namingRule() default NamingRule.Pascal;

	boolean useConstructor() default false;

}
