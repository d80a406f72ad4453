/*
 * Serves node data for a tree EasySearch. It builds the EasySearch registered under RegName and
 * switches to that search's named database context when one is set. It has the search create the
 * ITree from this source, then lets TreeSource.doAction produce the output.
 */
package com.valrerio.creater.decoder.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.data.tree.TreeSource;
import com.valrerio.creater.decoder.BaseDbEasySearch;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;
import com.google.common.base.Strings;

@Source(author = "devB", createDate = "2017-05-03", description = "提供树形EasySearch各级节点的数据")
public class EasySearchTreeSource extends TreeSource {
	@Override
	public OutputData doAction(IInputData input) {
		String regName = input.getQueryString().apply("RegName");

		EasySearch easySearch = (EasySearch)PlugInFactoryManager.createInstance("__dn_plugin_easysearch_plugin_factory", regName);

		// 数据库型EasySearch配置了上下文名时，使用该上下文
		BaseDbEasySearch dbSearch = easySearch instanceof BaseDbEasySearch ? (BaseDbEasySearch)easySearch : null;
		// A null or empty context name leaves the source's current context untouched.
		if(dbSearch != null && !Strings.isNullOrEmpty(dbSearch.getContextName())) {
			this.setContext(DbContextUtil.createDbContext(dbSearch.getContextName()));
		}

		IConfigCreator<ITree> creator = easySearch instanceof IConfigCreator ? (IConfigCreator<ITree>)easySearch : null;
		
		// A search that is not an IConfigCreator stops here. The message names its class and
		// registered name.
		DataNewDebug.assertNotNull(
				creator, 
				String.format("类型为%s，注册名为%s的EasySearch需要实现创建ITree的接口", easySearch.getClass(), regName),
				easySearch);

		// The context change above happens before createObject receives this source. The tree
		// field is also assigned before the inherited doAction runs, so the steps must stay in
		// this order.
		this.tree = creator.createObject(this);

		return super.doAction(input);
	}
}
