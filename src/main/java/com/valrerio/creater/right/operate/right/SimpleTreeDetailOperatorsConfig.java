/*
 * Builds the operator buttons for a tree detail page. The constructor seeds Update, Delete and
 * Insert in that order. onReadObject then creates each configured Item's operator and splices it
 * before or after the button the Item names. Outside dialog mode it also rewrites the Update and
 * Insert info strings. createObject returns this same instance, and getRight returns an inner
 * creator that lazily builds one TreeOperateRight from the Item ids, disableRootDelete and
 * layerFieldName. onReadObject must run before that creator, because it reads each Item's
 * getOperatorConfig, which only createOperator sets.
 */
package com.valrerio.creater.right.operate.right;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.JuelConfigItem;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.right.IOperateRight;
import com.valrerio.creater.right.IOperatorsConfig;
import com.valrerio.creater.right.OperatorConfig;
import com.valrerio.creater.right.OperatorPosition;
import com.valrerio.creater.right.annotation.OperatorsConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 默认树详细页面操作符配置<br>
 * 基础按钮:修改节点、删除节点、新建子节点,可通过Item在基础按钮前后插入其他操作符
 *
 */
@OperatorsConfig(namespaceType=NamespaceType.DataNew, author="developer", description="默认树详细页面操作符配置", createDate="2016-11-10")
public class SimpleTreeDetailOperatorsConfig implements IConfigCreator<IOperatorsConfig>, IOperatorsConfig, IReadObjectCallback
{
	@SimpleAttribute(defaultValue="true")
	public boolean disableRootDelete;
	
	@SimpleAttribute(defaultValue="Layer")
	public String layerFieldName;
	
	@SimpleAttribute(defaultValue="true")
	public boolean isDialog;
	
	/**
	 * 依照配置顺序及TreeOperatorPosition排列在基础按钮(修改、删除、新建)两边的操作符
	 */
	@ObjectElement(namespaceType=NamespaceType.DataNew, isMultiple=true, localName="Item", objectType=TreeDetailOperator.class)
	public ArrayList<TreeDetailOperator> items;
	
	/**
	 * Shared list that the Items are spliced into; the three base nodes stay in it so indexOf can
	 * find them by identity.
	 */
	private LinkedList<OperatorConfig> operatorList;
	
	private OperatorConfig updateNode;
	
	private OperatorConfig deleteNode;
	
	private OperatorConfig insertNode;
	
	private TreeOperateRight operateRight;
	
	private OperatorRight operRight;
	
	public final boolean isDisableRootDelete() {
		return disableRootDelete;
	}

	public final void setDisableRootDelete(boolean disableRootDelete) {
		this.disableRootDelete = disableRootDelete;
	}

	public final String getLayerFieldName() {
		return layerFieldName;
	}	
	
	public final ArrayList<TreeDetailOperator> getItems() {
		return items;
	}


	public final boolean isDialog() {
		return isDialog;
	}

	public final void setDialog(boolean isDialog) {
		this.isDialog = isDialog;
	}



	public SimpleTreeDetailOperatorsConfig()
	{
		updateNode = new OperatorConfig("Update", "修改节点", OperatorPosition.Global, "Update,Dialog", null, "icon-edit", null);
		deleteNode = new OperatorConfig("Delete", "删除节点", OperatorPosition.Global, "Delete,AjaxUrl", "确定删除吗？", "icon-remove", null);
		OperatorConfig tmpNode = new OperatorConfig("Insert", "新建子节点", OperatorPosition.Global, "Dialog", null, "icon-plus", new JuelConfigItem(true, true, "~/~${ModuleCreater}/CNewChild${CcSource}"));
		tmpNode.setUseKey(true);
		insertNode = tmpNode;

		operRight = new OperatorRight();
		// The starting order is Update, Delete, Insert; for example, an Item placed Before Delete
		// yields Update, Item, Delete, Insert.
		operatorList = new LinkedList<OperatorConfig>();
		operatorList.addLast(updateNode);
		operatorList.addLast(deleteNode);
		operatorList.addLast(insertNode);
	}


	@Override
	public final IConfigCreator<IOperateRight> getRight() {
		return operRight;
	}
	
	@Override
	public final Iterable<OperatorConfig> getOperators()
	{
		return operatorList;
	}
	
	public final void onReadObject() {
		OperatorConfig baseNode;
		int baseIndex;
		
		if (items != null) {
			for (TreeDetailOperator item : items) {
				// The operator has to exist before getOperatorConfig is inserted below and before
				// OperatorRight reads its id.
				item.createOperator();
				// Maps the Item's button kind to one of the three base nodes; baseNode is null for
				// any other kind.
				switch (item.getButton()) {
				case Insert:
					baseNode = insertNode;
					break;
				case Update:
					baseNode = updateNode;
					break;
				case Delete:
					baseNode = deleteNode;
					break;
				default:
					baseNode = null;
					break;
				}
				
				switch (item.getPosition()) {
				// Inserting at the base's own index pushes the base one step right; a second
				// Before Item on the same base is then placed between the first and the base,
				// which keeps the configured order.
				case Before:
					baseIndex = operatorList.indexOf(baseNode);
					operatorList.add(baseIndex, item.getOperatorConfig());
					break;
				case After:
					// Example: After Insert finds Insert at index 2 and adds at 3, which appends
					// the Item at the end of the list.
					baseIndex = operatorList.indexOf(baseNode);
					baseIndex++;
					operatorList.add(baseIndex, item.getOperatorConfig());
					break;
				default:
					break;
				}
			}
		}

		// Outside dialog mode, Update's info drops "Dialog" and Insert's info is cleared.
		if (!isDialog) {
			// These setters change the same OperatorConfig objects already held in operatorList,
			// so getOperators reflects them.
			updateNode.setInfo("Update");
			insertNode.setInfo("");
		}
	}

	@Override
	public final IOperatorsConfig createObject(Object... args) {
		return this;
	}


	/**
	 * Inner class so that it can read the outer Items, flags and cached operateRight.
	 */
	private class OperatorRight implements IConfigCreator<IOperateRight>
	{
		@Override
		public final IOperateRight createObject(Object... args) {
			// The result is cached in the outer field, so the first call fixes it; later changes
			// to Items or the flags are not picked up.
			if (operateRight == null) {
				if (items != null) {
					// Item ids are collected in configured order and become the extra operators of
					// the tree right.
					List<String> operateList = new ArrayList<>();
					for (TreeDetailOperator item : items) {
						operateList.add(item.getOperatorConfig().getId());
					}
					operateRight = new TreeOperateRight(operateList);
				} else {
					operateRight = new TreeOperateRight();
				}
				operateRight.setDisableRootDelete(disableRootDelete);
				operateRight.setLayerFieldName(layerFieldName);
			}
			return operateRight;
		}
	}
}
