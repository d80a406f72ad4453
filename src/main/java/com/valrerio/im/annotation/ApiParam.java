/*
 * Runtime annotation on a method parameter that tells MethodInfo where its argument goes: a named
 * query parameter, the JSON body, an uploaded file, or the tenant id.
 */
package com.valrerio.im.annotation;

import com.valrerio.im.ParamLocation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
/**
 * API参数
 */
public @interface ApiParam {
    /**
     * URI参数的名称
     */
    String paramName() default "";

    /**
     * 参数放置的位置，默认是Url
     */
    ParamLocation location() default ParamLocation.Url;
}
