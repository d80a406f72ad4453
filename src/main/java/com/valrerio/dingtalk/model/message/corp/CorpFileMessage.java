/*
 * Builds a file message for users and departments of one company and sends it through an
 * IMessageService. Each constructor hands the file or stream to BaseFileMessage, then checks the
 * app short name and the recipients. send later looks up the tenant's micro app by that short
 * name, stores its agent id on this message and passes the message itself to sendToCorp, so
 * getAgentId returns null until a send has run.
 */
package com.valrerio.dingtalk.model.message.corp;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.MicroAppParam;
import com.valrerio.dingtalk.model.StringListTypeConverter;
import com.valrerio.dingtalk.model.message.BaseFileMessage;
import com.valrerio.dingtalk.model.message.CorpMessageResult;
import com.valrerio.dingtalk.service.IMessageService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 发送给企业的普通文件消息<br>
 *
 */
public class CorpFileMessage extends BaseFileMessage<CorpMessageResult> {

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
	public CorpFileMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, File file) {
		super(file);

		DataNewDebug.assertArgumentNullOrEmpty(appShrotName, "appShrotName", null);

		// Either list may be null or empty as long as the other has an entry: users null and
		// parties ["d1"] passes, while both empty fails.
		DataNewDebug.assertCondition((userIds != null && userIds.size() > 0) || (partyIds != null && partyIds.size() > 0), "用户ID和部门ID请至少填写其中一个", null);

		this.appShrotName = appShrotName;

		// The caller's lists are kept by reference, so later changes to them show in this message.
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
	public CorpFileMessage(String appShrotName, ArrayList<String> userIds, ArrayList<String> partyIds, String fileName, InputStream stream) {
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

		// Written before sendToCorp so the service gets this tenant's agent id; reusing the object
		// for another tenant overwrites it.
		this.agentId = String.valueOf(appParam.getAgentId());

		return service.sendToCorp(tenantId, this);
	}

}
