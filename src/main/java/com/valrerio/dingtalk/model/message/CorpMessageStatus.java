package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

import java.util.ArrayList;

/**
 * Read state of a corp message: the user ids that have and have not read it.
 */
public class CorpMessageStatus extends BaseResult {
	/**
	 * Neither list is initialized here, so each getter returns null unless the reply mapping
	 * filled that list.
	 */
	@SimpleElement(namingRule = NamingRule.Camel, isMultiple = true, objectType = String.class)
	private ArrayList<String> read;

	@SimpleElement(namingRule = NamingRule.Camel, isMultiple = true, objectType = String.class)
	private ArrayList<String> unread;

	public ArrayList<String> getRead() {
		return read;
	}

	public ArrayList<String> getUnread() {
		return unread;
	}
}
