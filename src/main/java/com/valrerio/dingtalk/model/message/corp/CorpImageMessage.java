/*
 * Builds an image message for users and departments of one company and sends it through an
 * IMessageService. Construction passes the file or stream to BaseImageMessage first, then requires
 * a non-empty app short name and at least one recipient. At send time the app short name selects
 * the tenant's micro app settings, whose agent id is copied into agentId before the message object
 * is handed to sendToCorp.
 */
package com.valrerio.dingtalk.model.message.corp;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.MicroAppParam;
import com.valrerio.dingtalk.model.StringListTypeConverter;
import com.valrerio.dingtalk.model.message.BaseImageMessage;
import com.valrerio.dingtalk.model.message.CorpMessageResult;
import com.valrerio.dingtalk.service.IMessageService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 发送给企业的图片消息<br>
 *
 */
public class CorpImageMessage extends BaseImageMessage<CorpMessageResult> {

	/**
	 * Kept only for the lookup in send; it has no serialization annotation, unlike toUser, toParty
	 * and agentId.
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
	 * 使用文件对象实例化
	 * 
	 * @param appShrotName
	 * @param userIds
	 * @param partyIds
	 * @param file
	 */
	public CorpImageMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, File file) {
		super(file);

		DataNewDebug.assertArgumentNullOrEmpty(appShrotName, "appShrotName", null);

		// Both lists are checked together: userIds ["u1"] with partyIds null passes, while null
		// and an empty list fails.
		DataNewDebug.assertCondition((userIds != null && userIds.size() > 0) || (partyIds != null && partyIds.size() > 0), "用户ID和部门ID请至少填写其中一个", null);

		this.appShrotName = appShrotName;

		this.toUser = userIds;
		this.toParty = partyIds;
	}

	/**
	 * 使用文件流对象实例化
	 * 
	 * @param appShrotName
	 * @param userIds
	 * @param partyIds
	 * @param fileName
	 * @param stream
	 */
	public CorpImageMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, String fileName, InputStream stream) {
		super(stream, fileName);

		DataNewDebug.assertArgumentNullOrEmpty(appShrotName, "appShrotName", null);

		DataNewDebug.assertCondition((userIds != null && userIds.size() > 0) || (partyIds != null && partyIds.size() > 0), "用户ID和部门ID请至少填写其中一个", null);

		this.appShrotName = appShrotName;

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
		MicroAppParam appParam = DingtalkConfiguration.getParam(tenantId).getMicroAppParam(this.appShrotName);

		DataNewDebug.assertArgumentNull(appParam, "appParam", null);

		// Filled in per send, so getAgentId is null before the first send; an agent id of 12345
		// becomes the string "12345".
		this.agentId = String.valueOf(appParam.getAgentId());

		// This object itself is handed to the service, carrying the agentId just set.
		return service.sendToCorp(tenantId, this);
	}
}
