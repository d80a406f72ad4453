/*
 * Declares a type-level annotation that marks a class as a column right config. It is kept at
 * runtime so it can be read by reflection. Through AnnotationAttribute it is linked to
 * ColumnRightConfigAttribute. Its elements carry the registration name, descriptive text,
 * namespace settings, the naming rule (Pascal by default) and whether to use a constructor (false
 * by default).
 */
package com.valrerio.creater.right.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.right.impl.ColumnRightConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(ColumnRightConfigAttribute.class)
public @interface ColumnRightConfig
{
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";

	NamespaceType namespaceType() default NamespaceType.None;

	String namespaceUri() default "";

	NamingRule namingRule() default NamingRule.Pascal;

	boolean useConstructor() default false;
}
