/*
 * Builds an OA message for users and departments of one company and sends it through an
 * IMessageService. The constructor passes the URL, the header background color and the content
 * body to BaseOAMessage, then checks the app short name and the recipients. send looks up the
 * tenant's micro app by that short name, copies its agent id into agentId and hands the message to
 * sendToCorp.
 */
package com.valrerio.dingtalk.model.message.corp;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.MicroAppParam;
import com.valrerio.dingtalk.model.StringListTypeConverter;
import com.valrerio.dingtalk.model.message.BaseOAMessage;
import com.valrerio.dingtalk.model.message.CorpMessageResult;
import com.valrerio.dingtalk.model.message.OAContentBody;
import com.valrerio.dingtalk.service.IMessageService;

import java.util.ArrayList;

/**
 * 发送给企业的OA消息<br>
 *
 */
public class CorpOAMessage extends BaseOAMessage<CorpMessageResult> {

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
	 * @param messageUrl
	 * @param headBgcolor
	 * @param oaContentBody
	 */
	public CorpOAMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, String messageUrl, String headBgcolor, OAContentBody oaContentBody) {
		super(messageUrl, headBgcolor, "null", oaContentBody);

		DataNewDebug.assertArgumentNullOrEmpty(appShrotName, "appShrotName", null);

		// Passes when either list is non-empty, for example userIds empty and partyIds ["d1"]; two
		// null lists fail.
		DataNewDebug.assertCondition((userIds != null && userIds.size() > 0) || (partyIds != null && partyIds.size() > 0), "用户ID和部门ID请至少填写其中一个", null);

		this.appShrotName = appShrotName;

		// The lists are kept by reference, not copied.
		this.toUser = userIds;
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
		// tenantId picks the configuration, and the stored short name picks the app within it.
		MicroAppParam appParam = DingtalkConfiguration.getParam(tenantId).getMicroAppParam(this.appShrotName);

		DataNewDebug.assertArgumentNull(appParam, "appParam", null);

		// Overwritten on every send, so the value follows the tenant of the most recent send.
		this.agentId = String.valueOf(appParam.getAgentId());

		return service.sendToCorp(tenantId, this);
	}
}
