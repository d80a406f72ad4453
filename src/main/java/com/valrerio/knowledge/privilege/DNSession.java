/*
 * Holds one client session's state: creation and last-activity times in epoch milliseconds, the
 * AuthInfo, user parameters, client name and version, a session id, a never-destroy flag and a
 * list of ops. Every field is read and replaced through plain accessors, with no checks. Hashing
 * depends only on authInfo, and toString dumps every field except ops.
 */
package com.valrerio.knowledge.privilege;

import com.valrerio.knowledge.object.DNParameter;

import java.util.ArrayList;
import java.util.List;

public class DNSession {
	/**
	 * Both times are read from System.currentTimeMillis() when the object is built, so a fresh
	 * session starts with equal or near-equal values until the setters overwrite them.
	 */
	private long createTime = System.currentTimeMillis();
	private long lastActiveTime = System.currentTimeMillis();
	
	private boolean neverDestroy = false;
	
	/**
	 * Starts as a new AuthInfo rather than null, so hashCode and toString work on a session nobody
	 * has filled in.
	 */
	private AuthInfo authInfo = new AuthInfo();
	/**
	 * Stays null until setUserInfos is called; toString then prints "null" for it.
	 */
	private DNParameter[] userInfos;
	
	private String clientName = "";
	private String clientVersion = "0.0";
	
	private String sessionId = "";

	/**
	 * Raw List created empty for each session; getOps hands out this same list, so callers change
	 * the session's own contents.
	 */
	private List ops = new ArrayList();
	
	public long getCreateTime() {
		return this.createTime;
	}
	
	public long getLastActiveTime() {
		return this.lastActiveTime;
	}
	
	public void setAuthInfo(AuthInfo value) {
		this.authInfo = value;
	}
	
	public void setCreateTime(long value) {
		this.createTime = value;
	}
	
	public void setLastActiveTime(long value) {
		this.lastActiveTime = value;
	}
	
	public void setClientName(String value) {
		this.clientName = value;
	}
	
	public void setUserInfos(DNParameter[] value) {
		this.userInfos = value;
	}
	
	public void setClientVersion(String value) {
		this.clientVersion = value;
	}
	
	public void setNeverDestroy(boolean value) {
		this.neverDestroy = value;
	}
	
	public AuthInfo getAuthInfo() {
		return this.authInfo;
	}
	
	public String getClientName() {
		return this.clientName;
	}
	
	public DNParameter[] getUserInfos() {
		return this.userInfos;
	}
	
	public String getClientVersion() {
		return this.clientVersion;
	}
	
	public List getOps() {
		return this.ops;
	}
	
	public boolean isNeverDestroy() {
		return this.neverDestroy;
	}
	
	public String getSessionId() {
		return this.sessionId;
	}
	
	public void setSessionId(String value) {
		this.sessionId = value;
	}
	
	/**
	 * The hash comes only from authInfo, so sessions holding equal AuthInfo hashes collide; after
	 * setAuthInfo(null) this throws NullPointerException.
	 */
	public int hashCode() {
		return this.authInfo.hashCode();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\ncreateTime=").append(this.createTime);
		sb.append("\nlastActiveTime=").append(this.lastActiveTime);
		sb.append("\nauthInfo=").append(this.authInfo);
		sb.append("\nclientName=").append(this.clientName);
		sb.append("\nclientVersion=").append(this.clientVersion);
		sb.append("\nneverDestroy=").append(this.neverDestroy);
		sb.append("\nsessionId=").append(this.sessionId);
		sb.append("\nuserInfos=");
		if (this.userInfos != null) {
			// Each element is followed by "; ", so two parameters p and q print as "p; q; ".
			for (int i = 0; i < userInfos.length; i++) {
				sb.append(userInfos[i]).append("; ");
			}
		} else {
			sb.append(this.userInfos);
		}
		return sb.toString();
	}
}
