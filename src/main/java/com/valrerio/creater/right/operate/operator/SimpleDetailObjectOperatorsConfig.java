/*
 * Supplies the detail-page operator set: a single Update operator, swapped for its dialog variant
 * when reading ends with isDialog set. It pairs this with an empty right creator, so no operator
 * is filtered. The instance is both creator and product, so createObject returns itself.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.right.OperatorConfig;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperatorsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 默认查看页面的对象操作符配置<br>
 * <br>
 * 对象的操作仅为编辑
 * 
 */
@ObjectOperatorsConfig(namespaceType = NamespaceType.DataNew, author = "developer", createDate = "2016-11-11", description = "默认查看页面的对象操作符配置")
public class SimpleDetailObjectOperatorsConfig implements
		IConfigCreator<IObjectOperatorsConfig>, IObjectOperatorsConfig,
		IReadObjectCallback {

	public SimpleDetailObjectOperatorsConfig() {
	}

	/**
	 * One shared instance is returned by every getRight call, and its createObject yields null.
	 */
	private IConfigCreator<IObjectOperateRight> config = new EmptyObjectOperateRightConfig();
	/**
	 * 操作符，只支持Update操作
	 */
	private OperatorConfig[] operators = new OperatorConfig[] { OperatorConfig.UpdateOperator };

	/**
	 * 是否弹出框操作
	 */
	@SimpleAttribute
	public boolean isDialog;

	public final boolean isDialog() {
		return isDialog;
	}

	/**
	 * Setting isDialog after onReadObject has run does not change the operators, because the swap
	 * happens only in that callback.
	 */
	public final void setDialog(boolean isDialog) {
		this.isDialog = isDialog;
	}

	@Override
	public final Iterable<OperatorConfig> getOperators() {
		// Builds a fresh list on each call, so callers may modify it without touching the stored
		// array.
		List<OperatorConfig> operateList = new ArrayList<OperatorConfig>();
		Collections.addAll(operateList, operators);

		return operateList;
	}

	@Override
	public final void onReadObject() {
		// A false isDialog never restores the plain Update operator once it has been swapped.
		if (isDialog) {
			operators = new OperatorConfig[] { OperatorConfig.UpdateDialogOperator };
		}
	}

	@Override
	public final IConfigCreator<IObjectOperateRight> getRight() {
		return config;
	}

	@Override
	public final IObjectOperatorsConfig createObject(Object... args) {
		return this;
	}
}
