/*
 * Response with no state beyond BaseResponse apart from its serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class KeepAliveResponse extends BaseResponse {

    private static final long serialVersionUID = -5327392861312744619L;

}
