/*
 * Keeps the operator list for a tree detail page and builds the tree operate-rights object from
 * it. The constructor seeds a linked list with the built-in update, delete and insert nodes. After
 * the reader fills the annotated items and attributes, onReadObject places each designer item
 * before or after the built-in node its button names. Outside dialog mode it also rewrites the
 * update and insert infos. createObject builds a TreeObjectOperateRight once from the item ids and
 * caches it, and getRight returns this same object, so one instance serves as both operators
 * config and rights creator.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.JuelConfigItem;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.right.OperatorConfig;
import com.valrerio.creater.right.OperatorPosition;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperatorsConfig;
import com.valrerio.creater.right.operate.right.TreeDetailOperator;
import com.valrerio.creater.right.operate.right.TreeObjectOperateRight;
import com.valrerio.creater.right.operate.right.TreeOperatorPosition;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 默认树详细页面对象操作符配置
 */
@ObjectOperatorsConfig(
        namespaceType = NamespaceType.DataNew,
        author = "dev",
        createDate = "2016-11-11",
        description = "默认树详细页面对象操作符配置")
public class SimpleTreeDetailObjectOperatorsConfig
        implements IConfigCreator<IObjectOperateRight>, IObjectOperatorsConfig, IReadObjectCallback {

    /**
     * 构造函数－默认向操作符中添加修改，删除和创建
     */
    public SimpleTreeDetailObjectOperatorsConfig() {
        // Field initializers run before the constructor body, so the three node fields are already
        // set here even though they are declared further down.
        this.operatorList = new LinkedList<com.valrerio.creater.right.OperatorConfig>();
        // Update, delete, insert is the base order that the Before and After positions in
        // onReadObject are measured against.
        this.operatorList.addLast(this.updateNode);
        this.operatorList.addLast(this.deleteNode);
        this.operatorList.addLast(this.insertNode);
    }

    /**
     * Defaults to true through its attribute and is copied onto the rights object when
     * createObject first builds it.
     */
    public final boolean isDisableRootDelete() {
        return this.disableRootDelete;
    }

    /**
     * 获取设计器中创建的操作标签
     */
    public final ArrayList<TreeDetailOperator> getItems() {
        // May be null, and both createObject and onReadObject check for that before looping.
        return this.items;
    }

    /**
     * 获取操作符列表
     */
    @Override
    public final Iterable<OperatorConfig> getOperators() {
        // Returns the live list, so after onReadObject it also holds the designer items spliced in
        // among the built-in nodes.
        return this.operatorList;
    }

    /**
     * 获取对象操作权限
     */
    @Override
    public final IConfigCreator<IObjectOperateRight> getRight() {
        // This object is its own rights creator, so a caller of getRight ends up in createObject
        // below.
        return this;
    }

    /**
     * 获取是否弹出框
     * @return
     */
    public final boolean isDialog() {
        return isDialog;
    }

    /**
     * 设置是否弹出框
     */
    public final void setDialog(boolean isDialog) {
        // Only onReadObject reads the flag, so setting it after reading leaves the node infos as
        // they were.
        this.isDialog = isDialog;
    }

    /**
     * 创建对象操作权限
     */
    @Override
    public final IObjectOperateRight createObject(Object... contexts) {
        // Built on the first call only and cached; the contexts are ignored, and later changes to
        // items or disableRootDelete do not reach the cached object.
        if (this.operateRight == null) {
            if (this.items != null) {
                // Only designer item ids are collected, in read order, not the built-in nodes; for
                // example two items with ids "A" and "B" give the list ["A", "B"].
                List<String> operateList = new java.util.ArrayList<String>();
                for (TreeDetailOperator item : this.items) {
                    operateList.add(item.getOperatorConfig().getId());
                }
                this.operateRight = new TreeObjectOperateRight(operateList);
            } else {
                this.operateRight = new TreeObjectOperateRight();
            }
            // Applied in both branches, whether or not any items were read.
            this.operateRight.setDisableRootDelete(this.disableRootDelete);
        }

        return this.operateRight;
    }

    /**
     * 读取配置信息
     */
    @Override
    public final void onReadObject() {
        //从设计器配置文件中读取配置信息新增的时候新增一个Item
        if (this.items != null) {
            // Worked example: two items both After Update go to index 1 in turn, so the second
            // pushes the first to index 2 and ends nearer Update; two items Before Update keep
            // their read order, because Update shifts right after each insert.
            for (TreeDetailOperator item : this.items) {
                // Each item builds its operator config here, before the config is placed in the
                // list below.
                item.createOperator();

                // Stays null when the button matches none of the three cases.
                OperatorConfig node = null;

                //创建时候直接获取对应 操作
                switch (item.getButton()) {
                    case Insert:
                        node = this.insertNode;
                        break;

                    case Update:
                        node = this.updateNode;
                        break;

                    case Delete:
                        node = this.deleteNode;
                        break;
                }

                // An item whose position is neither Before nor After is not added to the list,
                // though createObject still includes its id in the rights.
                switch (item.getPosition()) {
                    case Before:
                        // Adding at the anchor's own index puts the item just ahead of it; if the
                        // anchor is not found, indexOf gives -1 and add throws
                        // IndexOutOfBoundsException.
                        int beforeIndex = this.operatorList.indexOf(node);
                        //新增到指定按扭以前
                        this.operatorList.add(beforeIndex, item.getOperatorConfig());
                        break;

                    case After:
                        // One past the anchor puts the item right after it; for example with
                        // Update at 0 the item goes to index 1, and a missing anchor gives 0, the
                        // front of the list.
                        int afterIndex = this.operatorList.indexOf(node) + 1;
                        //新增到指定按扭以后
                        this.operatorList.add(afterIndex, item.getOperatorConfig());
                        break;
                }
            }
        }

        //非弹出框模式
        if (!isDialog) {
            // Outside dialog mode the update node's info drops "Dialog" and the insert node's info
            // is emptied.
            this.updateNode.setInfo("Update");

            this.insertNode.setInfo("");
        }
    }

    //#region 私有属性

    /**
     * 更新节点操作符
     */
    private OperatorConfig updateNode = new OperatorConfig(
            "Update",
            "修改节点",
            OperatorPosition.Global,
            "Update,Dialog",
            null,
            "icon-edit",
            null);

    /**
     * 删除节点操作符
     */
    private OperatorConfig deleteNode = new OperatorConfig(
            "Delete",
            "删除节点",
            OperatorPosition.Global,
            "Delete,AjaxUrl",
            "确定删除吗？",
            "icon-remove",
            null);

    /**
     * 创建新子节点操作符
     */
    private OperatorConfig insertNode = new OperatorConfig(
            "Insert",
            "新建子节点",
            OperatorPosition.Global,
            "Dialog",
            null,
            "icon-plus",
            new JuelConfigItem(true, true, "~/~${ModuleCreater}/CNewChild${CcSource}"));

    /**
     * 操作符列表
     */
    private LinkedList<OperatorConfig> operatorList;

    /**
     * 对象操作权限
     */
    private TreeObjectOperateRight operateRight;

    /**
     * 设计器中创建的操作符节点
     */
    @ObjectElement(
            namespaceType = NamespaceType.DataNew,
            isMultiple = true,
            localName = "Item",
            objectType = TreeDetailOperator.class)

    private ArrayList<TreeDetailOperator> items;

    /**
     * 禁用根节点删除
     */
    @SimpleAttribute(defaultValue = "true")
    private boolean disableRootDelete;

    /**
     * 是否弹出框
     */
    @SimpleAttribute(defaultValue = "true")
    private boolean isDialog;

  //#endregion
}
