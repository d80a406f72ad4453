/*
 * Pairs a fileId with a userId. toString prints both, followed by a dashed separator line.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class GetUserFileSecurityRequest extends BaseRequest {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private String fileId;
	private String userId;

	public String getFileId() {
		return this.fileId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setFileId(String value) {
		this.fileId = value;
	}

	public void setUserId(String value) {
		this.userId = value;
	}

	/**
	 * Unlike BaseRequest.toString, this leaves the extra parameters out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nfileId=").append(this.fileId);
		sb.append("\nuserId=").append(this.userId);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
