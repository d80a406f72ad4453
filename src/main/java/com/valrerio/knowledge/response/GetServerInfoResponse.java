/*
 * Carries server information as a string array, stored and returned as the same reference.
 */
package com.valrerio.knowledge.response;

/**
 * 返回当前服务器的信息
 */
public class GetServerInfoResponse extends BaseResponse {

	private String[] infos;

	public String[] getInfos() {
		return infos;
	}

	public void setInfos(String[] infos) {
		this.infos = infos;
	}

}
