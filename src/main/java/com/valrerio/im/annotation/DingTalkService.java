/*
 * Class-level runtime annotation that marks a DingTalk service type and carries four descriptive
 * strings, each defaulting to empty.
 */
package com.valrerio.im.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.im.impl.DingTalkServiceAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AnnotationAttribute points at DingTalkServiceAttribute, whose setProperties copies these four
 * values.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(DingTalkServiceAttribute.class)
/**
 * 钉钉的服务的注解
 */
public @interface DingTalkService {
    String regName() default "";

    String description() default "";

    String author() default "";

    String createDate() default "";
}
