/*
 * EasySearch over a table with a database tree definition; it can also create that tree. The
 * constructor stores the leaf-only flag and casts the source scheme to CreaterDataXml.
 * createObject builds a NormalDbTree from that data's tree definition and carries over the leaf
 * flag and any data right. When leaf-only is set, fetchRows adds an equality on the leaf field to
 * the search condition before the base fetch.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.tree.DbTreeDefinition;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.tree.NormalDbTree;
import com.valrerio.creater.decoder.impl.BaseTreeEasySearchConfig;

/** 内部Tk5DbTreeEasySearch类，这个类是CreaterEasySearch的子类，增加了一个
 * DbTree的实现，使的CreaterEasySearch也可以使用这个树功能完成创建工作
 * */
public class InternalTk5DbTreeEasySearch extends CreaterEasySearch implements IConfigCreator<ITree> {

	public InternalTk5DbTreeEasySearch(BaseTreeEasySearchConfig config){
		super(config);
		isOnlyLeafSelected = config.isOnlyLeafSelected();
		// The cast throws ClassCastException if the configured source scheme is not a
		// CreaterDataXml.
		dataXml = (CreaterDataXml) this.getSourceScheme();
	}
	private final boolean isOnlyLeafSelected;//是否只允许选择叶节点
	/**数据信息
	 * */
	private final CreaterDataXml dataXml;
	/** 创建对象

		 @param args
		 对象创建所需要的参数
		 @return 创建的新对象
		 */
		@Override
		public ITree createObject(Object... args) {
			// Without a tree definition no tree can be built, so callers get null instead of a
			// tree.
			if (this.dataXml.getTreeDefinition()==null)
				return null;
			IDbDataSource dbds =
					ObjectUtil.confirmQueryObject(this, IDbDataSource.class, args);
			NormalDbTree dt = new	NormalDbTree(this.dataXml,this.dataXml.getTreeDefinition(), dbds);
	        
			dt.setOnlyLeafSelected(this.isOnlyLeafSelected);
			if (this.getDataRight()!=null)
	            dt.setDataRight(this.getDataRight());
			return dt;
	    }
		/** 获取数据行，只允许选择叶节点时，加入叶节点条件
		 * */
		@Override
		protected DataTable fetchRows(DbContext db, DataSet sender,
				IParamBuilder paramBuilder, int topCount)
		{
			DbTreeDefinition treeDef = this.dataXml.getTreeDefinition();
			if (treeDef!=null&&this.isOnlyLeafSelected)
			{				
			   // Example: a condition on a name becomes that condition combined with leaf field =
			   // 1, so only rows flagged as leaves come back.
			   paramBuilder = ParamBuilder.createParamBuilder(paramBuilder,
			   ParamBuilder.createEqualSql(db, this.dataXml.getItem(treeDef.getLeafField()),
		              1));
			}
			// The base fetch gets the possibly extended condition and the same topCount.
			return super.fetchRows(db, sender, paramBuilder, topCount);
			
		}
		/**是否只允许选择叶节点
		 * */
		public final boolean isOnlyLeafSelected(){
			return isOnlyLeafSelected;
		}
}
