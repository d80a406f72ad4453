/*
 * Builds the global Insert operator that creates a child node in a tree. It can optionally open in
 * a dialog and points at a web expression for the new-child form.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.JuelConfigItem;
import com.valrerio.creater.right.BaseOperatorConfig;
import com.valrerio.creater.right.OperatorPosition;
import com.valrerio.creater.right.annotation.OperatorConfig;

/**
 * 新建树的子节点操作配置
 *
 */
@OperatorConfig(author = "developer", createDate = "2016-11-11", namespaceType = NamespaceType.DataNew, description = "新建树的子节点操作")
public class InsertChildTreeNodeOperatorConfig extends BaseOperatorConfig {

	/**
	 * web端新建子节点表达式配置，Web表达式，默认为新建子节点表单名称
	 */
	private static JuelConfigItem content = new JuelConfigItem(true, true,
			"~/${ModuleCreater}/CNewChild${CcSource}");

	public InsertChildTreeNodeOperatorConfig() {
		super("新建子节点", "icon-plus");
	}

	/**
	 * 是否弹出模式窗新建
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean isDialog;

	/**
	 * The field's Java initial value is false; the true default is declared only in its
	 * SimpleAttribute annotation.
	 */
	public final boolean isDialog() {
		return isDialog;
	}

	@Override
	public final com.valrerio.creater.right.OperatorConfig createObject(Object... args) {
		// Info becomes "Dialog" when isDialog is set, otherwise the empty string.
		String info = isDialog ? "Dialog" : "";
		// Global position and the static content expression; every instance passes the same shared
		// JuelConfigItem.
		com.valrerio.creater.right.OperatorConfig result = new com.valrerio.creater.right.OperatorConfig("Insert",
				this.getOperatorCaption(), OperatorPosition.Global, info, null,
				this.getIconClass(), InsertChildTreeNodeOperatorConfig.content);
		result.setUseKey(true);

		return result;
	}
}
