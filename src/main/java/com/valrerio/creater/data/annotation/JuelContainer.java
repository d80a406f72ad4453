package com.valrerio.creater.data.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.data.impl.JuelContainerAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A class whose static @JuelMethod methods are JUEL functions, called as prefix:name() (or name()
 * without a prefix).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(JuelContainerAttribute.class)
public @interface JuelContainer {
	String prefix() default "";
}
