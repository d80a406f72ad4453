/*
 * Runtime annotation placed on a type to mark it as a page maker. PageMakerAttribute, named
 * through AnnotationAttribute, reads its values.
 */
package com.valrerio.creater.web.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.web.impl.PageMakerAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/********************************************************************
* 描述 : 页面创建器特性 -- 用于创建页面
**********************************************************************/
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(PageMakerAttribute.class)
public @interface PageMaker {
	/**
	 * Registration name of the maker. PageMakerAttribute copies it along with the description,
	 * author and creation date.
	 */
	public String regName() default ""; 
	public String description() default "";
	public String author() default "";
	public String createDate() default "";
}
