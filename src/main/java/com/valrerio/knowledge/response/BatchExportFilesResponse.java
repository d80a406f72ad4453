/*
 * Adds a raw byte payload of exported results to the batch report response; the array is stored
 * and returned as given, and stays null until set.
 */
package com.valrerio.knowledge.response;

public class BatchExportFilesResponse extends BatchReportsResponse {
	private static final long serialVersionUID = -8035808007278531997L;

	private byte[] resultData = null;

	public byte[] getResultData() {
		return resultData;
	}

	public void setResultData(byte[] resultData) {
		this.resultData = resultData;
	}

}
