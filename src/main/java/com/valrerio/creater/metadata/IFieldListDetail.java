package com.valrerio.creater.metadata;

/**
 * 将数据字段在字段列表中的布局的相关信息统一包装
 */
public interface IFieldListDetail {
	/**
	 * 在字段列表中是否跨行显示
	 * 
	 * @return
	 */
	boolean isSpan();

	/**
	 * 该字段在字段查询界面上的查询方式，例如：包含，相等，大于，小于等
	 * 
	 * @return
	 */
	FieldSearchMethod getSearch();

	/**
	 * 该字段在字段查询界面上列表使用的排序信息
	 * 
	 * @return
	 */
	String getSortField();

	/**
	 * 在字段查询界面上该字段相应区域初始化时使用的默认值
	 * @return
	 */
	IExpression getQueryDefaultValue();

	/**
	 * 在字段查询界面上该字段相应区域初始化时使用的默认值
	 * @return
	 */
	IExpression getQueryEndDefaultValue();
}
