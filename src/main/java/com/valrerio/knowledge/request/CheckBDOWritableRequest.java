/*
 * Request that names a BDO and a socket. Both are plain strings with getters and setters and no
 * checks.
 */
package com.valrerio.knowledge.request;

public class CheckBDOWritableRequest extends BaseRequest{

	private String bdoName;
	private String socketName;

	public String getBdoName() {
		return bdoName;
	}

	public void setBdoName(String bdoName) {
		this.bdoName = bdoName;
	}

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}
}
