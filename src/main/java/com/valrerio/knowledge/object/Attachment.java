/*
 * Data object for an attachment: its content length, raw bytes and a string form, with
 * AttachmentMetadata as its column layout.
 */
package com.valrerio.knowledge.object;

import java.io.Serializable;

public class Attachment extends DNObject implements Serializable {

	private static final long serialVersionUID = -8044681049525343962L;
	
	private long contentLength;
	
	private byte[] contentData;
	
	private String contentString;
	
	public String getContentString() {
		return contentString;
	}

	public byte[] getContentData() {
		return contentData;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public void setContentData(byte[] contentData) {
		this.contentData = contentData;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	
	protected AbstractMetadata _fetchSelfMetadata() {
		// Returns a new instance per call; it maps id, name, contentLength and contentData, but
		// not contentString.
		return new AttachmentMetadata();
	}
	
	public String toString() {
		StringBuffer retBuf = new StringBuffer();
		retBuf.append(super.toString());
		retBuf.append("\ncontentLength=").append(this.contentLength);
		// Appending a byte array adds its identity string, not its bytes.
		retBuf.append("\ncontentData=").append(this.contentData);
		retBuf.append("\ncontentString=").append(this.contentString);
		return retBuf.toString();
	}
}
