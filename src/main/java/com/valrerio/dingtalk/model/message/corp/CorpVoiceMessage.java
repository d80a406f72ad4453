/*
 * Builds a voice message for users and departments of one company and sends it through an
 * IMessageService; the message is a file or stream with a duration. Each constructor passes the
 * audio and the duration to BaseVoiceMessage, then checks the app short name and the recipients.
 * At send time the short name selects the tenant's micro app, whose agent id is stored in agentId
 * before this message is passed to sendToCorp.
 */
package com.valrerio.dingtalk.model.message.corp;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.MicroAppParam;
import com.valrerio.dingtalk.model.StringListTypeConverter;
import com.valrerio.dingtalk.model.message.BaseVoiceMessage;
import com.valrerio.dingtalk.model.message.CorpMessageResult;
import com.valrerio.dingtalk.service.IMessageService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 发送给企业的语音消息<br>
 *
 */
public class CorpVoiceMessage extends BaseVoiceMessage<CorpMessageResult> {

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
	 * @param duration
	 */
	public CorpVoiceMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, File file, int duration) {
		// The duration is handed to the base class unchanged; no range check happens here.
		super(file, duration);

		DataNewDebug.assertArgumentNullOrEmpty(appShrotName, "appShrotName", null);

		// At least one list needs an entry: userIds ["u1"] with partyIds null passes, while both
		// empty fails.
		DataNewDebug.assertCondition((userIds != null && userIds.size() > 0) || (partyIds != null && partyIds.size() > 0), "用户ID和部门ID请至少填写其中一个", null);

		this.appShrotName = appShrotName;

		// Stored by reference, so the caller's later changes to the lists show here.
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
	 * @param duration
	 */
	public CorpVoiceMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, String fileName, InputStream stream, int duration) {
		super(stream, fileName, duration);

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

		// A short name with no micro app configured for this tenant fails this assertion before
		// agentId is set.
		DataNewDebug.assertArgumentNull(appParam, "appParam", null);

		// Recomputed on each send, so getAgentId is null before the first send.
		this.agentId = String.valueOf(appParam.getAgentId());

		return service.sendToCorp(tenantId, this);
	}
}
