/*
 * Class-level runtime annotation that marks a WeChat corporate service type and carries four
 * descriptive strings, each defaulting to empty.
 */
package com.valrerio.im.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.im.impl.WeCorpServiceAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The AnnotationAttribute link names WeCorpServiceAttribute as the class paired with this
 * annotation.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(WeCorpServiceAttribute.class)
/**
 *微信企业号的服务的注解
 */
public @interface WeCorpService {
	String regName() default "";

	String description() default "";

	String author() default "";

	String createDate() default "";
}
