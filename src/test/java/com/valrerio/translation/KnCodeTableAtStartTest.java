/*
 * Uploads knowledge files to the system volume as the administrator and checks what the server
 * makes of them. The first test stores a code table, a data xml whose field names it and a module
 * that lists that data xml, restarts the creater framework and reads the list to see the value
 * decoded to its name. The second uploads a GBK-encoded data xml and looks up the relation stored
 * in HSQLDB between it and the code table it names.
 */
package com.valrerio.translation;

import static org.junit.Assert.assertEquals;

import com.valrerio.creater.web.CreaterWebTestSupport;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.KnowledgeRelation;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * A code table stored in the knowledge base (hccd) is loaded when the creater framework starts
 * (KnTranslationInitialization joins KnCodeTableListener), so a module decodes with it on its first request.
 */
public class KnCodeTableAtStartTest {
	/**
	 * The name is used as both name and display name, and the XML is always encoded in UTF-8.
	 */
	private static void upload(Header header, String name, String type, String xml) throws Exception {
		ServerTestSupport.upload(header, name, name, type, xml.getBytes("UTF-8"));
	}

	/**
	 * Starts the server on each call, logs in, and targets the system volume without setting a
	 * tenant.
	 */
	private static Header admin() throws Exception {
		ServerTestSupport.start();
		Header header = new Header();
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(ServerTestSupport.login("administrator", "DataNew")));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		return header;
	}

	@Test
	public void knowledgeCodeTableDecodesOnTheFirstRequestAfterTheStart() throws Exception {
		Header header = admin();
		upload(header, "KnColor", "hccd", "<dn:CodeData xmlns:dn=\"urn:datanew\"><dn:CodeTable RegName=\"KnColor\">"
				+ "<dn:Item Value=\"1\" Name=\"Red\"/><dn:Item Value=\"2\" Name=\"Green\"/></dn:CodeTable></dn:CodeData>");
		// The ID field is a key of type Int and names the KnColor code table.
		upload(header, "colordemo", "hcd", "<dn:DataXml xmlns:dn=\"urn:datanew\"><dn:Table TableName=\"DEMO\">"
				+ "<dn:Field DataType=\"Int\" IsKey=\"true\"><dn:NickName>Id</dn:NickName><dn:FieldName>ID</dn:FieldName>"
				+ "<dn:CodeTable RegName=\"KnColor\"/></dn:Field></dn:Table></dn:DataXml>");
		upload(header, "colorlist", "hcm", "<dn:Toolkit xmlns:dn=\"urn:datanew\"><dn:Module><dn:Source><dn:SingleDbDetailListSource>"
				+ "<dn:Resolver><dn:KnDataXmlResolver FileName=\"colordemo\"/></dn:Resolver></dn:SingleDbDetailListSource>"
				+ "</dn:Source><dn:WebPage SupportLogOn=\"false\"/></dn:Module></dn:Toolkit>");
		// The creater framework starts (again) over the knowledge base that now holds the code table.
		CreaterWebTestSupport.start();

		// The module path is "!" followed by the volume and the module name.
		MockHttpServletResponse response = CreaterWebTestSupport.get("/kn/list/!" + Const.SYSTEM_VOLUME + "/colorlist");
		assertEquals(response.getContentAsString(), 200, response.getStatus());
		// Row 0 of DEMO should carry the name of value 1 in KnColor, Red, in its Id_Name field.
		assertEquals("Red", new JSONObject(response.getContentAsString()).getJSONArray("DEMO").getJSONObject(0).getString("Id_Name"));
	}

	@Test
	public void dataXmlInGbkIsRelatedToTheCodeTableItNames() throws Exception {
		Header header = admin();
		upload(header, "颜色", "hccd", "<dn:CodeData xmlns:dn=\"urn:datanew\"><dn:CodeTable RegName=\"颜色\">"
				+ "<dn:Item Value=\"1\" Name=\"红\"/></dn:CodeTable></dn:CodeData>");
		// Uploaded directly, not through upload, so the bytes are GBK and match the encoding the
		// XML declares.
		ServerTestSupport.upload(header, "gbkdemo", "gbkdemo", "hcd", ("<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<dn:DataXml xmlns:dn=\"urn:datanew\"><dn:Table TableName=\"DEMO\"><dn:Field>"
				+ "<dn:CodeTable RegName=\"颜色\"/></dn:Field></dn:Table></dn:DataXml>").getBytes("GBK"));
		// Searches relations whose right side is gbkdemo; exactly one must exist, and its left
		// side must be the code table.
		List<?> relations = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
				new KnowledgeRelation().fetchMetadata(), new Condition[] { new Condition("rightKnowledgeName", "gbkdemo") });
		assertEquals(1, relations.size());
		assertEquals("颜色", ((KnowledgeRelation) relations.get(0)).getLeftKnowledgeName());
	}
}
