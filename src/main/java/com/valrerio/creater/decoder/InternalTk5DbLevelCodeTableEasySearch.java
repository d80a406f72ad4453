/*
 * EasySearch over a level-coded table. Value, name and pinyin searches go through
 * ClassicLevelSearch with LevelProvider. createTree returns a LevelTree over the same source
 * scheme, ordered by the configured clause or else by CODE_SORT and CODE_VALUE.
 */
package com.valrerio.creater.decoder;

import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.tree.LevelProvider;
import com.valrerio.creater.data.tree.LevelTree;
import com.valrerio.creater.data.tree.LevelTreeDefinition;
import com.valrerio.creater.decoder.impl.CreaterLevelCodeTableEasySearchConfig;
import com.valrerio.creater.metadata.ITableScheme;
import com.google.common.base.Strings;

/**内部创建的Tk5Db级别CodeTableEasySearch类
 * 本类不应该使用户直接使用
 * */
public class InternalTk5DbLevelCodeTableEasySearch extends BaseLevelCodeTableEasySearch {
	public InternalTk5DbLevelCodeTableEasySearch(CreaterLevelCodeTableEasySearchConfig config){
		super(config);
		// The search reads its tree definition from the same config that the base class later uses
		// to build the tree.
		this.setSearchMethod(new ClassicLevelSearch(config.getTreeDefinition(),LevelProvider.Provider));
	}

	@Override
	protected ITree createTree(ITableScheme scheme,
			LevelTreeDefinition definition, IDbDataSource dbds){
		LevelTree tree = new LevelTree(scheme, definition, dbds);
		
        
        String order = this.getOrderBy();
        
        if (Strings.isNullOrEmpty(order))
            order = "ORDER BY CODE_SORT, CODE_VALUE";
        tree.setOrder(order);
        return tree;
	}

}
