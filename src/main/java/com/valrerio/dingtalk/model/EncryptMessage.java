/*
 * Holds an encrypted callback payload and decrypts it with the tenant's token, AES key and corp
 * id.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.dingtalk.DingTalkParam;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.impl.DingTalkEncryptor;

public class EncryptMessage {
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String encrypt;

    /**
     * @return the encrypt
     */
    public final String getEncrypt() {
        return encrypt;
    }
    
    public final String getDecryptMessage(String tenantId,String msgSignature, String timeStamp, String nonce) {
    	DingTalkParam   param = DingtalkConfiguration.getParam(tenantId);
    	// A new DingTalkEncryptor is built on each call from the tenant's configuration. The
    	// signature, timestamp and nonce go to getDecryptMsg unchanged, together with encrypt.
    	DingTalkEncryptor cryptor = new DingTalkEncryptor(param.getToken(), param.getAesKey(), param.getCorpId()); 
    	return cryptor.getDecryptMsg(msgSignature, timeStamp, nonce, this.encrypt);
    }
}
