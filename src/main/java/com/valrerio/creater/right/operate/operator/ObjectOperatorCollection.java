/*
 * Holds a deduplicated, unordered set of operator IDs computed at runtime for one object. Every
 * public constructor goes through add, which drops null and empty IDs.
 */
package com.valrerio.creater.right.operate.operator;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 树形数据用户对操作的权限
 *
 * <br>
 * <br>
 * 用于在运行期间针对实例计算操作权限
 * 
 */
public class ObjectOperatorCollection implements Iterable<String> {

	private ObjectOperatorCollection() {
		operators = new HashSet<String>();
	}

	public ObjectOperatorCollection(String operatorId) {
		this();
		add(operatorId);
	}

	/**
	 * Copies the array into a list so that the Iterable constructor does the filtering; a null
	 * array throws NullPointerException in Collections.addAll.
	 */
	public ObjectOperatorCollection(String[] operatorIds) {
		this(trans(operatorIds));
	}

	public ObjectOperatorCollection(Iterable<String> operatorIds) {
		this();

		// A null iterable yields an empty collection.
		if (operatorIds != null) {
			for (String item : operatorIds) {
				add(item);
			}
		}
	}

	private HashSet<String> operators;

	/**
	 * 获取操作列表迭代器
	 * 
	 * @return
	 */
	public final Iterator<String> getEnumerator() {
		// Both iterators read the live set, and their order is not defined.
		return operators.iterator();
	}

	/**
	 * 获取集合项数
	 * 
	 * @return
	 */
	public final int getCount() {
		return operators.size();
	}

	private static final List<String> trans(String[] operatorIds) {
		List<String> operateList = new ArrayList<String>();
		Collections.addAll(operateList, operatorIds);
		return operateList;
	}

	/**
	 * 添加一项
	 * 
	 * @param operatorId
	 */
	public final void add(String operatorId) {
		// Example: adding "Update" twice and then "" leaves a count of one.
		if (!Strings.isNullOrEmpty(operatorId)) {
			operators.add(operatorId);
		}
	}

	/**
	 * 判断指定的操作符是否存在
	 * 
	 * @param operatorId
	 * @return
	 */
	public final boolean constains(String operatorId) {
		// Null or empty queries return false directly, which matches add refusing to store them.
		if (Strings.isNullOrEmpty(operatorId)) {
			return false;
		}

		return operators.contains(operatorId);
	}

	@Override
	public Iterator<String> iterator() {
		return operators.iterator();
	}
}
