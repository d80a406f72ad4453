/*
 * Runtime-retained annotation for classes that marks a type as a module. It carries four optional
 * strings (registration name, description, author and creation date), each empty when omitted. The
 * AnnotationAttribute meta-annotation links it to ModuleAttribute.
 */
package com.valrerio.creater.data.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.data.impl.ModuleAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(value = ModuleAttribute.class)
public @interface Module {

    /**
     * 注册在系统的名字.
     */
    String regName() default "";

    /**
     * 对模块的描述.
     */
    String description() default "";

    /**
     * 作者.
     */
    String author() default "";

    /**
     * 创建日期.
     */
    String createDate() default "";
}
