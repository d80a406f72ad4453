/*
 * Works as an operators config whose operator creators and rights creator are filled as dynamic
 * elements through named factories. createObject returns the instance itself. getOperators turns
 * each operator creator into an OperatorConfig on its first call and caches the list.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.creater.right.OperatorConfig;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperatorsConfig;

import java.util.ArrayList;
import java.util.List;

@ObjectOperatorsConfig(
        namespaceType = NamespaceType.DataNew,
        author = "dev",
        createDate = "2016-11-11",
        description = "标准对象操作符配置")
/**
 * 标准对象操作符配置
 */
public class StandardObjectOperatorsConfig implements IObjectOperatorsConfig, IConfigCreator<IObjectOperatorsConfig> {
    @DynamicElement(
            factoryName = "__dn_xml_operator_config_factory",
            isMultiple = true)
    private ArrayList<IConfigCreator<OperatorConfig>> operators;


    /**
     * This factory name is the one ObjectOperateRightConfigAttribute.getFactoryName returns.
     */
    @DynamicElement(factoryName = "__dn_xml_object_operate_right_config_factory")
    private IConfigCreator<IObjectOperateRight> right;

    /**
     * Cache filled by getOperators on first use; null until then.
     */
    private Iterable<OperatorConfig> operatorsConfig;

    /**
     * 创建对象操作符
     *
     * @param contexts
     */
    @Override
    public final IObjectOperatorsConfig createObject(Object... contexts) {
        // The contexts are ignored; the same instance is handed back each time.
        return this;
    }

    /**
     * 获取对象操作权限创建器
     *
     * @return 对象操作权限创建器
     */
    @Override
    public final IConfigCreator<IObjectOperateRight> getRight() {
        return this.right;
    }

    /**
     * 获取操作符配置
     *
     * @return 操作符配置
     */
    @Override
    public final Iterable<OperatorConfig> getOperators() {
        // Built once, so creators added to operators after the first call never appear.
        if (operatorsConfig == null) {
            List<OperatorConfig> operList = new ArrayList<OperatorConfig>();
            for (IConfigCreator<OperatorConfig> item : this.operators) {
                // Each creator gets an empty context array, and the results keep the creators'
                // order, so three creators give three configs in that order.
                operList.add(item.createObject(new Object[0]));
            }
            this.operatorsConfig = operList;
        }
        return this.operatorsConfig;
    }
}
