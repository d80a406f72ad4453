/*
 * Carries a raw byte array of auth info, stored and returned as the same reference.
 */
package com.valrerio.knowledge.request;

public class InstallationAuthRequest extends BaseRequest
{
    private byte [] authInfo;

    public InstallationAuthRequest()
    {
    }

    public byte [] getAuthInfo()
    {
        return this.authInfo;
    }

    public void setAuthInfo(byte [] authInfo)
    {
        this.authInfo = authInfo;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // The array is appended as an object reference, so the text shows its identity or null,
        // never the bytes.
        sb.append("\nauthInfo=").append(this.authInfo);
        sb.append("----------------------\n");
        return sb.toString();
    }
}
