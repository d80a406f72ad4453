/*
 * Brings up the server on a fresh temporary web root, uploads the report file sales.hte into a new
 * folder, and registers an in-memory HSQLDB table as the business connection salesdb that the
 * report writes to. Each test then drives hrServlet with the login's authId, through
 * HrServletTest's request and call helpers. The tests show the report page, read parameters, run
 * the report to HTML, submit an edited cell, export to Excel, list folders and read the about
 * page. The fields set before the class are shared by every test. run is how a test gets the
 * cacheId of a finished report run.
 */
package com.valrerio.hrservlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrerio.InitServlet;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.MakeReportResult;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateFolderRequest;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.sql.KnowledgeInitServlet;
import com.valrerio.web.GetReportExcelServlet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/** A report file in the knowledge base, shown, run, edited and exported through hrServlet. */
public class HrServletReportTest {

	/**
	 * Auth id from the administrator's login; header and get put it on every call.
	 */
	static String authId;
	static String folderId;
	/**
	 * Stored name that the upload returned; every request names the report by this value rather
	 * than by "sales.hte".
	 */
	static String fileName;
	/**
	 * Kept open for the class so the submit test can read back the amount it wrote.
	 */
	static Connection db;

	@BeforeClass
	public static void startWithAReportInTheKnowledgeBase() throws Exception {
		// A new empty folder per run, so the knowledge store is always created from nothing.
		File webRoot = Files.createTempDirectory("hrservlet").toFile();
		MockServletConfig config = new MockServletConfig(new MockServletContext("file:" + webRoot.getAbsolutePath()));
		// The first start finds no initialized store, KnowledgeInitServlet then creates it, and
		// the second start loads it; KnowledgeBaseTest checks the same order.
		new InitServlet().init(config);
		new KnowledgeInitServlet().doGet(new MockHttpServletRequest(), new MockHttpServletResponse());
		new InitServlet().init(config);
		// Creates the HrServlet that HrServletTest.call uses; it must run before any get below.
		HrServletTest.start();

		LoginRequest login = new LoginRequest();
		login.setUser("administrator");
		login.setPassword("DataNew");
		login.setTenantId("1");
		LoginResponse loggedIn = DNServer.getService().login(header(), login);
		// An error id of 0 is the success case here, and the error info is only the assertion
		// message.
		assertEquals(loggedIn.getError().getErrorInfo(), 0, loggedIn.getError().getErrorId());
		authId = loggedIn.getAuthId();

		CreateFolderRequest folder = new CreateFolderRequest();
		folder.setParentFolderId("0");
		folder.setFolderName("hr");
		folder.setTenantId("1");
		// folderId is kept for the snapshot test, which expects to find it in the listing.
		folderId = DNServer.getService().createFolder(header(), folder).getReturnId();
		UploadFileRequest upload = new UploadFileRequest();
		NewFile newFile = new NewFile();
		newFile.setName("sales.hte");
		newFile.setAlias("Sales");
		newFile.setParentId(folderId);
		// These two parameters come back on the report page as writeable "true" and toolbarString
		// "save|export|import".
		newFile.setParamsString("ReportWriteable=true;toolbarString=save|export|import");
		upload.setNewFile(newFile);
		Attachment content = new Attachment();
		// The report content is read from the sales.hte resource that sits next to this class.
		InputStream in = HrServletReportTest.class.getResourceAsStream("sales.hte");
		content.setContentData(IOUtils.toByteArray(in));
		upload.setContent(content);
		CreateDNObjectResponse file = DNServer.getService().uploadFile(header(), upload);
		assertEquals(file.getError().getErrorInfo(), 0, file.getError().getErrorId());
		fileName = file.getReturnObject().getName();

		// the business database that the report's fill-in cell writes to, as connection "salesdb"
		db = DriverManager.getConnection("jdbc:hsqldb:mem:hrsales", "SA", "");
		// REGION is the key, so the submit test can update the row for 'N'; its amount of 120.5 is
		// what a run shows in the writable cell.
		db.createStatement().execute("CREATE TABLE SALES (REGION VARCHAR(10) PRIMARY KEY, AMOUNT DECIMAL(10,2))");
		db.createStatement().execute("INSERT INTO SALES VALUES ('N', 120.5)");
		JdbcConnectionInfo info = new JdbcConnectionInfo();
		info.setName("salesdb");
		info.setDriver("org.hsqldb.jdbc.JDBCDriver");
		info.setUrl("jdbc:hsqldb:mem:hrsales");
		info.setUser("SA");
		info.setPassword("");
		// Registers the pool under the business key built from the system volume and the name
		// salesdb, the name the report's fill-in cell refers to.
		DBConnPoolManager.getInstance().refreshPool(DBConnPoolManager.generateBusinessPoolKey(Const.SYSTEM_VOLUME, "salesdb"),
				DBConnPoolManager.createBusinessPool(Const.SYSTEM_VOLUME, info), true);
	}

	/**
	 * Builds a new header on each call, so it always carries the current authId.
	 */
	static Header header() {
		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		header.setAuthId(authId);
		header.setTenantId("1");
		return header;
	}

	/**
	 * params are read as name/value pairs: params[i] is the name and params[i + 1] the value, so
	 * an odd count throws ArrayIndexOutOfBoundsException. For example, ("opt", "keepAlive") adds
	 * opt=keepAlive after authId and targetVolume.
	 */
	static MockHttpServletResponse get(String... params) throws Exception {
		MockHttpServletRequest request = HrServletTest.request("GET", "authId", authId, "targetVolume", Const.SYSTEM_VOLUME);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return HrServletTest.call(request);
	}

	/** Runs the report and asks for its HTML until the run is over, as the report page does; returns the cache id. */
	static String run(StringBuilder html) throws Exception {
		// cacheId -1 asks for a new run with YEAR=2025; the response carries the new run's id in
		// the cacheId header.
		MockHttpServletResponse result = get("type", "action", "opt", "reportResult", "fileName", fileName, "resultType", "html",
				"variants", "YEAR=2025", "cacheId", "-1");
		String cacheId = result.getHeader("cacheId");
		assertNotNull(result.getContentAsString(), cacheId);
		// Polls at most 100 times, 100 ms apart, which is about ten seconds, while isFinished is
		// "false". A missing or different header ends the loop at once. The follow-up requests
		// send the cacheId and pageNow 1 instead of the variants.
		for (int i = 0; i < 100 && "false".equals(result.getHeader("isFinished")); i++) {
			Thread.sleep(100);
			result = get("type", "action", "opt", "reportResult", "fileName", fileName, "resultType", "html", "cacheId", cacheId,
					"pageNow", "1");
		}
		// The last response is appended whether or not the run finished within the polls.
		html.append(result.getContentAsString());
		return cacheId;
	}

	@Test
	public void reportFileIsShownWithItsParametersAndRunAsHtml() throws Exception {
		// With only fileName and no type, the servlet answers with the report's HTML page.
		String page = get("fileName", fileName).getContentAsString();
		assertTrue(page, page.contains("<title>Sales</title>") && page.contains("fileName: \"" + fileName + "\""));
		assertTrue(page, page.contains("writeable: \"true\"") && page.contains("toolbarString: \"save|export|import\""));
		assertTrue(page, page.contains("mobileClient: \"false\""));
		// The default desktop agent that request adds is removed first, so the iPhone agent is the
		// only one and the page reports mobileClient "true".
		MockHttpServletRequest phone = HrServletTest.request("GET", "authId", authId, "targetVolume", Const.SYSTEM_VOLUME,
				"fileName", fileName);
		phone.removeHeader("User-Agent");
		phone.addHeader("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148");
		assertTrue(HrServletTest.call(phone).getContentAsString().contains("mobileClient: \"true\""));

		// needTemplate "false" answers with JSON and leaving it out gives the HTML form. Both show
		// YEAR's default of 2024, while run passes 2025.
		String params = get("type", "action", "opt", "reportParam", "fileName", fileName, "needTemplate", "false").getContentAsString();
		assertTrue(params, params.contains("\"paramName\":\"YEAR\"") && params.contains("\"val\":\"2024\""));
		String form = get("type", "action", "opt", "reportParam", "fileName", fileName).getContentAsString();
		assertTrue(form, form.contains("name=\"YEAR\" value=\"2024\""));

		StringBuilder result = new StringBuilder();
		run(result);
		String html = result.toString();
		// The region sits in the cell with id td_0_2_A2, and "Year 2025" shows that the variant
		// passed by run reached the output.
		assertTrue(html, html.contains("<td id=\"td_0_2_A2\">N</td>") && html.contains("Year 2025"));
		assertTrue(html, html.contains("data-write=\"1\">120.5</td>") && html.contains("<style>.er-table"));
	}

	@Test
	public void makeReportResultRunsTheReportWithoutACacheId() throws Exception {
		MockHttpServletResponse made = new MockHttpServletResponse();
		// MakeReportResult takes volumeId rather than targetVolume, and runs the report without
		// any cacheId being set.
		new MakeReportResult().doGet(HrServletTest.request("GET", "authId", authId, "volumeId", Const.SYSTEM_VOLUME, "fileName",
				fileName, "needExeReport", "true", "needSaveResult", "false"), made);
		assertTrue(made.getContentAsString(), made.getContentAsString().contains("<Finished>-1</Finished>"));
	}

	@Test
	public void reportFileIsReadByPathOnlyInsideTheKnowledgeStore() throws Exception {
		// The same report bytes are written to a file inside Config.KNOWLEDGEBASE_PATH and to a
		// temp file outside it. With contentType "0" the fileName is a path: the inside file gets
		// a cacheId header and the outside one gets none.
		byte[] hte = IOUtils.toByteArray(HrServletReportTest.class.getResourceAsStream("sales.hte"));
		File inside = new File(Config.KNOWLEDGEBASE_PATH, "bypath.hte");
		File outside = File.createTempFile("bypath", ".hte");
		outside.deleteOnExit();
		Files.write(inside.toPath(), hte);
		Files.write(outside.toPath(), hte);
		MockHttpServletResponse shown = get("type", "action", "opt", "reportResult", "contentType", "0", "fileName",
				inside.getPath(), "resultType", "html", "variants", "YEAR=2025", "cacheId", "-1");
		assertNotNull(shown.getContentAsString(), shown.getHeader("cacheId"));
		MockHttpServletResponse refused = get("type", "action", "opt", "reportResult", "contentType", "0", "fileName",
				outside.getPath(), "resultType", "html", "variants", "YEAR=2025", "cacheId", "-1");
		assertNull(refused.getContentAsString(), refused.getHeader("cacheId"));
	}

	@Test
	public void adapterDataOfTheReportComesAsGridAndTreeJson() throws Exception {
		// getType "1" gives grid JSON with a title entry per column and the rows as values.
		// getType "0" gives a tree with one root, whose children are the regions: North first, and
		// a second region with id S.
		String grid = get("type", "action", "opt", "reportData", "fileName", fileName, "adapterName", "region", "getType", "1",
				"codeField", "CODE", "nameField", "NAME").getContentAsString();
		assertTrue(grid, grid.contains("\"success\":true"));
		assertTrue(grid, grid.contains("{\"title\":\"CODE\"}") && grid.contains("\"value1\":\"South\""));
		JSONArray tree = new JSONObject(get("type", "action", "opt", "reportData", "fileName", fileName, "adapterName", "region",
				"getType", "0", "codeField", "CODE", "nameField", "NAME").getContentAsString()).getJSONArray("datas");
		assertEquals(1, tree.length());
		JSONArray regions = tree.getJSONObject(0).getJSONArray("children");
		assertEquals("North", regions.getJSONObject(0).getString("text"));
		assertEquals("S", regions.getJSONObject(1).getString("id"));
	}

	@Test
	public void editedCellIsSubmittedToTheBusinessTable() throws Exception {
		// run supplies a finished cacheId. The submitData XML sets cell B2 of row 2 on sheet Sales
		// to 99, and the test reads AMOUNT for region 'N' back from db.
		String cacheId = run(new StringBuilder());
		MockHttpServletRequest submit = HrServletTest.request("POST", "type", "action", "opt", "reportSubmit", "authId", authId,
				"targetVolume", Const.SYSTEM_VOLUME, "cacheId", cacheId, "submitData",
				"<Report><Sheet name=\"Sales\"><Update><Row index=\"2\"><Cell name=\"B2\" src=\"B2\" val=\"99\" txt=\"99\"/></Row>"
						+ "</Update></Sheet></Report>");
		String answer = HrServletTest.call(submit).getContentAsString();
		assertTrue(answer, answer.startsWith("{success:true"));
		ResultSet rs = db.createStatement().executeQuery("SELECT AMOUNT FROM SALES WHERE REGION = 'N'");
		rs.next();
		assertEquals(99, rs.getInt(1));
	}

	@Test
	public void shownReportIsExportedToExcel() throws Exception {
		String cacheId = run(new StringBuilder());
		// GetReportExcelServlet reads volumeName and the lower-case cacheid and filename, unlike
		// hrServlet's parameters.
		MockHttpServletRequest request = HrServletTest.request("GET", "volumeName", Const.SYSTEM_VOLUME, "cacheid", cacheId,
				"exportType", "excel", "filename", "Sales");
		MockHttpServletResponse xls = new MockHttpServletResponse();
		new GetReportExcelServlet().doGet(request, xls);
		assertEquals("application/msexcel;charset=UTF-8", xls.getContentType());
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls.getContentAsByteArray()));
		// the placeholder licence is a trial: its banner heads the sheet
		assertTrue(book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue().contains("Trial"));
		// With the banner taking row 0, the report's "Year 2025" is read one row lower, at row
		// index 1 and cell index 2.
		assertEquals("Year 2025", book.getSheetAt(0).getRow(1).getCell(2).getStringCellValue());
	}

	@Test
	public void snapshotListsTheFoldersOfTheKnowledgeBase() throws Exception {
		// Without selectFile, the snapshot page links each folder by folderId. With selectFile
		// "1", a folderId and type hte, it lists that folder's items as JSON.
		String page = get("type", "action", "opt", "snapshot", "fileName", fileName).getContentAsString();
		assertTrue(page, page.contains("folderId=" + folderId));
		String items = get("type", "action", "opt", "snapshot", "fileName", fileName, "selectFile", "1", "folderId", folderId,
				"selectFileType", "hte").getContentAsString();
		assertTrue(items, items.contains("Sales") && items.contains("\"fileId\":\"" + folderId + "\""));
	}

	@Test
	public void aboutPageShowsThePlaceholderLicenceAndKeepAliveAndFileRemoveAnswer() throws Exception {
		String about = get("type", "action", "opt", "appAccredit").getContentAsString();
		assertTrue(about, about.contains("易客开发平台-试用版") && about.contains("Example Corp") && about.contains("试用版"));
		// keepAlive needs a live cacheId, so a fresh run provides one; binaryFileRemove is asked
		// about a key this test never stored and still answers success.
		String alive = get("type", "action", "opt", "keepAlive", "cacheId", run(new StringBuilder())).getContentAsString();
		assertEquals("{success:true}", alive.trim());
		assertEquals("{success:true}", get("type", "action", "opt", "binaryFileRemove", "key", "k1").getContentAsString());
	}
}
