/*
 * Computes which operator IDs apply to one object on a list page from the allowed update kind. It
 * returns Insert when there is no main object and Update and/or Delete for an existing one. It
 * returns null when nothing applies or the page is not a list.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.metadata.PageStyle;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 由模块默认构造的简单对象操作权限控制块，对一般在具备页面操作权限后，操作内容都会开放
 *
 */
public class SimpleListObjectOperateRight implements IObjectOperateRight {

	/**
	 * At most one kind is stored; a null kind leaves the set empty, so every call returns null.
	 */
	public SimpleListObjectOperateRight(UpdateKind operators) {
		if (operators != null) {
			searchType.add(operators);
		}
	}

	/**
	 * 数据修改类型集
	 */
	private EnumSet<UpdateKind> searchType = EnumSet.noneOf(UpdateKind.class);

	private final boolean contains(UpdateKind condition) {
		return searchType.contains(condition);
	}

	@Override
	public final ObjectOperatorCollection getOperator(
			ObjectOperateRightEventArgs e) {
		// Requires a non-null e whose style and inner style are non-null, since both are
		// dereferenced.
		if (e.getStyle().getStyle().equals(PageStyle.List)) {
			// 新建或列表页面操作新建数据，等于执行新建数据操作
			if (e.getMainObj() == null) {
				if (contains(UpdateKind.Insert)) {
					return new ObjectOperatorCollection(
							"Insert");
				} else {
					return null;
				}
			}

			// 返回与指定模式符合的操作符编号全集
			List<String> result = new ArrayList<String>(2);
			if (contains(UpdateKind.Update)) {
				result.add("Update");
			}
			if (contains(UpdateKind.Delete)) {
				result.add("Delete");
			}

			if (result.size() == 0) {
				return null;
			} else {
				return new ObjectOperatorCollection(result);
			}
		} else {
			return null;
		}
	}
}
