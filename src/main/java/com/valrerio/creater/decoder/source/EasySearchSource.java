/*
 * Answers EasySearch drop-down queries. A POST body parsed as EasySearchInput names the plugin and
 * supplies the search text and reference fields. The plugin's matching items are returned as an
 * array.
 */
package com.valrerio.creater.decoder.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.decoder.CodeItem;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.decoder.IDecoderItem;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.google.common.collect.Iterables;

// 用于提供EasySearch下拉搜索时的数据
@Source(author = "devC", createDate = "2014-08-21", description = "提供EasySearch下拉搜索时的数据")
public class EasySearchSource implements ISource {
	@SuppressWarnings("deprecation")
	public final OutputData doAction(IInputData input) {
		// Only POST requests are served; other methods go to throwImpossibleCode.
		if (input.isPost()) {
			EasySearchInput arg = ((EasySearchInput) input.getPostObject());
			
			EasySearch easySearch = (EasySearch)PlugInFactoryManager.createInstance("__dn_plugin_easysearch_plugin_factory", arg.getRegName());
			
			Iterable<IDecoderItem> decoderItems = easySearch.search(arg.getText(), arg.getRefFields());

			IDecoderItem[] items;
			// A null search result is replaced by an empty array, so createDataNewObject never
			// receives null.
			if(decoderItems != null)
				items = Iterables.toArray(decoderItems, IDecoderItem.class);
			else 
				items = new CodeItem[0];
			
			return OutputData.createDataNewObject(items);
		}
		else
			DataNewDebug.throwImpossibleCode(this);
		// Reached only if throwImpossibleCode returns normally.
		return null; // 理论上不可到达
	}
}
