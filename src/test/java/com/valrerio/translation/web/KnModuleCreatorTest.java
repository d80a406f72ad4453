/*
 * Stores a data XML (type hcd) and a module (type hcm) in the system volume, then GETs the module
 * through the "kn" creator and reads the first row of its list. The module reaches its data
 * through KnDataXmlResolver FileName="demo", so both uploads must come before the GET, and the
 * name must match the stored data XML.
 */
package com.valrerio.translation.web;

import static org.junit.Assert.assertEquals;

import com.valrerio.creater.web.CreaterWebTestSupport;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.privilege.Header;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * A module stored in the knowledge base (hcm), with the data XML it names (hcd), read through the "kn" module creator
 * at /creater/kn/&lt;style&gt;/!&lt;volume&gt;/&lt;file&gt;.
 */
public class KnModuleCreatorTest {
	/**
	 * Passes the same string as both name arguments of ServerTestSupport.upload.
	 */
	private static void upload(Header header, String name, String type, byte[] data) {
		ServerTestSupport.upload(header, name, name, type, data);
	}

	@Test
	public void moduleAndItsDataXmlAreReadFromTheKnowledgeBase() throws Exception {
		ServerTestSupport.start();
		CreaterWebTestSupport.start();
		Header header = new Header();
		// The uploads carry the auth id of an administrator session that is made just for them.
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(ServerTestSupport.login("administrator", "DataNew")));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		upload(header, "demo", "hcd", Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/xml/DataXml/Demo.xml")));
		// The module's WebPage sets SupportLogOn="false", and the GET below is sent with no logon
		// session but still expects status 200.
		upload(header, "demolist", "hcm", ("<dn:Toolkit xmlns:dn=\"urn:datanew\"><dn:Module><dn:Title>Demo</dn:Title><dn:Source>"
				+ "<dn:SingleDbDetailListSource><dn:Resolver><dn:KnDataXmlResolver FileName=\"demo\"/></dn:Resolver>"
				+ "</dn:SingleDbDetailListSource></dn:Source><dn:WebPage SupportLogOn=\"false\"/></dn:Module></dn:Toolkit>")
						.getBytes("UTF-8"));

		MockHttpServletResponse response = CreaterWebTestSupport.get("/kn/list/!" + Const.SYSTEM_VOLUME + "/demolist");
		// The body is used as the failure message, so a bad status shows what the creator
		// returned.
		assertEquals(response.getContentAsString(), 200, response.getStatus());
		// The rows come under the "DEMO" key of the JSON answer.
		JSONArray rows = new JSONObject(response.getContentAsString()).getJSONArray("DEMO");
		assertEquals("First", rows.getJSONObject(0).getString("Name"));
	}
}
