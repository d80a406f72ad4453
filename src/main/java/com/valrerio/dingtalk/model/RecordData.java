/*
 * Plain carrier for one record: a start and end time, module, origin id, user id, agent id,
 * callback URL and an extension object. Each field is mapped by the core serializer under Camel
 * naming, and the getters and setters only read and write the fields.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleElement;

public class RecordData {

    public String getStartTimeMs() {
        return startTimeMs;
    }

    public void setStartTimeMs(String startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    /**
     * Start and end times are held as strings, and nothing in this class parses them or relates
     * one to the other.
     */
    @SimpleElement(namingRule = NamingRule.Camel)
    private String startTimeMs;

    public String getEndTimeMs() {
        return endTimeMs;
    }

    public void setEndTimeMs(String endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    @SimpleElement(namingRule = NamingRule.Camel)
    private String endTimeMs;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    @SimpleElement(namingRule = NamingRule.Camel)
    private String originId;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String userid;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String agentId;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String callbackUrl;
    /**
     * Declared as the member-less Extension interface and marked ObjectElement rather than
     * SimpleElement, so it is treated as a nested object; the annotation names no objectType.
     */
    @ObjectElement(namingRule = NamingRule.Camel)
    private Extension extension;
}
