package com.valrerio.creater.metadata;

/**
 * 对数据字段在字段编辑页面或者数据详细页面中的布局位置信息进行描述
 */
public interface IFieldLayout {
	/**
	 * 该字段在编辑界面上的相对布局，例如：Full指独立一行，Left和Right指该字段在左半边和右半边
	 * 
	 * @return
	 */
	FieldLayout getLayout();

	/**
	 * 在多列的编辑界面上应占的个数
	 * 
	 * @return
	 */
	int getUnitNum();
}
