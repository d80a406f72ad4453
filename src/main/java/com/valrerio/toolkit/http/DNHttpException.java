/*
 * Checked exception that carries an HTTP status code, a reason phrase and a URL, each readable and
 * replaceable through its getter and setter.
 */
package com.valrerio.toolkit.http;

public class DNHttpException extends Exception {
	private static final long serialVersionUID = 892348088059399113L;
	private int statusCode;
	private String reasonPhrase ;
	private String url;

	public DNHttpException(int statusCode, String reasonPhrase, String url) {
		// No message is passed to Exception, so getMessage returns null; callers read the fields
		// instead.
		super();
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.url = url;
	}

	public DNHttpException(int statusCode, String reasonPhrase) {
		super();
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}

	public DNHttpException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public DNHttpException(String reasonPhrase, String url) {
		super();
		// Zero marks that no status code was given. Constructors that take no reason or URL leave
		// those fields null.
		this.statusCode = 0;
		this.reasonPhrase = reasonPhrase;
		this.url = url;
	}
	
	public DNHttpException(String reasonPhrase) {
		super();
		this.statusCode = 0;
		this.reasonPhrase = reasonPhrase;
	}
	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}
	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	/**
	 * @return the reasonPhrase
	 */
	public String getReasonPhrase() {
		return reasonPhrase;
	}
	/**
	 * @param reasonPhrase the reasonPhrase to set
	 */
	public void setReasonPhrase(String reasonPhrase) {
		this.reasonPhrase = reasonPhrase;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
