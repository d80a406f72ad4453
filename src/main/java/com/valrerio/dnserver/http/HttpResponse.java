package com.valrerio.dnserver.http;

/**
 * The answer that HttpRequester reads: status code and text.
 */
public class HttpResponse {

	/**
	 * HTTP status; content may be an error body when this is 400 or above.
	 */
	private final int code;

	private final String content;

	public HttpResponse(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public int getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}
}
