/*
 * Pairs a BDO id with a group id; both are plain strings set and read through accessors and
 * printed by toString.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class GetGroupBDOSecurityRequest extends BaseRequest
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private String bdoId;
    private String groupId;

    public GetGroupBDOSecurityRequest()
    {
    }

    public String getBdoId()
    {
        return this.bdoId;
    }

    public String getGroupId()
    {
        return this.groupId;
    }

    public void setBdoId(String value)
    {
        this.bdoId = value;
    }

    public void setGroupId(String value)
    {
        this.groupId = value;
    }

    public String toString()
    {
        // Prints bdoId, then groupId, each on its own line, with a null shown as the text null.
        StringBuffer sb = new StringBuffer();
        sb.append("\nbdoId=").append(this.bdoId);
        sb.append("\ngroupId=").append(this.groupId);
        sb.append("----------------------\n");
        return sb.toString();
    }
}
