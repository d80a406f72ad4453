/*
 * Request that holds a single string key for a binary file.
 */
package com.valrerio.knowledge.request;

public class BinaryFileBaseRequest extends BaseRequest{
	private String key;

	public String getKey() {
		return key;
	}

	/**
	 * The parameter is named cacheID, but its value is stored as the key.
	 */
	public void setKey(String cacheID) {
		this.key = cacheID;
	}
}
