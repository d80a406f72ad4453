/*
 * Lists every way to choose pick of length positions by running index as a binary counter, with
 * index[0] as the lowest bit, and stopping whenever the number of ones equals pick. numLeft counts
 * the counter steps still allowed, so callers alternate hasMore and getNext. getNext returns the
 * same shared array each time, and the next call overwrites it. The static helpers do this for
 * each size from 1 to the array length and turn each 0/1 mask into the chosen elements.
 */
package com.valrerio.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组合算法
 * 
 *
 */
public class Combination {
	private int[] index; // 用来存放组合元素的下标值
	private int length; // 指定数组的长度
	private int pick; // 选择数组中的pick个元素做组合
	private long numLeft; // 剩余组合的个数

	public Combination(int length, int pick) throws Exception {
		this.length = length;
		this.pick = pick;
		if (pick > length)
			throw new Exception("需要组合的个数超出数组元素个数！");
		else
			reset(); // 重置
	}

	// 重置
	public void reset() {
		if (pick > 0) {
			// 计算组合总数
			numLeft = (int) Math.pow(2, length);
			index = new int[length];
			Arrays.fill(index, 0);// 以0填入
		} else {
			// With nothing to pick, one call returns the all-zero selection and uses up the only
			// step.
			numLeft = 1;
			index = new int[length];
		}
	}

	// 求和，判断满足条件的选择数目
	private int sum() {
		int s = 0;
		for (int i = 0; i < index.length; i++)
			s += index[i];
		return s;
	}

	// 判断是否还有下一个组合
	public boolean hasMore() {
		return numLeft > 0;
	}

	// 求下一组合
	public int[] getNext() {
		if (pick > 0) {
			do {
				// Carry example with length 3: {1,1,0} plus one becomes {2,1,0}, then {0,2,0},
				// then {0,0,1}. A carry out of the last digit is dropped, so the counter wraps to
				// zeros.
				index[0] = index[0] + 1;// 加1操作

				// 容量为2，则遇2进一
				for (int i = 0; i < index.length; i++) {
					if (index[i] == 2) {
						index[i] = 0;
						// 最后一个不向下一个进位
						if (i != index.length - 1)
							index[i + 1]++;
					}
				}

				// 组合总次数减1
				numLeft--;
			} while (sum() != pick && hasMore());

			// 判断组合中是否符合需要选择的pick个元素
			if (pick != 0) {
				// 数组中1的个数为需要选择的个数，则选择成功，否则递归调用继续寻找符合条件的组合
				if (sum() == pick) {
					return index;
				} else {
					if (hasMore())
						return getNext();
				}
			}
		} else {
			numLeft--;
		}

		// If the cycle ends without a match, this mask is all zeros, and the callers skip it
		// because it selects nothing.
		return index;
	}

	/**
	 * 根据字串数组和分隔符获取全部字符串组合 .
	 * 
	 * @param srcArr
	 *            the src arr
	 * @param itemSplit
	 *            the item split
	 * @return the all string combination
	 */
	public static String[] getAllStringCombination(String[] srcArr,
			String itemSplit) {
		Combination strCombination = null;
		List result = new ArrayList();
		StringBuffer sbItem = new StringBuffer();

		// The first entry is null and stands for the empty selection.
		result.add(null);

		for (int j = 1; j <= srcArr.length; j++) {
			try {
				strCombination = new Combination(srcArr.length, j);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				continue;
			}

			while (strCombination.hasMore()) {
				int[] index = strCombination.getNext();
				sbItem.setLength(0);
				for (int i = 0; i < srcArr.length; i++) {
					// Each index[i] is 0 or 1, so index[i] * i is simply i.
					if (index[i] != 0)
						sbItem.append(srcArr[index[i] * i]).append(itemSplit);
				}
				if (sbItem.length() > 0) {
					if (sbItem.toString().endsWith(itemSplit))
						sbItem.delete(sbItem.length() - itemSplit.length(),
								sbItem.length());
					result.add(sbItem.toString());

				}
			}
		}

		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * 根据数组获取全部组合 .
	 * 
	 * @param srcArr
	 *            the src arr
	 * @return the all combination
	 */
	public static List getAllCombination(Object[] srcArr) {

		Combination objCombination = null;
		List result = new ArrayList();
		List itemList = new ArrayList();

		result.add(null);

		if (srcArr != null && srcArr.length > 0) {
			// A zero-length array of the first element's runtime class, so each toArray call
			// builds arrays of that class.
			Object[] objs = (Object[]) Array.newInstance(srcArr[0].getClass(), 0);
			for (int j = 1; j <= srcArr.length; j++) {
				try {
					objCombination = new Combination(srcArr.length, j);
				} catch (Exception e) {
					System.out.println(e.getMessage());
					continue;
				}

				while (objCombination.hasMore()) {
					int[] index = objCombination.getNext();
					itemList.clear();
					for (int i = 0; i < srcArr.length; i++) {
						if (index[i] != 0)
							itemList.add(srcArr[index[i] * i]);
					}
					if (itemList.size() > 0) {
						result.add(itemList.toArray(objs));
					}
				}
			}
		}

		return result;
	}

}
