/*
 * Base for code-table EasySearch classes whose codes form a level tree. It keeps its level config
 * so it can also create that tree. createObject takes the data source from the creation arguments
 * and passes it, the source scheme and the config's tree definition to the subclass's createTree.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.tree.LevelTreeDefinition;
import com.valrerio.creater.decoder.impl.BaseLevelCodeTableEasySearchConfig;
import com.valrerio.creater.decoder.impl.InternalCreaterDbCodeTableEasySearch;
import com.valrerio.creater.metadata.ITableScheme;

/** 基于Level的CODE表EasySearch的基类
 * */
public abstract class BaseLevelCodeTableEasySearch extends InternalCreaterDbCodeTableEasySearch implements
		IConfigCreator<ITree> {

	private final BaseLevelCodeTableEasySearchConfig config;
	/**构造函数
	 * @param config 配置
	 */
	protected BaseLevelCodeTableEasySearch(BaseLevelCodeTableEasySearchConfig config){
		super(config);
		this.config = config;
	}

	/** 创建对象

	 @param args
	 对象创建所需要的参数
	 @return 创建的新对象
	 */
	@Override
	public ITree createObject(Object... args) {
		// The data source comes from the creation arguments through confirmQueryObject, with this
		// object as the requester.
		IDbDataSource dbds = ObjectUtil.confirmQueryObject(this, IDbDataSource.class, args);
		LevelTreeDefinition treeDef = this.config.getTreeDefinition();
		// The tree is built over getSourceScheme, the same table the search uses, which is why
		// createTree's contract requires the tree to match the search source.
		return this.createTree(this.getSourceScheme(), treeDef, dbds);
	}

	/**根据配置信息来确定使用的树，树必须与EasySearch使用的来源信息一致
	 * @param treeScheme 树定义的表或视图信息
	 * @param treeDef 树定义
	 * @param dbds 数据源
	 * @return 返回创建的树
	 */
	protected abstract ITree createTree(ITableScheme treeScheme, LevelTreeDefinition treeDef, IDbDataSource dbds);

}
