package com.valrerio.creater.right.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.right.IOperateRight;
import com.valrerio.creater.right.IOperatorsConfig;
import com.valrerio.creater.right.OperatorConfig;
import com.valrerio.creater.right.annotation.OperatorsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 默认查看页面的操作符配置：只有修改，不限定操作权限
 */
@OperatorsConfig(namespaceType = NamespaceType.DataNew, author = "developer", createDate = "2016-11-11", description = "默认查看页面的操作符配置")
public class SimpleDetailOperatorsConfig implements IConfigCreator<IOperatorsConfig>, IOperatorsConfig, IReadObjectCallback {
	/**
	 * One shared creator whose createObject always returns null, so every instance reports no
	 * operate right object.
	 */
	private static final IConfigCreator<IOperateRight> NO_RIGHT = new IConfigCreator<IOperateRight>() {
		@Override
		public IOperateRight createObject(Object... args) {
			return null;
		}
	};

	/**
	 * 是否弹出框修改
	 */
	@SimpleAttribute
	private boolean isDialog;

	/**
	 * Defaults to the plain Update operator. onReadObject replaces it with the dialog variant when
	 * isDialog is set.
	 */
	private OperatorConfig[] operators = new OperatorConfig[] { OperatorConfig.UpdateOperator };

	public SimpleDetailOperatorsConfig() {
	}

	@Override
	public final void onReadObject() {
		if (isDialog) {
			operators = new OperatorConfig[] { OperatorConfig.UpdateDialogOperator };
		}
	}

	@Override
	public final IConfigCreator<IOperateRight> getRight() {
		return NO_RIGHT;
	}

	@Override
	public final Iterable<OperatorConfig> getOperators() {
		// A new list is built on each call, so callers can change the result without touching the
		// array.
		List<OperatorConfig> result = new ArrayList<OperatorConfig>();
		Collections.addAll(result, operators);
		return result;
	}

	@Override
	public final IOperatorsConfig createObject(Object... args) {
		// Returns the config itself, so every caller shares this one instance and its operators.
		return this;
	}
}
