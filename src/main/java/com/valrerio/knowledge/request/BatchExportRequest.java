/*
 * Export request that adds one compression flag. The flag starts as true, so a new request is
 * compressed unless setCompressed(false) is called.
 */
package com.valrerio.knowledge.request;

public class BatchExportRequest extends ExportRequest {

	private boolean isCompressed = true;

	public boolean isCompressed() {
		return isCompressed;
	}

	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}
}
