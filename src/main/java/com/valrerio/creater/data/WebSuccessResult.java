package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * The answer to a post that succeeded: the URL to go to next and an optional alert.
 */
public class WebSuccessResult {
	@SimpleAttribute
	private final boolean result = true;
	@SimpleAttribute
	private final String url;
	@SimpleAttribute
	private String alertMessage;

	public WebSuccessResult(String url) {
		this.url = url;
	}

	public final boolean isResult() {
		return result;
	}

	public final String getUrl() {
		return url;
	}

	public final String getAlertMessage() {
		return alertMessage;
	}

	public final void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}
}
