/*
 * Exercises the creater pages end to end over the DEMO table and its DEMOFILE detail, through
 * CreaterWebTestSupport's get and post against modules Demo, DemoPages, DemoTree and a dingtalk
 * module. start runs once, starting the support and posting one DEMOFILE row for Id 1, and the
 * detail tests depend on that row: row 1 shows it and row 2 shows an empty detail table. Most
 * tests only read the answered text or bytes; the last two build SelvetRequestPage themselves, so
 * they create an HttpContext on the thread first and remove it in finally.
 */
package com.valrerio.creater.web;

import static com.valrerio.creater.web.CreaterWebTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrerio.creater.data.source.ExceptionSource;
import com.valrerio.creater.freemarker.web.FreeMarkerPageMaker;
import com.valrerio.creater.sys.HttpContext;
import com.valrerio.creater.sys.exception.ErrorPageException;
import com.valrerio.creater.sys.exception.PageMakerExceptionHandler;
import com.valrerio.creater.sys.exception.RedirectException;
import com.valrerio.creater.web.pagemaker.JsonpPageMaker;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;

/**
 * The creater pages over table DEMO (rows First/Sample row and Second, a DEMOFILE row of
 * the same Id posted for First): the list's search, the Excel export, the master-detail tree detail,
 * the XML output and the FreeMarker pages (modules Demo, and DemoPages, DemoTree of
 * src/test/resources/webapp), and the return address of the logon.
 */
public class CreaterPagesTest {
	@BeforeClass
	public static void start() throws Exception {
		CreaterWebTestSupport.start();
		// The DEMOFILE row takes Id 1 so it belongs to First; row 2 is left without detail rows on
		// purpose.
		CreaterWebTestSupport.post("/xml/insert/!DemoFile", "{\"DEMOFILE\":[{\"Id\":1,\"Title\":\"Plan of First\"}]}");
	}

	/**
	 * Fails on any answer that is not text/html, so a redirect or JSON error surfaces here rather
	 * than as a puzzling contains check.
	 */
	private static String html(String path) throws Exception {
		MockHttpServletResponse response = get(path);
		assertTrue(response.getContentType(), response.getContentType().startsWith("text/html"));
		return response.getContentAsString();
	}

	@Test
	public void searchListsMatchingRowsAndShowsTheQueryInTheForm() throws Exception {
		// Name=ir matches First but not Second, and Remark=Sample narrows to the row whose remark
		// is "Sample row"; both values must come back as data-value attributes in the search form.
		String page = html("/xml/list/!DemoPages?Name=ir&Remark=Sample");
		assertTrue(page, page.contains("First</a>") && !page.contains("Second</a>"));
		assertTrue(page, page.contains("data-value=\"ir\"") && page.contains("data-value=\"Sample\""));
		assertFalse(html("/xml/list/!DemoPages?Name=ir&Remark=other").contains("First</a>"));
		// Empty parameters apply no filter, so both rows list again.
		page = html("/xml/list/!DemoPages?Name=&Remark=");
		assertTrue(page, page.contains("First</a>") && page.contains("Second</a>"));

		// Posting the query as _QueryData in the body gives JSON: only the row matching "Sec"
		// under DEMO, and the query echoed back under _QueryData.
		JSONObject posted = new JSONObject(CreaterWebTestSupport.post("/xml/list/!Demo", "{\"_QueryData\":[{\"Name\":\"Sec\"}]}")
				.getContentAsString());
		assertEquals(1, posted.getJSONArray("DEMO").length());
		assertEquals("Sec", posted.getJSONArray("_QueryData").getJSONObject(0).getString("Name"));
	}

	@Test
	public void excelCreatorExportsTheListRows() throws Exception {
		MockHttpServletRequest request = CreaterWebTestSupport.request("GET", "/excel/list/!Demo");
		request.addHeader("User-Agent", "Mozilla/5.0");
		MockHttpServletResponse response = CreaterWebTestSupport.send(request);
		assertEquals("application/vnd.ms-excel", response.getContentType());
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
		// getLastRowNum is zero-based, so 2 means a header row plus the two data rows; row 1 is
		// First with its remark in the second cell.
		assertEquals(2, sheet.getLastRowNum());
		assertEquals("First", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("Sample row", sheet.getRow(1).getCell(1).getStringCellValue());
	}

	@Test
	public void excelExportWithoutUserAgentIsDelivered() throws Exception {
		// Without a User-Agent header the export is still sent, with the plain file name Demo.xls
		// in content-disposition.
		MockHttpServletResponse response = get("/excel/list/!Demo");
		assertEquals("application/vnd.ms-excel", response.getContentType());
		assertEquals("attachment; filename=Demo.xls", response.getHeader("content-disposition"));
	}

	@Test
	public void masterDetailTreeDetailPage() throws Exception {
		String page = html("/xml/detail/!DemoTree?Id=1");
		assertTrue(page, page.contains("<td data-name=\"Name\">First</td>") && page.contains("<td>Plan of First</td>"));
		page = html("/xml/detail/!DemoTree?Id=2");
		// Row 2 has no DEMOFILE rows, yet the DEMOFILE table is still rendered, just without
		// First's row.
		assertTrue(page, page.contains("data-table=\"DEMOFILE\"") && !page.contains("<td>Plan of First</td>"));
	}

	@Test
	public void xmlOutputDeclaresTheCharsetItIsSentIn() throws Exception {
		MockHttpServletResponse response = get("/xml/list/!Demo?_creater=xml");
		// The parser takes the encoding from the XML declaration, so the Chinese text reads back
		// correctly only if the declared charset matches the bytes actually sent.
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertTrue(xml.getDocumentElement().getTextContent().contains("修改"));
	}

	@Test
	public void freeMarkerMultiDetailAndErrorPage() throws Exception {
		String page = html("/xml/detail/!DemoPages?Id=1");
		assertTrue(page, page.contains("<td data-name=\"Remark\">Sample row</td>") && page.contains("<td>Plan of First</td>"));
		page = html("/xml/detail/!DemoPages?Id=2");
		assertTrue(page, page.contains("data-table=\"DEMOFILE\"") && !page.contains("<td>Plan of First</td>"));

		// The error page is made directly: the ExceptionSource carries an ErrorPageException whose
		// title and message errorpage.ftl prints, and doAction(null) supplies the data handed to
		// writePage.
		ExceptionSource source = new ExceptionSource("Demo", "WebModuleContentPage", "/creater/xml/list/!Demo",
				new ErrorPageException("不能查看", "没有这一行"));
		page = new FreeMarkerPageMaker("exception/errorpage.ftl").writePage(source, null, source.doAction(null)).getContent();
		assertTrue(page, page.contains("<h3>不能查看</h3>") && page.contains("没有这一行"));
	}

	@Test
	public void logOnReturnsToTheAddressWithItsQueryString() throws Exception {
		// An unlogged request is redirected to the logon, whose retUrl must hold the full original
		// address including its query string, URL-encoded as UTF-8.
		String logOn = get("/xml/list/!dingtalk/main?Name=Alp").getRedirectedUrl();
		assertTrue(logOn, logOn.endsWith("retUrl=" + URLEncoder.encode("http://localhost/creater/xml/list/!dingtalk/main?Name=Alp", "utf-8")));
	}

	@Test
	public void requestPageSendsAnUnloggedUserToTheLogOn() throws Exception {
		MockHttpServletRequest request = CreaterWebTestSupport.request("GET", "/xml/list/!Demo");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// SelvetRequestPage works inside the thread's HttpContext, so it is created first and
		// removed in finally even when the expected exception is thrown.
		HttpContext.createContext(request, response);
		try {
			// For an unlogged user loadPage must throw RedirectException; reaching fail() means it
			// returned normally.
			new SelvetRequestPage(request, response).loadPage();
			fail();
		} catch (RedirectException ex) {
			assertTrue(ex.getUrl(), ex.getUrl().contains("retUrl="));
		} finally {
			HttpContext.removeContext();
		}
	}

	@Test
	public void errorOfARequestWithoutAPageAnswersItsJsonpCallback() throws Exception {
		MockHttpServletRequest request = CreaterWebTestSupport.request("GET", "/xml/list/!Demo?jsonpcallback=shown");
		MockHttpServletResponse response = new MockHttpServletResponse();
		HttpContext.createContext(request, response);
		try {
			// Handled with no page object, the error is still written by JsonpPageMaker as a call
			// of the callback named in jsonpcallback, so the body starts with "shown(".
			new PageMakerExceptionHandler(new JsonpPageMaker()).handleException(new SelvetRequestPage(request, response),
					null, new ErrorPageException("不能查看", "没有这一行"));
		} finally {
			HttpContext.removeContext();
		}
		assertTrue(response.getContentAsString(), response.getContentAsString().startsWith("shown("));
	}
}
