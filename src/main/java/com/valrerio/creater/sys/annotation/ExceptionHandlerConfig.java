/*
 * Runtime-retained type annotation that marks a class as an exception handler configuration and
 * carries its registration metadata, namespace settings, naming rule and constructor flag.
 * PageMakerExceptionHandlerConfig and ReLogOnExceptionHandlerConfig use it.
 */
package com.valrerio.creater.sys.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.sys.impl.ExceptionHandlerConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(ExceptionHandlerConfigAttribute.class)
public @interface ExceptionHandlerConfig {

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
