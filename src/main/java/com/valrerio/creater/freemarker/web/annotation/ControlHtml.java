/*
 * Declares a runtime-retained, type-level annotation for control HTML generators that carries a
 * registration name, description, author, creation date and optional search and range control
 * names, and links through @AnnotationAttribute to ControlHtmlAttribute.
 */
package com.valrerio.creater.freemarker.web.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.freemarker.web.impl.ControlHtmlAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(ControlHtmlAttribute.class)
public @interface ControlHtml {

	// 注册名
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";
	
	/**
	 * 搜索控件
	 */
	String searchCtrl() default "";
	
	/**
	 * Empty by default, like every element here; ComboControlHtml sets this one, while
	 * CheckBoxListControlHtml sets searchCtrl instead.
	 */
	String rangeCtrl() default "";
}
