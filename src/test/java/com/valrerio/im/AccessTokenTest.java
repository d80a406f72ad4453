/*
 * Tests the DingTalk access token, the JS-API signature and callback encryption against the
 * OpenApiStubServer that DingTalkTestSupport starts. The stub counts token requests per corp id,
 * which shows whether a call reached it or was answered from the cache.
 */
package com.valrerio.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.valrerio.dingtalk.DingTalkTestSupport;
import com.valrerio.dingtalk.JsapiResult;
import com.valrerio.dingtalk.impl.DingTalkEncryptor;
import com.valrerio.dingtalk.impl.DingTalkUtil;
import com.valrerio.dingtalk.model.EncryptResultMessage;
import com.valrerio.dingtalkstub.OpenApiStubServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class AccessTokenTest {
	private static OpenApiStubServer stub;

	@BeforeClass
	public static void start() throws Exception {
		stub = DingTalkTestSupport.start();
	}

	@Test
	public void tokenIsFetchedOnceAndCached() {
		// Counting from the current value keeps the check independent of token requests made
		// before this test.
		int before = stub.getTokenRequests(DingTalkTestSupport.CORP_ID);
		String token = AccessToken.getDingTalkAccessToken("tenant-token");
		assertNotNull(token);
		// Same token on the second call, and the stub count rises by exactly one, so only the
		// first call fetched it.
		assertEquals(token, AccessToken.getDingTalkAccessToken("tenant-token"));
		assertEquals(before + 1, stub.getTokenRequests(DingTalkTestSupport.CORP_ID));
	}

	@Test
	public void jsapiConfigIsSignedWithTheServersTicket() {
		JsapiResult result = new JsapiResult("tenant-token", "notice", "http://localhost/page");
		assertEquals(1001, result.getAgentId());
		assertEquals(DingTalkTestSupport.CORP_ID, result.getCorpId());
		String ticket = DingTalkUtil.getJsTicket("tenant-token");
		// The signature must be the SHA-1 hex of jsapi_ticket, noncestr, timestamp and url, in
		// that order, as name=value pairs joined by &.
		assertEquals(DigestUtils.sha1Hex("jsapi_ticket=" + ticket + "&noncestr=" + result.getNonceStr() + "&timestamp="
				+ result.getTimeStamp() + "&url=http://localhost/page"), result.getSignature());
	}

	@Test
	public void callbackMessageRoundTripsAndAForgedSignatureIsRefused() {
		// Arguments are the token, a 43-character key and the corp id. The encrypted message must
		// decrypt back to the same JSON.
		DingTalkEncryptor encryptor = new DingTalkEncryptor("token", "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG", "corp-test");
		EncryptResultMessage message = encryptor.getEncryptedResult("{\"EventType\":\"check_url\"}");
		assertEquals("{\"EventType\":\"check_url\"}", encryptor.getDecryptMsg(message.getMsgSignature(),
				message.getTimeStamp(), message.getNonce(), message.getEncrypt()));
		try {
			encryptor.getDecryptMsg("forged", message.getTimeStamp(), message.getNonce(), message.getEncrypt());
			fail("a wrong signature must be refused");
		} catch (IMException expected) {
		}
		// Same token and key but another corp id. Decrypting the message must still throw
		// IMException.
		DingTalkEncryptor other = new DingTalkEncryptor("token", "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG", "other-corp");
		try {
			other.getDecryptMsg(message.getMsgSignature(), message.getTimeStamp(), message.getNonce(), message.getEncrypt());
			fail("a message of another corp must be refused");
		} catch (IMException expected) {
		}
	}
}
