package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.right.BaseOperatorConfig;
import com.valrerio.creater.right.OperatorPosition;
import com.valrerio.creater.right.annotation.OperatorConfig;

/**
 * 修改树节点方法配置
 */
@OperatorConfig(author = "dev", createDate = "2016-11-11", namespaceType = NamespaceType.DataNew, description = "修改树节点操作")
public class UpdateTreeNodeOperatorConfig extends BaseOperatorConfig {
    /**
     * 构造函数
     */
    public UpdateTreeNodeOperatorConfig() {
        super("修改节点", "icon-edit");
    }

    /**
     * 获取是否显示对话框
     *
     * @return
     */
    public final boolean isDialog() {
        return this.isDialog;
    }


    /**
     * 根据参数设置创建对象
     *
     * @param contexts
     * @return
     */
    @Override
    public final com.valrerio.creater.right.OperatorConfig createObject(Object... contexts) {

        // The id is "Update" in both modes, the id the operate rights give; dialog mode adds
        // "Dialog" to the info only.
        String info = null;
        if (this.isDialog) {
            info = "Update,Dialog";
        } else {
            info = "Update";
        }
        // Unlike the tree detail defaults, which use Global, this operator is placed per row.
        return new com.valrerio.creater.right.OperatorConfig(
                "Update",
                getOperatorCaption(),
                OperatorPosition.Row,
                info,
                null,
                getIconClass(),
                null);
    }

    /**
     * 显示对话框
     */
    @SimpleAttribute(defaultValue = "true")
    private boolean isDialog;
}
