/*
 * Attaches a custom error message to a data right when the right supports one, and returns the
 * same right so calls can be chained.
 */
package com.valrerio.creater.right.impl;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.IRightCustomMessage;

/**
 * 权限的辅助类
 * 
 */
public class RightUtil {

	/**
	 * 设置自定义提示信息
	 * 
	 * @param right
	 * @param errorMessage
	 * @return
	 */
	public static final IDataRight setErrorText(IDataRight right,
			MultiLanguageText errorMessage) {
		// A null right or a null message leaves everything unchanged, and a null right comes back
		// as null.
		if (right == null || errorMessage == null) {
			return right;
		}
		IRightCustomMessage customMessage = null;

		// Rights not implementing IRightCustomMessage are returned untouched; the others store the
		// message's toString text.
		if (right instanceof IRightCustomMessage) {
			customMessage = (IRightCustomMessage) right;
		}
		if (customMessage != null) {
			customMessage.setErrorMessage(errorMessage.toString());
		}
		return right;
	}
}
