/*
 * Tree configuration whose createTree yields a LevelTree. Ids are therefore handled by
 * LevelProvider, where each id is only as long as its level and is not padded.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.TreeConfig;
import com.valrerio.creater.metadata.ITableScheme;

@TreeConfig(namespaceType = NamespaceType.DataNew, author = "dev", createDate = "2017-02-16", description = "通过编码规律定义树形结构，不足的编码留空")
public class LevelTreeConfig extends BaseLevelTreeConfig {

	@Override
	protected ITree createTree(ITableScheme scheme,
			LevelTreeDefinition treeDef, IDbDataSource dataSource) {
		return new LevelTree(scheme, treeDef, dataSource);
	}

}
