/*
 * Tree configuration whose createTree yields a Level0Tree. Ids of every level are therefore
 * handled by Level0Provider, which pads them with '0' to the total code length.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.TreeConfig;
import com.valrerio.creater.metadata.ITableScheme;

@TreeConfig(namespaceType = NamespaceType.DataNew, author = "dev", createDate = "2017-02-15", description = "通过编码规律定义树形结构，不足的编码补0")
public class Level0TreeConfig extends BaseLevelTreeConfig {

	@Override
	protected ITree createTree(ITableScheme scheme, LevelTreeDefinition treeDef,
			IDbDataSource dataSource) {
		return new Level0Tree(scheme, treeDef, dataSource);
	}

}
