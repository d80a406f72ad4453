/*
 * Holds a single temporary authorization code string, mapped under UnderLineLower naming, with a
 * plain getter and setter.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

public class TmpAuthCode {

    @SimpleElement(namingRule = NamingRule.UnderLineLower)
    private String tmpAuthCode;

    public String getTmpAuthCode() {
        return tmpAuthCode;
    }

    public void setTmpAuthCode(String tmpAuthCode) {
        this.tmpAuthCode = tmpAuthCode;
    }
}
