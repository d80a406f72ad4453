package com.valrerio.creater.dingtalk.action.annotation;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;
import com.valrerio.creater.dingtalk.action.impl.MessageConfigAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 建立消息配置类的注解
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(MessageConfigAttribute.class)
public @interface MessageConfig {
    /**
     * 注册名。
     */
    String regName() default "";

    /**
     * 描述。
     */
    String description() default "";

    /**
     * 作者。
     */
    String author() default "";

    /**
     * 创建日期。
     */
    String createDate() default "";

    /**
     * 获取:命名空间的类型。
     */
    NamespaceType namespaceType() default NamespaceType.None;

    /**
     * 获取:命名空间
     */
    String namespaceUri() default "";

    /**
     * 获取:命名规则,默认为大小字幕，与C#的类属性和方法保持一致
     */
    NamingRule namingRule() default NamingRule.Pascal;

    /**
     * 获取是否使用构造函数创建对象
     */
    boolean useConstructor() default false;
}
