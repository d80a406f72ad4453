/*
 * Runtime annotation for types that carries registration metadata for an object operate-rights
 * implementation. The AnnotationAttribute meta-annotation links it to
 * ObjectOperateRightConfigAttribute, whose setProperties copies every member onto that attribute.
 */
package com.valrerio.creater.right.operate.operator.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.right.operate.operator.impl.ObjectOperateRightConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention on types lets the annotation be found by reflection on the implementing class;
 * with any other retention it would not be there when the attribute is read.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(ObjectOperateRightConfigAttribute.class)
public @interface ObjectOperateRightConfig {

    /**
     * 获取注册名称。
     *
     * @return 注册名称
     */
    String regName() default "";


    /**
     * 获取对象说明。
     *
     * @return 对象说明
     */
    String description() default "";


    /**
     * 获取实现的作者。
     *
     * @return 实现的作者
     */
    String author() default "";


    /**
     * 获取实现的创建日期。
     *
     * @return 实现的创建日期
     */
    String createDate() default "";


    /**
     * 获取命名空间类型。
     *
     * @return 命名空间类型
     */
    NamespaceType namespaceType() default NamespaceType.None;


    /// <summary>
    /// 获取命名空间。
    /// </summary>
    /// <value>命名空间</value>
    String namespaceUri() default "";


    /**
     * 获取命名规则。
     *
     * @return 命名规则
     */
    NamingRule namingRule() default NamingRule.Pascal;


    /**
     * 获取是否使用自定义构造函数，否则将使用默认构造函数
     *
     * @return 是否使用自定义构造函数，否则将使用默认构造函数
     */
    boolean useConstructor() default false;
}
