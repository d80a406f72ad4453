/*
 * Builds the request body for sending an already uploaded file to one user. Every field has an
 * explicit key and is set only by the constructor.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 把已上传的文件发给单个用户：agent_id、userid、media_id和file_name。
 */
public class SendFileToChat {
	/**
	 * agentId is a String here, unlike the long in AgentIdCondition.
	 */
	@SimpleElement(localName = "agent_id")
	private String agentId;

	@SimpleElement(localName = "userid")
	private String userId;

	@SimpleElement(localName = "media_id")
	private String mediaId;

	@SimpleElement(localName = "file_name")
	private String fileName;

	public SendFileToChat(String agentId, String userId, String mediaId, String fileName) {
		this.agentId = agentId;
		this.userId = userId;
		this.mediaId = mediaId;
		this.fileName = fileName;
	}
}
