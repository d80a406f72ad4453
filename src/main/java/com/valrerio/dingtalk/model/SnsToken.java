/*
 * Token reply that adds the token string and its lifetime to the BaseResult fields.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

public class SnsToken extends BaseResult {

    /**
     * Both fields use UnderLineLower naming; expiresIn is a primitive int, so it reads 0 until it
     * is set.
     */
    @SimpleElement(namingRule = NamingRule.UnderLineLower)
    private int expiresIn;

    @SimpleElement(namingRule = NamingRule.UnderLineLower)
    private String snsToken;

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getSnsToken() {
        return snsToken;
    }

    public void setSnsToken(String snsToken) {
        this.snsToken = snsToken;
    }
}
