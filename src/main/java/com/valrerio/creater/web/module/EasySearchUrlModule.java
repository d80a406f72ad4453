/*
 * Module that tells the client which easy search URL to call for a registered search. Its
 * anonymous source reads RegName from the query string and creates that easy search through the
 * plug-in factory. It returns a one-row DataSet holding the URL type, the URL and a leaf flag,
 * which JsonPageMaker writes out. Log-on is not required.
 */
package com.valrerio.creater.web.module;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.decoder.InternalTk5DbTreeEasySearch;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;

@Module(
    	author = "dev_two",
    	description = "easySearch相关,web-frame")
public class EasySearchUrlModule extends BaseCustomModule {

	
	protected EasySearchUrlModule() {
    	super("EasySearchUrl");
    }
	
	@Override
	public ISource createSource(IPageData pageData){
		return new ISource() {
			
			@Override
			public OutputData doAction(IInputData data) {
				DataSet ds = new DataSet();
				DataTable table = new DataTable("EasySearchUrl");
				DataRow row = table.newRow();
				table.getColumns().add("EasySearchUrlType");
				table.getColumns().add("EasySearchUrl");
				table.getColumns().add("Leaf");
				String regName = data.getQueryString().apply("RegName");
				EasySearch easySearch = ((EasySearch)PlugInFactoryManager.createInstance("__dn_plugin_easysearch_plugin_factory", regName));
				// Only easy searches that also implement IConfigCreator count as tree searches.
				// Anything else, including a null instance, takes the normal branch.
				IConfigCreator<ITree> creator = (easySearch instanceof IConfigCreator) ? (IConfigCreator<ITree>)easySearch : null;
				boolean onlyLeafSelected = false;
				if(creator != null){
					// Only the InternalTk5DbTreeEasySearch kind supplies its own leaf-only
					// setting; every other tree search keeps false.
					if(creator instanceof InternalTk5DbTreeEasySearch){
						onlyLeafSelected = ((InternalTk5DbTreeEasySearch) creator).isOnlyLeafSelected();
					}
					// Resolves the URL template, fills RegName in, then resolves again. For
					// example, RegName=Dept gives the resolved form of
					// ~/source/list/!EasySearchTree?RegName=Dept.
					String url = String.format(WebUtil.resolveUrl(String.format(WebUtil.resolveUrl("~/source/list/!EasySearchTree?RegName=%s"), data.getQueryString().apply("RegName"))));
					row.setItem("EasySearchUrlType", "tree");
					row.setItem("EasySearchUrl", url);
					row.setItem("Leaf", onlyLeafSelected);
				}else{
					// Normal searches share one URL that carries no RegName, and Leaf stays false.
					String url = String.format(WebUtil.resolveUrl("~/source/list/!EasySearch"));
					row.setItem("EasySearchUrlType", "normal");
					row.setItem("EasySearchUrl", url);
					row.setItem("Leaf", onlyLeafSelected);
				}
				
				table.getRows().add(row);
				ds.getTables().add(table);
				return OutputData.create(ds);
			}
		};
	}
	
	@Override
	public IPageMaker createPageMaker(IPageData pageData){
		return new JsonPageMaker();  
	}
	
	@Override
	public boolean isSupportLogOn(IPageData pageData){
		//控制模块不需要登录
		return false;
	}

}
