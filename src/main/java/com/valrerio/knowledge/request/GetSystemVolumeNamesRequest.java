/*
 * Holds a single onlineOnly flag, false until setOnlineOnly is called, and prints it in toString.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class GetSystemVolumeNamesRequest extends BaseRequest
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private boolean onlineOnly;

    public GetSystemVolumeNamesRequest()
    {
    }

    public boolean isOnlineOnly()
    {
        return this.onlineOnly;
    }

    public void setOnlineOnly(boolean onlineOnly)
    {
        this.onlineOnly = onlineOnly;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // A boolean appends as true or false, so this line never shows null.
        sb.append("\nonlineOnly=").append(this.onlineOnly);
        sb.append("----------------------\n");
        return sb.toString();
    }
}
