/*
 * Base for OA messages, which need no upload: the constructor checks its arguments and builds the
 * whole OA content, head and body at once, so the message is ready to send.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.im.BaseResult;

public abstract class BaseOAMessage<T extends BaseResult> extends BaseMessage<T> {

	@ObjectElement(namingRule = NamingRule.Camel)
	protected OAContent oa;

	public BaseOAMessage(String messageUrl,String headBgcolor,String headText,OAContentBody body) {
		super(MessageType.Oa);
		DataNewDebug.assertArgumentNullOrEmpty(messageUrl, "messageUrl", null);
		DataNewDebug.assertArgumentNullOrEmpty(headBgcolor,"headBgcolor",null);
		DataNewDebug.assertArgumentNullOrEmpty(headText,"headText",null);
		DataNewDebug.assertArgumentNull(body, "body", null);
		// pcMessageUrl is left unset here; only OAContent.setPcMessageUrl can fill it.
		this.oa = new OAContent(messageUrl, new OAContentHead(headBgcolor, headText), body);
	}
	
	public OAContent getOa() {
		return oa;
	}

}
