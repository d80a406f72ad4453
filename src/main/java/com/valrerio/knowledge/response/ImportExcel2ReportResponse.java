/*
 * Response type adding only a serialVersionUID to the BaseResponse state.
 */
package com.valrerio.knowledge.response;

public class ImportExcel2ReportResponse extends BaseResponse {

    private static final long serialVersionUID = 3660567602534371256L;

}
