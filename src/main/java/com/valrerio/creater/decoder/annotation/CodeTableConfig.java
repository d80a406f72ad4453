/*
 * Runtime annotation on types that marks a code table configuration. Its values, read by
 * reflection through CodeTableConfigAttribute, describe the registration and the XML namespace and
 * naming used to bind the class. Every element has a default, so it can be applied with no
 * arguments.
 */
package com.valrerio.creater.decoder.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.decoder.impl.CodeTableConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 代码表配置，在代码表的Xml文件中使用，注册到__dn_xml_code_table_config_factory
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(CodeTableConfigAttribute.class)
public @interface CodeTableConfig {
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";

	NamespaceType namespaceType() default NamespaceType.None;

	String namespaceUri() default "";

	NamingRule namingRule() default NamingRule.Pascal;

	boolean useConstructor() default false;
}
