/*
 * Configuration for the tree data source. createObject builds a TreeSource and passes itself as
 * the ITreeCreator, and the source then calls getContext and createTree on it. createTree runs the
 * configured tree creator, injected through the named tree config factory, with the source as its
 * input.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.sys.ISource;

@SourceConfig(
        namespaceType = NamespaceType.DataNew,
        author = "dev",
        createDate = "2017-02-22",
        description = "树形结构的数据源"
)
public class TreeSourceConfig implements IConfigCreator<ISource>, ITreeCreator {
    /**
     * An optional database context name; when it is null or empty, TreeSource does not set a
     * context.
     */
    @SimpleAttribute
    private String context;

    @Override
    public final String getContext() {
        return this.context;
    }

    // tree的配置
    @TagElement(namespaceType = NamespaceType.DataNew)
    @DynamicElement(factoryName = "__dn_xml_tree_config_factory")
    private IConfigCreator<ITree> tree;

    public final IConfigCreator<ITree> getTree() {
        return this.tree;
    }

    @Override
    public ISource createObject(Object... inputs) {
        return new TreeSource(this);
    }

    @Override
    public ITree createTree(IDbDataSource source) {
        return this.tree.createObject(source);
    }
}
