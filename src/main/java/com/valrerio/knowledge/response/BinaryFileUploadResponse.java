/*
 * Adds a key string and a url string to BinaryFileBaseResponse.
 */
package com.valrerio.knowledge.response;

/**
 * 上传的文件的标识及访问地址。
 */
public class BinaryFileUploadResponse extends BinaryFileBaseResponse {

	private static final long serialVersionUID = 1L;

	private String key;

	/**
	 * The url is returned exactly as it was set, and this class does not derive it from the key.
	 */
	private String url;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
