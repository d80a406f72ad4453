/*
 * Builds the row-level Delete operator for tree pages, with caption and icon fixed in the
 * constructor and an optional configured confirmation text.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.right.BaseOperatorConfig;
import com.valrerio.creater.right.OperatorPosition;
import com.valrerio.creater.right.annotation.OperatorConfig;

/**
 * 删除树节点操作配置
 *
 */
@OperatorConfig(author = "developer", createDate = "2016-11-11", namespaceType = NamespaceType.DataNew, description = "删除树节点操作")
public class DeleteTreeNodeOperatorConfig extends BaseOperatorConfig {

	public DeleteTreeNodeOperatorConfig() {
		super("删除节点", "icon-remove");
	}

	/**
	 * 确认信息
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MultiLanguageText confirmData;

	public final MultiLanguageText getConfirmData() {
		return confirmData;
	}

	@Override
	public final com.valrerio.creater.right.OperatorConfig createObject(Object... args) {
		// Fixed operator info string, passed unchanged into the built OperatorConfig.
		String info = "Delete,AjaxUrl";
		final String confirm;

		// Without a configured confirmation, a built-in Chinese prompt is used; otherwise the
		// multilingual text's toString value is used.
		if (confirmData == null) {
			confirm = "确定删除吗？";
		} else {
			confirm = confirmData.toString();
		}

		// The last argument is null, so unlike the child-insert operator no content expression is
		// attached.
		return new com.valrerio.creater.right.OperatorConfig("Delete",
				this.getOperatorCaption(), OperatorPosition.Row, info, confirm,
				this.getIconClass(), null);
	}
}
