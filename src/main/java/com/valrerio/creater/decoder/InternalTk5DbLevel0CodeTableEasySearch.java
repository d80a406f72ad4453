/*
 * EasySearch over a Level0-coded table. Searches run through ClassicLevelSearch with the Level0
 * provider, and createTree builds a Level0Tree over the source scheme. The tree is sorted by the
 * configured ORDER BY clause, or by CODE_SORT then CODE_VALUE when none is set.
 */
package com.valrerio.creater.decoder;

import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.tree.Level0Provider;
import com.valrerio.creater.data.tree.Level0Tree;
import com.valrerio.creater.data.tree.LevelTreeDefinition;
import com.valrerio.creater.decoder.impl.CreaterLevel0CodeTableEasySearchConfig;
import com.valrerio.creater.metadata.ITableScheme;
import com.google.common.base.Strings;

/** 基于Level0的CodeTable的EasySearch
 * */
public class InternalTk5DbLevel0CodeTableEasySearch extends BaseLevelCodeTableEasySearch {

	public InternalTk5DbLevel0CodeTableEasySearch(CreaterLevel0CodeTableEasySearchConfig config){
		super(config);
		// The search and the tree both take their definition from the same config.
		this.setSearchMethod(new ClassicLevelSearch(config.getTreeDefinition(),Level0Provider.Provider));
	}
	@Override
	protected ITree createTree(ITableScheme scheme,
			LevelTreeDefinition definition, IDbDataSource dbds){
		Level0Tree tree = new Level0Tree(scheme, definition, dbds);
		
        String order = this.getOrderBy();
        
        if (Strings.isNullOrEmpty(order))
	        order = "ORDER BY CODE_SORT, CODE_VALUE";
        tree.setOrder(order);
        return tree;
	}

}
