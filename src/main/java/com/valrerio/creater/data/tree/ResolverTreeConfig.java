/*
 * Builds an ITree from a configured TableResolver. The resolver creator is run with the caller's
 * inputs, the result is cast to CreaterTreeTableResolver, and that resolver is asked for its tree.
 * An optional data-right creator is then applied to the tree. Both creators are injected as child
 * elements through the named dynamic-element factories.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.TreeConfig;
import com.valrerio.creater.right.IDataRight;

@TreeConfig(
        namespaceType = NamespaceType.DataNew,
        author = "dev",
        createDate = "2017-02-16",
        description = "通过Tk5TreeTableResolver获取Tree"
)
public class ResolverTreeConfig implements IConfigCreator<ITree> {
    // 输入的TableResolver配置，数据库配置
    @TagElement(namespaceType = NamespaceType.DataNew)
    @DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory")
    private IConfigCreator<TableResolver> resolver;

    @Override
    public ITree createObject(Object... inputs) {
        TableResolver resolver = this.resolver.createObject(inputs);
        // The cast is unchecked, so the configured resolver must produce a
        // CreaterTreeTableResolver or a ClassCastException is thrown.
        CreaterTreeTableResolver treeResolver = (CreaterTreeTableResolver) resolver;
        ITree tree = treeResolver.createTree();
        // The tree is cast to NormalDbTree so that data rights can be attached; a null tree passes
        // the cast, skips the data-right step and is returned as null.
        NormalDbTree dbTree = (NormalDbTree) tree;
        // 树型结构的数据权限为空的处理
        if (dbTree != null && dataRight != null) dbTree.setDataRight(dataRight.createObject(resolver));
        return tree;
    }

    public final IConfigCreator<TableResolver> getResolver() {
        return this.resolver;
    }

    public final void setResolver(IConfigCreator<TableResolver> value) {
        this.resolver = value;
    }

    // 数据权限
    @DynamicElement(factoryName = "__dn_xml_data_right_config_factory")
    @TagElement(namespaceType = NamespaceType.DataNew)
    private IConfigCreator<IDataRight> dataRight;

    public final IConfigCreator<IDataRight> getDataRight() {
        return this.dataRight;
    }

    public final void setDataRight(IConfigCreator<IDataRight> value) {
        this.dataRight = value;
    }
}
