/*
 * Pairs a BDO id with a user id; both are plain strings set and read through accessors and printed
 * by toString.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class GetUserBDOSecurityRequest extends BaseRequest
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private String bdoId;
    private String userId;

    public GetUserBDOSecurityRequest()
    {
    }

    public String getBdoId()
    {
        return this.bdoId;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setBdoId(String value)
    {
        this.bdoId = value;
    }

    public void setUserId(String value)
    {
        this.userId = value;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Prints bdoId, then userId, each on its own line, with a null shown as the text null.
        sb.append("\nbdoId=").append(this.bdoId);
        sb.append("\nuserId=").append(this.userId);
        sb.append("----------------------\n");
        return sb.toString();
    }
}
