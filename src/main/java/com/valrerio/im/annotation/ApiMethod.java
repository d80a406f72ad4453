/*
 * Runtime annotation on an interface method that describes one remote API call: its path, HTTP
 * method, whether an access token is added, and how the reply becomes the return value.
 * InterfaceInfo reads these settings by reflection to build a MethodInfo.
 */
package com.valrerio.im.annotation;

import com.valrerio.im.HttpMethod;
import com.valrerio.im.ResultType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

/**
 * RUNTIME retention is needed because Method.getAnnotation reads the values at run time. The
 * objectType default of ApiMethod.class is only a marker meaning "use the return type".
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
/**
 * API方法
 */
public @interface ApiMethod {
    /**
     * URI路径
     */
    String uriPath();

    /**
     * HTTP方法，默认是Get
     */
    HttpMethod method() default HttpMethod.Get;

    /**
     * 是否使用APIKey参数，默认是true
     */
    boolean useAccessToken() default true;

    /**
     * 结果的json名称，如果是空的，说明直接使用的是常规的对象类型，不需要指定数据名称来获取
     */
    String resultJsonKey() default "";

    /**
     * 是否支持多个，例如：List,Set数组等类型
     */
    boolean isMultiple() default false;

    /**
     * 对象类型，如果resultType()是Object的时候，这个类型需要指定；如果resultType是Auto或者Simple的时候，如果objectType为默认值，
     * 则使用的就是返回值的类型，否则就是指定值。
     */
    Class<?> objectType() default ApiMethod.class;

    /**
     * 结果的类型
     */
    ResultType resultType() default ResultType.Auto;

    /**
     * 集合类型，如果isMultiple是true，此属性才起作用
     */
    Class<?> collectionType() default ArrayList.class;

    /**
     * 扩展名称
     */
    String extension() default "";
}
