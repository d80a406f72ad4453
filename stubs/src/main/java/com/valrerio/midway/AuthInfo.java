/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.io.Serializable;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** The licence facts a run report carries for display ({@code <AuthInfo .../>} in its XML). */
public class AuthInfo implements Serializable {

    private int versionCategory;
    private int versionType;
    private String systemName;
    private String finalUser;
    private int licType;
    private String platformVersion;
    private String tradeName;
    private String authorizedUser;
    private boolean trialVersion;
    private long lastDate;

    public void setVersionCategory(int versionCategory) {
        this.versionCategory = versionCategory;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setFinalUser(String finalUser) {
        this.finalUser = finalUser;
    }

    public void setLicType(int licType) {
        this.licType = licType;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public void setAuthorizedUser(String authorizedUser) {
        this.authorizedUser = authorizedUser;
    }

    public boolean isTrialVersion() {
        return trialVersion;
    }

    public void setTrialVersion(boolean trialVersion) {
        this.trialVersion = trialVersion;
    }

    /** 0 when the licence does not expire. */
    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    void read(Element ele) {
        versionCategory = ModelUtil.attrInt(ele, "versionCategory", 0);
        versionType = ModelUtil.attrInt(ele, "versionType", 0);
        systemName = ele.attributeValue("systemName");
        finalUser = ele.attributeValue("finalUser");
        licType = ModelUtil.attrInt(ele, "licType", 0);
        platformVersion = ele.attributeValue("platformVersion");
        tradeName = ele.attributeValue("tradeName");
        authorizedUser = ele.attributeValue("authorizedUser");
        trialVersion = ModelUtil.attrBool(ele, "trialVersion", false);
        String last = ele.attributeValue("lastDate");
        lastDate = last == null ? 0 : Long.parseLong(last);
    }

    void write(Element ele) {
        ModelUtil.attr(ele, "versionCategory", versionCategory);
        ModelUtil.attr(ele, "versionType", versionType);
        ModelUtil.attr(ele, "systemName", systemName);
        ModelUtil.attr(ele, "finalUser", finalUser);
        ModelUtil.attr(ele, "licType", licType);
        ModelUtil.attr(ele, "platformVersion", platformVersion);
        ModelUtil.attr(ele, "tradeName", tradeName);
        ModelUtil.attr(ele, "authorizedUser", authorizedUser);
        ModelUtil.attr(ele, "trialVersion", trialVersion);
        ModelUtil.attr(ele, "lastDate", lastDate);
    }
}
