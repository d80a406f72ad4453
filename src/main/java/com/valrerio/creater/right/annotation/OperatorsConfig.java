package com.valrerio.creater.right.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.right.impl.OperatorsConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作符集合配置，注册到__dn_xml_operators_config_factory
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(OperatorsConfigAttribute.class)
public @interface OperatorsConfig {
	/**
	 * Every member has a default, so the bare annotation is enough; left out, strings are empty,
	 * namespace type is None and naming is Pascal. OperatorsConfigAttribute copies these values.
	 */
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";

	NamespaceType namespaceType() default NamespaceType.None;

	String namespaceUri() default "";

	NamingRule namingRule() default NamingRule.Pascal;

	boolean useConstructor() default false;
}
