package com.valrerio.creater.data.annotation;

import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.data.impl.SqlProviderAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>标题: SqlProvider</p>
 * <p>描述: 标注Sql提供的注解</p>
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(SqlProviderAttribute.class)
public @interface SqlProvider
{
    /**
     * 注册名称
     */
    String regName() default "";

    /**
     * 描述
     */
    String description() default "";

    /**
     * 作者
     */
    String author() default "";

    /**
     * 创建时间
     */
    String createDate() default "";
}
