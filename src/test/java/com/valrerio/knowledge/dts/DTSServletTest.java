/*
 * Starts the server once, logs the administrator in and drives VolumeDTSServlet and
 * TenantDTSServlet through mock requests and responses. volumeUpload builds a zip archive in
 * memory, wraps it in a hand-written multipart body and returns the page the servlet writes.
 * export puts the fixed export parameters in front of the caller's and returns the expResult
 * object of the JSON answer. The admin session set by start is used by the tests and by export, so
 * start must run before any test. The tenant test polls export progress until isOver and then
 * reads the table file written under the export identity.
 */
package com.valrerio.knowledge.dts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.ExtUtil;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.Login;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.sql.KnowledgeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Volume and tenant export/import through VolumeDTSServlet and TenantDTSServlet on an initialized server.
 */
public class DTSServletTest {

	/**
	 * Session of the administrator logged in by start; export always sends its requests with it.
	 */
	static MockHttpSession admin;

	@BeforeClass
	public static void start() throws Exception {
		ServerTestSupport.start();
		admin = ServerTestSupport.login("administrator", "DataNew");
	}

	@Test
	public void volumeUploadWithoutTheSystemVolumeIsTakenOnAnInitializedServer() throws Exception {
		// The page written back holds the call to parent._doImp() only when the upload was taken,
		// so that call is the sign of success.
		String answer = volumeUpload(admin);
		assertTrue(answer, answer.contains("parent._doImp();"));
	}

	@Test
	public void volumeUploadWithAnExpiredLoginIsRefused() throws Exception {
		// A fresh session is given an auth id that no login issued, so the servlet meets a login
		// it does not know.
		MockHttpSession expired = new MockHttpSession();
		HttpSessionManage.getInstance().setAuthId(expired, "expired");
		String answer = volumeUpload(expired);
		assertFalse(answer, answer.contains("parent._doImp();"));
		// The refusal text comes from the same resource bundle the server reads, so the check
		// follows the bundle and not a fixed string.
		assertTrue(answer, answer.contains(ResourceBundle.getBundle("com.valrerio.knowledge.Res").getString("DNSERVER_2041")));
	}

	static String volumeUpload(MockHttpSession session) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		// The archive holds one entry, volumes.dat, that describes one volume and no system
		// volume.
		out.putNextEntry(new ZipEntry("volumes.dat"));
		out.write("<volumes kDBType=\"0\" kVersion=\"6.4.0\"><volume id=\"v1\" name=\"sales\" count=\"0\"/></volumes>"
				.getBytes(StandardCharsets.UTF_8));
		out.close();
		String boundary = "----upload";
		MockHttpServletRequest request = ServerTestSupport.request(session, "VolumeDTSServlet", "opType", "uploadDtsData",
				"dtsType", "0");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		// The zip bytes go through ISO-8859-1 both ways because that charset maps each byte 0 to
		// 255 to one char and back, so the binary part survives the string concatenation
		// unchanged.
		request.setContent(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sales.dts\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n" + new String(zip.toByteArray(), StandardCharsets.ISO_8859_1)
				+ "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// service is called directly, so no servlet container or filter runs around it.
		new VolumeDTSServlet().service(request, response);
		return response.getContentAsString();
	}

	@Test
	public void importCoveringAnExistingFileWritesTheImportedContent() throws Exception {
		Header header = new Header();
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(admin));
		header.setTenantId("1");
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		String name = ServerTestSupport.upload(header, "notes", "Notes", "txt", "old".getBytes(StandardCharsets.UTF_8))
				.getReturnObject().getName();
		// The file uploaded with "old" is looked up by name in the property pool, its content is
		// replaced, and it is read back by the same name.
		ExtUtil.replaceFileProperty(Const.SYSTEM_VOLUME, FilePropertyPool.getInstance().getFilePropertyByName(
				Const.SYSTEM_VOLUME, name), "new".getBytes(StandardCharsets.UTF_8));
		assertEquals("new", new String(KnowledgeUtil.readKnowledgeDataByName(Const.SYSTEM_VOLUME, name), StandardCharsets.UTF_8));
	}

	@Test
	public void tenantExportHoldsTheTenantsOwnRowsOnly() throws Exception {
		// A second tenant is registered through the portal from a session with no login, and its
		// administrator then logs in with the new password.
		ServerTestSupport.portal(new MockHttpSession(), "userData", "op", "add", "type", "tenantRegister", "identification",
				"initech", "alias", "Initech", "phone", "13900000002", "password", "pw");
		MockHttpSession initech = new MockHttpSession();
		ServerTestSupport.servlet(new Login(), initech, "Login", "userName", "administrator", "password", "pw", "tenantIdent",
				"initech");
		// Each tenant adds one organization, so the export of tenant "1" can be checked for the
		// other tenant's row.
		ServerTestSupport.portal(initech, "appData", "op", "add", "type", "orgInfo", "name", "initechOrg", "alias", "I");
		ServerTestSupport.portal(admin, "appData", "op", "add", "type", "orgInfo", "name", "ownOrg", "alias", "O");

		// Starts the export; the answer carries the identity that later progress queries must
		// name.
		JSONObject result = export("tenantsResources", "2");
		String identity = result.getString("identity");
		// Polls at most 100 times with 100 ms sleeps, about ten seconds, and stops once isOver is
		// true; the file is read whether or not the export has ended.
		for (int i = 0; i < 100 && !result.getBoolean("isOver"); i++) {
			Thread.sleep(100);
			result = export("viewProgress", "true", "identity", identity);
		}
		String orgs = FileUtils.readFileToString(new File(DTSHelper.getTenantDTSTableDataFile("1", identity, "Organization")),
				"UTF-8");
		assertTrue(orgs, orgs.contains("ownOrg"));
		assertFalse(orgs, orgs.contains("initechOrg"));
	}

	static JSONObject export(String... params) throws Exception {
		// Six fixed entries lead: the opType, dtsType and resultType pairs. The caller's name and
		// value pairs follow, so export("viewProgress", "true", "identity", id) sends a 10-element
		// array.
		String[] all = new String[params.length + 6];
		System.arraycopy(new String[] { "opType", "exportDtsData", "dtsType", "1", "resultType", "json" }, 0, all, 0, 6);
		System.arraycopy(params, 0, all, 6, params.length);
		String text = ServerTestSupport.servlet(new TenantDTSServlet(), admin, "TenantDTSServlet", all).getContentAsString();
		return new JSONObject(text).getJSONObject("expResult");
	}
}
