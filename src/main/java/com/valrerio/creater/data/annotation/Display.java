package com.valrerio.creater.data.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.data.impl.DisplayAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field display (IDisplay) registered by name.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(DisplayAttribute.class)
public @interface Display {
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";
}
