/*
 * Request fields for fetching chart content: cacheId, tdId, key, variants, a forceExec flag, and
 * its own targetVolume and authId. Every member is a plain accessor with no checks.
 */
package com.valrerio.knowledge.request;

public class ChartContentRequest extends BaseRequest {
	private String cacheId;
	private String tdId;
	private String key;
	private String variants;

	/**
	 * false unless set.
	 */
	private boolean forceExec;

	/**
	 * The same pair that Header holds, kept directly on this request.
	 */
	private String targetVolume;
	private String authId;

	public String getCacheId() {
		return this.cacheId;
	}

	public void setCacheId(String value) {
		this.cacheId = value;
	}

	public String getTdId() {
		return this.tdId;
	}

	public void setTdId(String value) {
		this.tdId = value;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public String getVariants() {
		return this.variants;
	}

	public void setVariants(String value) {
		this.variants = value;
	}

	public boolean isForceExec() {
		return this.forceExec;
	}

	public void setForceExec(boolean value) {
		this.forceExec = value;
	}

	public String getTargetVolume() {
		return this.targetVolume;
	}

	public void setTargetVolume(String value) {
		this.targetVolume = value;
	}

	public String getAuthId() {
		return this.authId;
	}

	public void setAuthId(String value) {
		this.authId = value;
	}
}
