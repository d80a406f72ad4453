/*
 * Runtime-retained, class-level annotation that marks an entity helper configuration class;
 * EntityHelperConfigAttribute.setProperties copies its values. Every member has a default, so
 * members left unset yield empty strings, NamespaceType.None, NamingRule.Pascal and false.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户实体管理器配置豆标记
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(EntityHelperConfigAttribute.class)
public @interface EntityHelperConfig {
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";
	
	NamespaceType namespaceType() default NamespaceType.None;

	String namespaceUri() default "";
	
	NamingRule namingRule() default NamingRule.Pascal;
	
	boolean useConstructor() default false;
}
