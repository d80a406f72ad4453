/*
 * Pairs a fileId with a groupId. toString prints both, followed by a dashed separator line.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class GetGroupFileSecurityRequest extends BaseRequest {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private String fileId;
	private String groupId;

	public String getFileId() {
		return this.fileId;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public void setFileId(String value) {
		this.fileId = value;
	}

	public void setGroupId(String value) {
		this.groupId = value;
	}

	/**
	 * Unlike BaseRequest.toString, this leaves the extra parameters out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nfileId=").append(this.fileId);
		sb.append("\ngroupId=").append(this.groupId);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
