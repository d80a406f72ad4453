/*
 * Declares a runtime-retained, type-level annotation with a registration name, description, author
 * and creation date, all defaulting to an empty string, linked through @AnnotationAttribute to
 * FreeMarkerTemplateAttribute.
 */
package com.valrerio.creater.freemarker.web.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.freemarker.web.impl.FreeMarkerTemplateAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(FreeMarkerTemplateAttribute.class)
public @interface FreeMarkerTemplate {

	// 注册名
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";
}
