/*
 * Response carrying a system's name, description, volume array and server version information on
 * top of the BaseResponse state. Each field is null until its setter runs. The setters store the
 * reference passed in, so the volume array is the caller's own array, not a copy. toString reports
 * the inherited text plus three of these fields.
 */
package com.valrerio.knowledge.response;

import com.valrerio.dnserver.ServerVersionInformation;
import com.valrerio.knowledge.object.VolumeInfo;

import java.util.ResourceBundle;

public class GetSystemVolumeNamesResponse     extends BaseResponse {

    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    private String systemName;

    private String systemDesciption;

    private VolumeInfo[] volumeInfos;

    private ServerVersionInformation serverVersionInformation;
    /**
     * 获取system name
     */
    public String getSystemName() {
        return systemName;
    }

    public ServerVersionInformation getServerVersionInformation() {
        return serverVersionInformation;
    }

    public String getSystemDesciption() {
        return systemDesciption;
    }

    /**
     * 设置system name
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setServerVersionInformation(ServerVersionInformation serverVersionInformation) {
        this.serverVersionInformation = serverVersionInformation;
    }

    /**
     * 设置system desciption
     */
    public void setSystemDesciption(String systemDesciption) {
        this.systemDesciption = systemDesciption;
    }

    public VolumeInfo[] getVolumeInfos() {
        return volumeInfos;
    }

    public void setVolumeInfos(VolumeInfo[] volumeInfos) {
        this.volumeInfos = volumeInfos;
    }

    public String toString() {
        // Each reported field goes on its own line after the inherited text, and a null field
        // prints as null. volumeInfos is left out, so the separator follows
        // serverVersionInformation directly.
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("\nsystemName=").append(systemName);
        sb.append("\nsystemDesciption=").append(systemDesciption);
        sb.append("\nserverVersionInformation=").append(serverVersionInformation);
        sb.append("----------------------\n");
        return sb.toString();
    }

}
