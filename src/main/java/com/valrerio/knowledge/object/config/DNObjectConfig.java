package com.valrerio.knowledge.object.config;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.AnnotationAttribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 知识项元数据的配置注释
 * 
 * 
 */
@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationAttribute(DNObjectConfigAttribute.class)
public @interface DNObjectConfig {
	/**
	 * 类注册名称
	 * 
	 * @return
	 */
	public String regName() default "";

	/**
	 * 描述信息
	 * 
	 * @return
	 */
	public String description() default "";

	/**
	 * 作者
	 * 
	 * @return
	 */
	public String author() default "";

	/**
	 * 创建日期
	 * 
	 * @return
	 */
	public String createDate() default "";

	/**
	 * 命名空间类型
	 * 
	 * @return
	 */
	public NamespaceType namespaceType() default NamespaceType.None;

	/**
	 * 命名空间URI
	 * 
	 * @return
	 */
	public String namespaceUri() default "";

	/**
	 * 属性名称的命名规则
	 * 
	 * @return
	 */
	public NamingRule namingRule() default NamingRule.Pascal;

	/**
	 * 是否使用构造函数
	 * 
	 * @return
	 */
	public boolean useConstructor() default false;

}
