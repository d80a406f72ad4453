/*
 * Builds a link message for users and departments of one company and sends it through an
 * IMessageService; the message is a file or stream with a target URL, title and text. Both
 * constructors pass the content to BaseLinkMessage and then check the app short name and the
 * recipients. send resolves the tenant's micro app by short name, records its agent id on the
 * message, then gives the message to sendToCorp.
 */
package com.valrerio.dingtalk.model.message.corp;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.MicroAppParam;
import com.valrerio.dingtalk.model.StringListTypeConverter;
import com.valrerio.dingtalk.model.message.BaseLinkMessage;
import com.valrerio.dingtalk.model.message.CorpMessageResult;
import com.valrerio.dingtalk.service.IMessageService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 发送给企业的链接消息<br>
 *
 */
public class CorpLinkMessage extends BaseLinkMessage<CorpMessageResult> {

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
	 * @param messageUrl
	 * @param title
	 * @param text
	 */
	public CorpLinkMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, File file, String messageUrl, String title, String text) {
		// The super call runs before the checks below, so BaseLinkMessage receives the file even
		// when the short name or recipients then fail the checks.
		super(file, messageUrl, title, text);

		DataNewDebug.assertArgumentNullOrEmpty(appShrotName, "appShrotName", null);

		// At least one non-empty list is required; which one does not matter.
		DataNewDebug.assertCondition((userIds != null && userIds.size() > 0) || (partyIds != null && partyIds.size() > 0), "用户ID和部门ID请至少填写其中一个", null);

		this.appShrotName = appShrotName;

		// Stored without copying, so the caller still owns and can change these lists.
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
	 * @param messageUrl
	 * @param title
	 * @param text
	 */
	public CorpLinkMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, String fileName, InputStream stream, String messageUrl, String title, String text) {
		super(stream, fileName, messageUrl, title, text);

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

		// A short name with no matching micro app for this tenant fails this assertion.
		DataNewDebug.assertArgumentNull(appParam, "appParam", null);

		// agentId stays null until this line runs, so getAgentId is only meaningful after a send.
		this.agentId = String.valueOf(appParam.getAgentId());

		return service.sendToCorp(tenantId, this);
	}
}
