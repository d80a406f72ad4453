/*
 * Runtime, class-level marker for tree plug-in types; @AnnotationAttribute links it to
 * TreeAttribute, which copies these four strings into its registration properties.
 */
package com.valrerio.creater.data.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.data.impl.TreeAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(TreeAttribute.class)
public @interface Tree {
	/**
	 * Empty by default; TreeAttribute passes the value on unchanged.
	 */
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";
}
