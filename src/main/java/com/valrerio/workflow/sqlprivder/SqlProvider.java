package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.annotation.AnnotationAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SQL数据库生成器注解.<br>
 * 标注此类注解的对象可以通过按名称获取（{@link SqlProviderFactory}）.
 * 
 * @see AnnotationAttribute
 * @see SqlProviderAttribute
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(SqlProviderAttribute.class)
public @interface SqlProvider {
	/**
	 * 分页SQL生成器名称.
	 * 
	 * @return
	 * @see #description()
	 */
	String regName() default "";

	/**
	 * 注册名称说明.
	 * 
	 * @return
	 */
	String description() default "";

	/**
	 * 注册者.
	 * 
	 * @return
	 */
	String author() default "";

	/**
	 * 创建时间.
	 * 
	 * @return
	 */
	String createDate() default "";
}
