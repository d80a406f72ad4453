/*
 * Decides which EasySearch dialog to open. It builds the EasySearch registered under the RegName
 * query parameter and treats it as a tree search when it implements IConfigCreator. It then
 * returns the URL of the tree dialog or of the plain dialog. The chosen URL carries the needed
 * query values, each passed through encodeParam.
 */
package com.valrerio.creater.decoder.source;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.decoder.EasySearch;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@Source(author = "devB", createDate = "2017-01-04", description = "检测EasySearch的类型并决定跳转到树形EasySearch或者普通EasySearch对话框的界面上")
public class EasySearchRedirectSource implements ISource {
	public OutputData doAction(IInputData input) {
		String regName = input.getQueryString().apply("RegName");
		
		// The plugin factory builds the instance from its registered name. If the factory returns
		// something that is not an EasySearch, this cast throws ClassCastException.
		EasySearch easySearch = (EasySearch)PlugInFactoryManager.createInstance("__dn_plugin_easysearch_plugin_factory", regName);
		
		// Only the interface is tested at runtime; the ITree type argument is erased, so this cast
		// is unchecked. A non-null creator selects the tree dialog.
		IConfigCreator<ITree> creator = easySearch instanceof IConfigCreator ? (IConfigCreator<ITree>)easySearch : null;
		
		// 树形EasySearch跳转到树形对话框，否则跳转到普通对话框
		String url = creator != null ? String.format(WebUtil.resolveUrl("~/source/list/!EasySearchTreeDialog?RegName=%s&InitValue=%s"), 
				encodeParam(regName),
				encodeParam(input.getQueryString().apply("InitValue")))
			: String.format(WebUtil.resolveUrl("~/source/list/!EasySearchDialog?RegName=%s&RefValue=%s&url=%s&Addition=%s"), 
				encodeParam(regName), 
				encodeParam(input.getQueryString().apply("RefValue")),
				encodeParam(input.getQueryString().apply("url")),
				encodeParam(input.getQueryString().apply("addition")));

		// The returned data is the URL itself. The tree form carries RegName and InitValue. The
		// plain form carries RegName, RefValue, url and Addition, with Addition read from the
		// lower-case addition parameter.
		return OutputData.create(url);
	}

	/**
	 * A null value becomes an empty string, other values go through String.valueOf before
	 * encoding; UTF-8 is always supported, so the catch only rethrows.
	 */
	private static String encodeParam(Object value) {
		try {
			return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
