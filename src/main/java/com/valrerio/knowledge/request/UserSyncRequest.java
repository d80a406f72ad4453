/*
 * Carries only the name of the volume whose business database users are synced.
 */
package com.valrerio.knowledge.request;

/**
 * 从一个应用的业务库同步用户。
 */
public class UserSyncRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String volumeName;

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}
}
