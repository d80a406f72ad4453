package com.valrerio.creater.metadata;

import com.valrerio.core.sys.IConfigCreator;

import java.util.List;

/**
 * 扩展的字段元数据，实现了该接口的字段元数据将支持更多的功能
 */
public interface IFieldInfoEx extends IFieldInfo {

	/**
	 * 数据库字段的长度，防止录入过长数据产生错误
	 * 
	 * @return
	 */
	int getLength();

	/**
	 * 该字段允许为空
	 * 
	 * @return
	 */
	boolean isEmpty();

	/**
	 * 该字段的小数位数
	 * 
	 * @return
	 */
	int getPrecision();

	/**
	 * 字段类别描述，主要分为Normal和Clone，可以在多个页面中使用
	 * 
	 * @return
	 */
	FieldKind getKind();

	/**
	 * 对数据字段在字段编辑页面或者数据详细页面中的布局位置信息进行描述
	 * 
	 * @return
	 */
	IFieldLayout getLayout();

	/**
	 * 字段编辑页面的控件的描述
	 * 
	 * @return
	 */
	IFieldControl getControl();

	/**
	 * 字段列表使用的附加内容（比如代码表数据）的描述，同时支持编辑页面
	 * 
	 * @return
	 */
	IFieldDecoder getDecoder();

	/**
	 * 字段上传内容使用的描述
	 * 
	 * @return
	 */
	IFieldUpload getUpload();

	/**
	 * 将数据字段在字段列表中的布局的相关信息统一包装，主要有排序，查询内容和是否跨行描述
	 * 
	 * @return
	 */
	IFieldListDetail getListDetail();

	/**
	 * 字段编辑控件的描述：主要用于动态更新控件属性等
	 * 
	 * @return
	 */
	IFieldEdit getEdit();

	/**
	 * 该字段在编辑页面中的约束内容
	 * @return
	 */
	List<IConfigCreator<Object>> getConstraints();
}
