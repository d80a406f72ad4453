/*
 * Builds a plain text message for users and departments of one company and sends it through an
 * IMessageService. The content goes to BaseTextMessage, and the constructor then requires an app
 * short name and at least one recipient. send resolves that short name to the tenant's micro app,
 * sets agentId from it and passes the message to sendToCorp.
 */
package com.valrerio.dingtalk.model.message.corp;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.MicroAppParam;
import com.valrerio.dingtalk.model.StringListTypeConverter;
import com.valrerio.dingtalk.model.message.BaseTextMessage;
import com.valrerio.dingtalk.model.message.CorpMessageResult;
import com.valrerio.dingtalk.service.IMessageService;

import java.util.ArrayList;

/**
 * 发送给企业的文本消息<br>
 *
 */
public class CorpTextMessage extends BaseTextMessage<CorpMessageResult> {

	/**
	 * Used only by send for the app lookup.
	 */
	private String appShrotName;

	/**
	 * 待发送的用户列表
	 */
	@SimpleElement(namingRule = NamingRule.Lower)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> toUser;

	/**
	 * 待发送的部门列表
	 */
	@SimpleElement(namingRule = NamingRule.Lower)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> toParty;

	/**
	 * 服务号
	 */
	@SimpleElement(namingRule = NamingRule.Lower)
	private String agentId;

	/**
	 * 实例化
	 * 
	 * @param appShrotName
	 * @param userIds
	 * @param partyIds
	 * @param content
	 */
	public CorpTextMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, String content) {
		super(content);

		DataNewDebug.assertArgumentNullOrEmpty(appShrotName, "appShrotName", null);

		// userIds null with partyIds ["d1"] passes; both null or both empty fails.
		DataNewDebug.assertCondition((userIds != null && userIds.size() > 0) || (partyIds != null && partyIds.size() > 0), "用户ID和部门ID请至少填写其中一个", null);

		this.appShrotName = appShrotName;

		this.toUser = userIds;
		// Both lists are stored as given, so later changes by the caller appear in the message.
		this.toParty = partyIds;
	}

	public String getAgentId() {
		return agentId;
	}

	public ArrayList<String> getToUser() {
		return toUser;
	}

	public ArrayList<String> getToParty() {
		return toParty;
	}

	@Override
	protected CorpMessageResult send(IMessageService service, String tenantId) {
		MicroAppParam appParam = DingtalkConfiguration.getParam(tenantId).getMicroAppParam(this.appShrotName);

		DataNewDebug.assertArgumentNull(appParam, "appParam", null);

		// Set only here, so getAgentId returns null until send has run; an agent id of 12345
		// becomes "12345".
		this.agentId = String.valueOf(appParam.getAgentId());

		return service.sendToCorp(tenantId, this);
	}
}
