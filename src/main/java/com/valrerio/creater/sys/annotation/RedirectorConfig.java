/*
 * Runtime-retained type annotation for redirector configuration classes, linked to
 * RedirectorConfigAttribute. It carries registration name, description, author, date, namespace
 * type and URI, naming rule and a constructor flag.
 */
package com.valrerio.creater.sys.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.sys.impl.RedirectorConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(RedirectorConfigAttribute.class)
public @interface RedirectorConfig {

	// 注册名称
		String regName() default "";
		
		/**
		 * Free-text description; empty by default.
		 */
		String description() default "";
		
		/**
		 * Author name; empty by default.
		 */
		String author() default "";
		
		//日期
		String createDate() default "";
		
		//声明命名空间类型
			NamespaceType namespaceType() default NamespaceType.None;
			
			//命名空间Uri
			String namespaceUri() default "";
			
			//命名法规则
			 NamingRule namingRule() default NamingRule.Pascal;
			
			//是否使用构造函数
		          boolean useConstructor() default false;
		          
	
	
}
