/*
 * Starts the test server and logs in as administrator, then uploads a report whose union adapter
 * regions joins the one-row adapters north and south. It asks the service for that adapter's
 * code/name pairs. The answer must hold each part's row, in part order, with no error.
 */
package com.valrerio.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetAdapterDatasRequest;
import com.valrerio.knowledge.response.GetAdapterDatasResponse;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A report whose union adapter "regions" joins the rows of two static adapters, asked for alone as
 * the report page's data request does (DNService.getAdapterDatas).
 */
public class DataUnionAdapterTest {

	/**
	 * Adapter with a single row whose CODE holds code and NAME holds title, the two fields the
	 * request names.
	 */
	private static String part(String name, String code, String title) {
		return "<Adapter Name=\"" + name + "\"><Cached>-1</Cached><Mode>0</Mode><DispName>" + name + "</DispName><Pool><Data>"
				+ "<Row><Col>" + code + "</Col><Col>" + title + "</Col></Row></Data></Pool><Fields>"
				+ "<Field><Name>CODE</Name><Type>1</Type></Field><Field><Name>NAME</Name><Type>1</Type></Field></Fields></Adapter>";
	}

	@Test(timeout = 60000)
	public void unionAdapterGivesTheRowsOfItsParts() throws Exception {
		ServerTestSupport.start();
		Header header = new Header();
		// The login session's auth id and the system volume let this header act as administrator
		// for both the upload and the data request.
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(ServerTestSupport.login("administrator", "DataNew")));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		byte[] report = ("<Book name=\"Regions\"><FileInfo mode=\"0\" reportType=\"1\"/><DataMgr><Adapters>"
				+ part("north", "N", "North") + part("south", "S", "South")
				+ "<Adapter Name=\"regions\"><Cached>0</Cached><Mode>1</Mode><DispName>regions</DispName><Union><Adapters>"
				+ "<Adapter>north</Adapter><Adapter>south</Adapter></Adapters></Union></Adapter>"
				+ "</Adapters></DataMgr><Sheet name=\"Regions\"/></Book>").getBytes(StandardCharsets.UTF_8);

		GetAdapterDatasRequest request = new GetAdapterDatasRequest();
		// The report name comes from the upload's returned object rather than from the file name
		// passed in.
		request.setReportName(ServerTestSupport.upload(header, "regions.hte", null, null, report).getReturnObject().getName());
		request.setAdapterName("regions");
		request.setCodeField("CODE");
		request.setNameField("NAME");
		// The union has no Maps, so its columns keep the parts' names CODE and NAME.
		GetAdapterDatasResponse response = DNServer.getService().getAdapterDatas(header, request);
		// Error id 0 means no error; otherwise the error info becomes the failure message.
		assertEquals(response.getError().getErrorInfo(), 0, response.getError().getErrorId());
		// One pair per part, north then south.
		assertArrayEquals(new String[][] { { "N", "North" }, { "S", "South" } }, response.getDatas());
	}
}
