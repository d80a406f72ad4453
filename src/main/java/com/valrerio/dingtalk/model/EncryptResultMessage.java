/*
 * Holds the four values of an encrypted callback reply and builds one for a tenant.
 * createMessageResult reads the tenant's DingTalkParam and hands its token, AES key and corp id to
 * a DingTalkEncryptor. It then returns whatever that encryptor produces for the given plain text.
 * toJson serializes the instance through ObjectUtil, following the field annotations.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.dingtalk.DingTalkParam;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.impl.DingTalkEncryptor;

public class EncryptResultMessage {

    /**
     * Unlike the other three fields, the signature is written under the UnderLineLower naming rule
     * rather than Camel.
     */
    @SimpleAttribute(namingRule = NamingRule.UnderLineLower)
    private String msgSignature;

    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String timeStamp;

    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String nonce;

    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String encrypt;

    public EncryptResultMessage(String msgSignature, String timeStamp, String nonce, String encrypt) {
        this.msgSignature = msgSignature;
        this.timeStamp = timeStamp;
        this.nonce = nonce;
        this.encrypt = encrypt;
    }

    public final String toJson() {
        return ObjectUtil.writeJson(this);
    }

    public final String getMsgSignature() {
        return msgSignature;
    }

    public final String getTimeStamp() {
        return timeStamp;
    }

    public final String getNonce() {
        return nonce;
    }

    public final String getEncrypt() {
        return encrypt;
    }


    /**
     * Builds a new encryptor on each call from the tenant's current parameters, so no encryptor is
     * cached in this class.
     */
    public static EncryptResultMessage createMessageResult(String tenantId, String plantText) {
        DingTalkParam param = DingtalkConfiguration.getParam(tenantId);
        DingTalkEncryptor cryptor = new DingTalkEncryptor(param.getToken(), param.getAesKey(), param.getCorpId());
        return cryptor.getEncryptedResult(plantText);
    }

    /**
     * Replies with the fixed plain text "success".
     */
    public static EncryptResultMessage createMessageResult(String tenantId) {
        return createMessageResult(tenantId, "success");
    }

}
