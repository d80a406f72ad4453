/*
 * Builds an ITree from a configured registration name. All the work is done in RegFactoryConfig;
 * this class only supplies the name of the factory under which tree plugins are registered.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.TreeConfig;
import com.valrerio.creater.sys.RegFactoryConfig;

@TreeConfig(
        namespaceType = NamespaceType.DataNew,
        author = "dev",
        createDate = "2017-02-16",
        description = "根据配置的注册名实例化Tree"
)
public final class RegNameTreeConfig extends RegFactoryConfig<ITree> {
    public RegNameTreeConfig() {
        super("__dn_plugin_tree_plugin_factory");
    }
}
