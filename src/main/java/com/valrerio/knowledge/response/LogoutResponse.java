/*
 * Response type adding only a serialVersionUID to the BaseResponse state.
 */
package com.valrerio.knowledge.response;

public class LogoutResponse extends BaseResponse {

    private static final long serialVersionUID = -5215302133947815428L;
}
