/*
 * Axis preset to the category type, so data can add category values.
 */
package com.valrerio.chart.axis;

import com.valrerio.chart.enumeration.AxisType;

/**
 * 类目坐标轴<br>
 * 需要在data中设置分类坐标轴类目列表
 */
public class CategoryAxis extends Axis<CategoryAxis> {

	public CategoryAxis() {
		this.type(AxisType.category);
		data();
	}
}
