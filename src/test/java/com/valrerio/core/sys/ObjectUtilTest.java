/*
 * Checks ObjectUtil's mapping between annotated classes and text. readXml fills an
 * ApplicationConfigItem from a dn-prefixed Application element, and writeXml serialises it.
 * Reading that output into a fresh item must give the same values, so assertApplication checks
 * both the parsed item and its copy against one list of expectations. readJson and writeJson are
 * round-tripped the same way for SnsUserInfo, and writeJson also takes arrays and lists. A
 * required attribute that is left out must raise DataNewException.
 */
package com.valrerio.core.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrerio.creater.sys.impl.ApplicationConfigItem;
import com.valrerio.dingtalk.model.SnsUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;

public class ObjectUtilTest {
	/**
	 * The string declares no xmlns:dn, so readXml must accept the undeclared prefix; writeXml is
	 * expected to add the declaration. CacheTime is hours:minutes:seconds, so "0:20:00" is 20 × 60
	 * × 1000 = 1,200,000 ms.
	 */
	private static final String APPLICATION = "<dn:Application CacheTime=\"0:20:00\" CommandTimeout=\"30\" UseCache=\"true\""
			+ " Culture=\"zh-CN\" Path=\"solution\"><dn:Url StartupPath=\"~/main\" LogOnPath=\"~/logon\"/>"
			+ "<dn:Info><dn:FullName>Full</dn:FullName><dn:ShortName>Short</dn:ShortName></dn:Info>"
			+ "<dn:PackageHeader>com.valrerio</dn:PackageHeader><dn:PackageHeader>com.other</dn:PackageHeader></dn:Application>";

	private static void assertApplication(ApplicationConfigItem item) {
		assertEquals(20 * 60 * 1000, item.getCacheTime().getTotalMilliseconds());
		assertEquals(30, item.getCommandTimeout());
		assertTrue(item.isUseCache());
		// The Culture attribute "zh-CN" must map to Locale.CHINA.
		assertEquals(Locale.CHINA, item.getCulture());
		assertEquals("solution", item.getPath());
		// UseWorkThread and UseLibPath are absent from the XML, so these two checks pin their
		// defaults: true and false.
		assertTrue(item.isUseWorkThread());
		assertFalse(item.isUseLibPath());
		assertEquals("~/main", item.getUrl().getStartupPath());
		assertEquals("Short", item.getInfo().getShortName().toString());
		// Repeated PackageHeader elements collect into one list in document order.
		assertEquals(Arrays.asList("com.valrerio", "com.other"), item.getPackageHeaders());
	}

	@Test
	public void readsAnnotatedClassFromXmlAndWritesItBack() {
		ApplicationConfigItem item = new ApplicationConfigItem();
		ObjectUtil.readXml(item, APPLICATION);
		assertApplication(item);

		String xml = ObjectUtil.writeXml(item);
		// The output is checked by substrings only, leaving attribute order and whitespace free;
		// the real check is the read-back below.
		assertTrue(xml, xml.contains("<dn:Url") && xml.contains("StartupPath=\"~/main\"")
				&& xml.contains("<dn:FullName>Full</dn:FullName>") && xml.contains("xmlns:dn="));
		ApplicationConfigItem copy = new ApplicationConfigItem();
		ObjectUtil.readXml(copy, xml);
		assertApplication(copy);
	}

	@Test
	public void missingRequiredAttributeFails() {
		try {
			// With CacheTime removed, readXml must fail with a message that names the attribute,
			// so CacheTime is required rather than defaulted.
			ObjectUtil.readXml(new ApplicationConfigItem(), APPLICATION.replace("CacheTime=\"0:20:00\"", ""));
			fail();
		} catch (DataNewException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("CacheTime"));
		}
	}

	@Test
	public void jsonRoundTrip() {
		SnsUserInfo info = new SnsUserInfo();
		// The keys are snake_case (corp_name, is_auth, rights_level), and corp_info is an array of
		// objects. The copy read from writeJson's output must hold the same values, so the key
		// mapping works in both directions.
		ObjectUtil.readJson(info, "{\"errcode\":0,\"corp_info\":[{\"corp_name\":\"Corp\",\"is_auth\":true,"
				+ "\"rights_level\":2}],\"user_info\":{\"nick\":\"Nick\",\"openid\":\"o1\",\"dingId\":\"d1\"}}");
		SnsUserInfo copy = new SnsUserInfo();
		ObjectUtil.readJson(copy, ObjectUtil.writeJson(info));
		for (SnsUserInfo item : Arrays.asList(info, copy)) {
			assertEquals("Corp", item.getCorpInfo().get(0).getCorpName());
			assertTrue(item.getCorpInfo().get(0).isAuth());
			assertEquals(2, item.getCorpInfo().get(0).getRightsLevel());
			assertEquals("Nick", item.getUserInfo().getNick());
			assertEquals("o1", item.getUserInfo().getOpenId());
			assertEquals("d1", item.getUserInfo().getDingId());
		}
	}

	@Test
	public void arrayOrListIsWrittenAsJsonArrayOfItems() {
		SnsUserInfo info = new SnsUserInfo();
		ObjectUtil.readJson(info, "{\"errcode\":0,\"user_info\":{\"nick\":\"Nick\"}}");
		// The four items are a bean, null, a string and an int. They come out as a JSON object,
		// JSON null and the two scalars as they are.
		JSONArray array = new JSONArray(ObjectUtil.writeJson(new Object[] { info, null, "a", 2 }));
		assertEquals(4, array.length());
		SnsUserInfo copy = new SnsUserInfo();
		ObjectUtil.readJson(copy, array.getJSONObject(0).toString());
		assertEquals("Nick", copy.getUserInfo().getNick());
		assertTrue(array.isNull(1));
		assertEquals("a", array.get(2));
		assertEquals(2, array.get(3));
		// A List holding the same bean must give the same JSON object as the array did, so arrays
		// and lists are written alike.
		assertEquals(array.getJSONObject(0).toString(),
				new JSONArray(ObjectUtil.writeJson(new ArrayList<SnsUserInfo>(Arrays.asList(info)))).getJSONObject(0).toString());
	}
}
