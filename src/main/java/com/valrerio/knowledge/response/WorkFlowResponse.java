/*
 * Response carrying a success message and an error message alongside the BaseResponse state; both
 * are null until set.
 */
package com.valrerio.knowledge.response;

public class WorkFlowResponse extends BaseResponse {

    private String successMsg;
    
    private String erroMsg;

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }

    public String getErroMsg() {
        return erroMsg;
    }

    public void setErroMsg(String erroMsg) {
        this.erroMsg = erroMsg;
    }
    
}
