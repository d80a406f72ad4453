/*
 * Carries one mother board serial-number string, null until set, with no further logic.
 */
package com.valrerio.knowledge.response;

public class GetMotherBoardSNResponse extends BaseResponse {
	
	private String motherBoardSN;

	public String getMotherBoardSN() {
		return motherBoardSN;
	}

	public void setMotherBoardSN(String motherBoardSN) {
		this.motherBoardSN = motherBoardSN;
	}

}
