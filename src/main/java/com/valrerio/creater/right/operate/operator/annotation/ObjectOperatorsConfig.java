/*
 * Runtime annotation for types that carries registration metadata for an object operators config,
 * as SimpleTreeDetailObjectOperatorsConfig and StandardObjectOperatorsConfig use it. Its members
 * mirror ObjectOperateRightConfig, and ObjectOperatorsConfigAttribute copies them.
 */
package com.valrerio.creater.right.operate.operator.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.right.operate.operator.impl.ObjectOperatorsConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention on types lets the annotation be read by reflection from the annotated class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(ObjectOperatorsConfigAttribute.class)
public @interface ObjectOperatorsConfig {

	/**
	 * 获取注册名称。
	 *
	 * @return 注册名称
	 */
	String regName() default "";

    /**
     *  获取对象说明。
     *
     * @return 对象说明
     */
	String description() default "";

    /**
     *  获取实现的作者
     *
     * @return 实现的作者
     */
	String author() default "";

    /**
     * 获取实现的创建日期
     *
     * @return 实现的创建日期
     */
	String createDate() default "";

    /**
     * 获取命名空间类型
     * @return 命名空间类型
     */
	NamespaceType namespaceType() default NamespaceType.None;

    /**
     * 获取使用的命名空间
     * @return 命名空间
     */
	String namespaceUri() default "";

    /**
     * 获取命名规则
     * @return 命名规则
     */
	NamingRule namingRule() default NamingRule.Pascal;

    /**
     * 获取是否使用构造函数
     * @return 使用构造函数
     */
	boolean useConstructor() default false;
}
