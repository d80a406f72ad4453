/*
 * Runtime, type-level annotation that marks a class as a FreeMarker data configuration. Through
 * AnnotationAttribute it is read by FreeMarkerDataConfigAttribute, which copies every member into
 * the object-element attribute. By default the strings are empty, there is no namespace, naming is
 * Pascal and the constructor is not used.
 */
package com.valrerio.creater.freemarker.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.freemarker.impl.FreeMarkerDataConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(FreeMarkerDataConfigAttribute.class)
public @interface FreeMarkerDataConfig {

	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";

	NamespaceType namespaceType() default NamespaceType.None;

	String namespaceUri() default "";

	NamingRule namingRule() default NamingRule.Pascal;

	boolean useConstructor() default false;
}
