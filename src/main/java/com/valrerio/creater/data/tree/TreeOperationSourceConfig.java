/*
 * Creates a TreeOperationSource and also serves as the ITreeCreator that the source calls back
 * into. The source reads the context name from getContext and gets its tree from createTree.
 * createTree runs the configured tree creator, injected through the named tree config factory,
 * with the source as its only input.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.sys.ISource;

public class TreeOperationSourceConfig implements IConfigCreator<ISource>, ITreeCreator {
    @SimpleAttribute
    private String context;

    // tree的配置
    @TagElement(namespaceType = NamespaceType.DataNew)
    @DynamicElement(factoryName = "__dn_xml_tree_config_factory")
    private IConfigCreator<ITree> tree;

    @Override
    public ISource createObject(Object... inputs) {
        return new TreeOperationSource(this);
    }

    @Override
    public ITree createTree(IDbDataSource source) {
        return this.tree.createObject(source);
    }

    @Override
    public final String getContext() {
        return this.context;
    }

    public final IConfigCreator<ITree> getTree() {
        return this.tree;
    }
}
