/*
 * Carries an exported knowledge-data result as a byte array over the DTS operation response; the
 * bytes are stored and returned unchanged, null until set.
 */
package com.valrerio.knowledge.response;

public class DTSExportKnowledgeDataResponse extends DTSOperationBaseResponse {
	private static final long serialVersionUID = -8992796073800469438L;

	private byte[] exportedResult;

	public byte[] getExportedResult() {
		return exportedResult;
	}

	public void setExportedResult(byte[] exportedResult) {
		this.exportedResult = exportedResult;
	}

}
