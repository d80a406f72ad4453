/*
 * Response that adds an operation count to the BaseResponse state and prints it in toString after
 * the inherited text.
 */
package com.valrerio.knowledge.response;

import java.util.ResourceBundle;

public class OperationResponse extends BaseResponse {

    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    private int operateCount;

    public void setOperateCount(int operateCount) {
        this.operateCount = operateCount;
    }

    public int getOperateCount() {
        return operateCount;
    }

    public String toString() {
        // The separator follows the count directly, so a count of 3 prints as
        // operateCount=3----------------------.
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("\noperateCount=").append(operateCount);
        sb.append("----------------------\n");
        return sb.toString();
    }
}
