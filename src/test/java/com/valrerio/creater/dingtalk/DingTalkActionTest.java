/*
 * Starts the OpenAPI stub and creates user li. It builds a NOTICE table and a CreaterTableResolver
 * from the Notice.xml resource, inserts one posted row, and writes it. The stub must then hold
 * exactly two new messages for the corp, text first and OA second. Both are addressed to li and
 * carry values taken from the row, such as the title "Meeting" and the id 5.
 */
package com.valrerio.creater.dingtalk;

import static org.junit.Assert.assertEquals;

import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.TestDb;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.dingtalk.DingTalkTestSupport;
import com.valrerio.dingtalk.model.UserInfo;
import com.valrerio.dingtalkstub.OpenApiStubServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The DingTalkAction of a data XML sends its text and OA messages when a row is written.
 */
public class DingTalkActionTest {
	@Test
	public void insertedRowSendsTextAndOAMessageToTheUser() throws Exception {
		OpenApiStubServer stub = DingTalkTestSupport.start();
		UserInfo user = new UserInfo();
		user.setUserId("li");
		user.setName("Li Si");
		// The user id li is the value posted in ToUser, and both messages must be addressed to it.
		user.create(null);
		TestDb db = new TestDb("CREATE TABLE NOTICE (ID INT PRIMARY KEY, TITLE VARCHAR(50), TO_USER VARCHAR(50))");
		CreaterTableResolver resolver = new CreaterTableResolver("resource:///com/valrerio/creater/dingtalk/Notice.xml", db);
		DataSet post = new DataSet();
		DataTable table = post.getTables().add("NOTICE");
		table.getColumns().add("Id", DbDataType.Int);
		table.getColumns().add("Title", DbDataType.String);
		table.getColumns().add("ToUser", DbDataType.String);
		table.getRows().add(new Object[] { 5, "Meeting", "li" });
		// The stub may already hold messages, so the count is taken first; indexes from before on
		// pick the two this insert sends.
		int before = stub.getMessages(DingTalkTestSupport.CORP_ID).size();
		resolver.insert(post);
		resolver.updateDatabase();

		List<JSONObject> messages = stub.getMessages(DingTalkTestSupport.CORP_ID);
		// Exactly two new messages, in order: the text one at before, the OA one at before + 1.
		assertEquals(before + 2, messages.size());
		JSONObject text = messages.get(before);
		assertEquals("text", text.getString("msgtype"));
		assertEquals("li", text.getString("touser"));
		assertEquals("1001", text.getString("agentid"));
		assertEquals("New notice: Meeting", text.getJSONObject("text").getString("content"));
		JSONObject oa = messages.get(before + 1).getJSONObject("oa");
		assertEquals("li", messages.get(before + 1).getString("touser"));
		// Id 5 of the posted row appears both in the message URL and as the first form value.
		assertEquals("http://localhost/notice?id=5", oa.getString("message_url"));
		assertEquals("FFBBBBBB", oa.getJSONObject("head").getString("bgcolor"));
		assertEquals("Meeting", oa.getJSONObject("body").getString("title"));
		assertEquals("5", oa.getJSONObject("body").getJSONArray("form").getJSONObject(0).getString("value"));
	}
}
