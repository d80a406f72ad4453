/*
 * Response type adding only a serialVersionUID to the BaseResponse state.
 */
package com.valrerio.knowledge.response;

public class InstallationAuthResponse extends BaseResponse {

    private static final long serialVersionUID = 2575672543907402548L;
}
