package com.valrerio.knowledge.response;

/**
 * Adds the log text to the fields inherited from DTSOperationBaseResponse.
 */
public class VolumeDTSViewLogResponse extends DTSOperationBaseResponse {

	private static final long serialVersionUID = -3269480639680352142L;

	private String logString;

	/**
	 * @return the logString
	 */
	public String getLogString() {
		return logString;
	}

	/**
	 * @param logString the logString to set
	 */
	public void setLogString(String logString) {
		this.logString = logString;
	}

}
