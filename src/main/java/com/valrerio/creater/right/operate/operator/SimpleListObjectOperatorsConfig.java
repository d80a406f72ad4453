/*
 * Provides the default list-page operators, Insert, Update and Delete or their dialog variants. It
 * pairs them with a right creator that filters them by the configured update kind. Both are built
 * lazily on first access and cached, so operators and isDialog must be set before the first
 * getRight or getOperators call. The object is its own product, so createObject returns this.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.right.OperatorConfig;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperatorsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 默认列表对象操作符配置<br>
 * <br>
 * 列表对象默认生成新建、编辑、删除
 * 
 */
@ObjectOperatorsConfig(namespaceType = NamespaceType.DataNew, author = "developer", createDate = "2016-11-11", description = "默认列表对象操作符配置")
public class SimpleListObjectOperatorsConfig implements
		IConfigCreator<IObjectOperatorsConfig>, IObjectOperatorsConfig {
	public SimpleListObjectOperatorsConfig() {
	}

	private SimpleListObjectOperateRightConfig config;
	private OperatorConfig[] operatorsConfig;

	/**
	 * 操作符配置
	 */
	@SimpleAttribute
	private UpdateKind operators;

	/**
	 * 是否弹出框操作
	 */
	@SimpleAttribute
	private boolean isDialog;

	public final boolean isDialog() {
		return isDialog;
	}

	public final void setOperators(UpdateKind operators) {
		this.operators = operators;
	}

	public final void setDialog(boolean isDialog) {
		this.isDialog = isDialog;
	}

	@Override
	public final IConfigCreator<IObjectOperateRight> getRight() {
		// The cached creator copies operators once, and later setOperators calls do not reach it.
		if (config == null) {
			config = new SimpleListObjectOperateRightConfig();
			config.setOperators(operators);
		}

		return config;
	}

	@Override
	public final Iterable<OperatorConfig> getOperators() {
		// Example: with isDialog true, the first call caches InsertDialog, UpdateDialog and the
		// plain Delete operator, since Delete has no dialog variant here.
		if (operatorsConfig == null) {
			if (isDialog) {
				operatorsConfig = new OperatorConfig[] {
						OperatorConfig.InsertDialogOperator,
						OperatorConfig.UpdateDialogOperator,
						OperatorConfig.DeleteOperator };
			} else {
				operatorsConfig = new OperatorConfig[] {
						OperatorConfig.InsertOperator,
						OperatorConfig.UpdateOperator,
						OperatorConfig.DeleteOperator };
			}
		}

		// A fresh list per call keeps callers from altering the cached array.
		List<OperatorConfig> operateList = new ArrayList<OperatorConfig>();
		Collections.addAll(operateList, operatorsConfig);

		return operateList;
	}

	@Override
	public final IObjectOperatorsConfig createObject(Object... args) {
		return this;
	}
}
