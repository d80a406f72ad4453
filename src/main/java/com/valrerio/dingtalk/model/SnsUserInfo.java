/*
 * Models a user lookup reply: BaseResult fields plus a list of the organizations the user belongs
 * to and one detail record. The two nested classes are mapped field by field by the core
 * serializer through their annotations. The outer fields use UnderLineLower naming. SnsUserDetail
 * uses Camel for most of its fields and Lower for its two id fields, so a maintainer must keep
 * each rule matched to the incoming names.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

import java.util.ArrayList;

public class SnsUserInfo extends BaseResult {

    /**
     * Names SnsCorpInfo as the element class and sets isMultiple, so this element is read as a
     * list of organizations.
     */
    @ObjectElement(namingRule = NamingRule.UnderLineLower, objectType = SnsCorpInfo.class, isMultiple = true)
    private ArrayList<SnsCorpInfo> corpInfo;

    /**
     * Unlike corpInfo, this element names no objectType and is not multiple, so it is a single
     * nested object.
     */
    @ObjectElement(namingRule = NamingRule.UnderLineLower)
    private SnsUserDetail userInfo;


    public ArrayList<SnsCorpInfo> getCorpInfo() {
        return corpInfo;
    }

    public void setCorpInfo(ArrayList<SnsCorpInfo> corpInfo) {
        this.corpInfo = corpInfo;
    }

    public SnsUserDetail getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SnsUserDetail userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * One organization entry: its name, whether the user is authorized and a manager there, and a
     * numeric rights level.
     */
    public static class SnsCorpInfo {

        @SimpleElement(namingRule = NamingRule.UnderLineLower)
        private String corpName;

        /**
         * The boolean fields keep their is prefix, while the setters drop it (setAuth, setManager)
         * and the getters keep it (isAuth, isManager).
         */
        @SimpleElement(namingRule = NamingRule.UnderLineLower)
        private boolean isAuth;

        @SimpleElement(namingRule = NamingRule.UnderLineLower)
        private boolean isManager;

        /**
         * Primitive int, so it reads 0 until it is set.
         */
        @SimpleElement(namingRule = NamingRule.UnderLineLower)
        private int rightsLevel;

        public String getCorpName() {
            return corpName;
        }

        public void setCorpName(String corpName) {
            this.corpName = corpName;
        }

        public boolean isAuth() {
            return isAuth;
        }

        public void setAuth(boolean isAuth) {
            this.isAuth = isAuth;
        }

        public boolean isManager() {
            return isManager;
        }

        public void setManager(boolean isManager) {
            this.isManager = isManager;
        }

        public int getRightsLevel() {
            return rightsLevel;
        }

        public void setRightsLevel(int rightsLevel) {
            this.rightsLevel = rightsLevel;
        }
    }


    /**
     * Profile fields of the user: masked mobile number, nickname, open id, union id and ding id.
     */
    public static class SnsUserDetail {

        @SimpleElement(namingRule = NamingRule.Camel)
        private String maskedMobile;

        @SimpleElement(namingRule = NamingRule.Camel)
        private String nick;

        /**
         * openId and unionId are mapped under Lower naming, unlike the Camel rule on the other
         * three fields.
         */
        @SimpleElement(namingRule = NamingRule.Lower)
        private String openId;

        @SimpleElement(namingRule = NamingRule.Lower)
        private String unionId;

        @SimpleElement(namingRule = NamingRule.Camel)
        private String dingId;

        public String getMaskedMobile() {
            return maskedMobile;
        }

        public void setMaskedMobile(String maskedMobile) {
            this.maskedMobile = maskedMobile;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public String getDingId() {
            return dingId;
        }

        public void setDingId(String dingId) {
            this.dingId = dingId;
        }
    }
}
