package com.valrerio.creater.decoder.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.decoder.impl.EasySearchConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * EasySearch配置，在EasySearch的Xml文件中使用，注册到__dn_xml_easy_search_config_factory
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(EasySearchConfigAttribute.class)
public @interface EasySearchConfig {
	/**
	 * EasySearchConfigAttribute.setProperties copies each member one to one. A new member has no
	 * effect unless it is copied there too.
	 */
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";

	/**
	 * The default None applies unless the annotation sets another namespace type.
	 */
	NamespaceType namespaceType() default NamespaceType.None;

	String namespaceUri() default "";

	NamingRule namingRule() default NamingRule.Pascal;

	boolean useConstructor() default false;
}
