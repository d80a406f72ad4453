/*
 * Creates one HrServlet with a mock config and drives it with mock requests that look like a
 * desktop browser calling /HappyServer/hrServlet. request, call and get are also used by
 * HrServletReportTest, so start must run before them. The tests cover an unknown action,
 * UserExtendServlet's action list, the toolbars, scripts and images from the templates, and Excel
 * analysis and import through hand-built multipart bodies.
 */
package com.valrerio.hrservlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallaNo.common.UserExtendServlet;
import com.valrerio.hrservlet.web.TopToolbar;

import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/** hrServlet's jobs that need no knowledge base: resources, pages, the toolbar, the Excel import and its errors. */
public class HrServletTest {

	/**
	 * Single instance shared with HrServletReportTest; it is null until start runs, so calling
	 * call before then throws NullPointerException.
	 */
	static HrServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		servlet = new HrServlet();
		servlet.init(new MockServletConfig(new MockServletContext()));
	}

	/**
	 * params are name/value pairs, as in HrServletReportTest.get. The fixed desktop User-Agent
	 * makes pages report mobileClient "false" unless a test replaces it.
	 */
	static MockHttpServletRequest request(String method, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest(method, "/HappyServer/hrServlet");
		request.setContextPath("/HappyServer");
		request.setServletPath("/hrServlet");
		request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0) Chrome/120.0");
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	static MockHttpServletResponse call(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// service dispatches on the request's method, so the same helper serves both GET and POST,
		// and each call gets a fresh response.
		servlet.service(request, response);
		return response;
	}

	static MockHttpServletResponse get(String... params) throws Exception {
		return call(request("GET", params));
	}

	@Test
	public void actionThatHrActionsDoesNotNameIsAnsweredWithTheErrorPage() throws Exception {
		// An action name not in the list sets the error header to "true" and echoes the name in
		// the body.
		MockHttpServletResponse response = get("type", "action", "opt", "noSuchAction");
		assertEquals("true", response.getHeader("error"));
		assertTrue(response.getContentAsString().contains("noSuchAction"));
	}

	@Test
	public void userExtendRunsNoActionClassThatItsActionListDoesNotName() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The toolbar class is named directly through actionClass; since UserExtendServlet does
		// not run it, the body stays empty.
		new UserExtendServlet().service(request("GET", "actionClass", TopToolbar.class.getName(), "toolbarString", "query"),
				response);
		assertEquals("", response.getContentAsString());
	}

	@Test
	public void toolbarDropsSaveFromAReadOnlyReportAndAddsAbout() throws Exception {
		// reportWriteable decides whether the save button appears, and the about button is added
		// in both cases.
		String writeable = get("type", "action", "opt", "reportToolbar", "reportWriteable", "true",
				"toolbarString", "save|export").getContentAsString();
		assertTrue(writeable, writeable.contains("ER.cmd('save')") && writeable.contains("ER.cmd('excel')"));
		assertTrue(writeable, writeable.contains("ER.cmd('about')"));

		String readOnly = get("type", "action", "opt", "reportToolbar", "reportWriteable", "false",
				"toolbarString", "save|export").getContentAsString();
		assertFalse(readOnly, readOnly.contains("ER.cmd('save')"));
		assertTrue(readOnly, readOnly.contains("ER.cmd('excel')") && readOnly.contains("ER.cmd('about')"));

		// The topToolbar puts a separator (er-sep) between the two commands of "query|print".
		String top = get("type", "action", "opt", "topToolbar", "toolbarString", "query|print").getContentAsString();
		assertTrue(top, top.contains("ER.cmd('query')") && top.contains("er-sep") && top.contains("ER.cmd('print')"));
	}

	@Test
	public void scriptsStylesImagesAndPagesComeFromTheTemplates() throws Exception {
		// type picks the kind of resource and opt its path under the templates.
		assertTrue(get("type", "js", "opt", "js/report.js").getContentAsString().contains("var ER"));
		MockHttpServletResponse css = get("type", "css", "opt", "css/report.css");
		assertEquals("text/css;charset=UTF-8", css.getContentType());
		assertTrue(css.getContentAsString().contains(".er-toolbar"));
		// The image is checked by its first six bytes; ISO-8859-1 maps each byte to one character.
		assertEquals("GIF89a", new String(get("type", "img", "opt", "images/up2.gif").getContentAsByteArray(), 0, 6, "ISO-8859-1"));
		// A path that climbs out with ../ gets an empty body.
		assertEquals(0, get("type", "js", "opt", "../hr_actions.xml").getContentAsByteArray().length);
		// type ftl renders the example page with the context path in the form action and the
		// authId in a field.
		String example = get("type", "ftl", "authId", "a1").getContentAsString();
		assertTrue(example, example.contains("action=\"/HappyServer/hrServlet\"") && example.contains("value=\"a1\""));
	}

	@Test
	public void excelFileIsAnalysedAndItsCellsImportedByName() throws Exception {
		// A header row followed by one data row, North and 12.0, written to bytes as an .xls file.
		HSSFWorkbook book = new HSSFWorkbook();
		Sheet sheet = book.createSheet("Sales");
		Row row = sheet.createRow(0);
		row.createCell(0).setCellValue("Region");
		row.createCell(1).setCellValue("Amount");
		row = sheet.createRow(1);
		row.createCell(0).setCellValue("North");
		row.createCell(1).setCellValue(12.0);
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		book.write(xls);

		// excelAnalysis answers with JSON naming the sheets.
		String analysis = call(upload(xls.toByteArray(), "opt", "excelAnalysis")).getContentAsString();
		assertTrue(analysis, analysis.startsWith("{\"success\":true") && analysis.contains("\"sheetName\":\"Sales\""));

		// impStartTr "2" starts at the second row, so only North and 12 are imported, under keys
		// S_1_A2 and S_1_B2; the number 12.0 comes back as "12".
		MockHttpServletRequest imp = upload(xls.toByteArray(), "opt", "excelImp", "colHasCtrl", "1", "sheetName_", "Sales",
				"impStartTr", "2");
		String imported = call(imp).getContentAsString();
		assertTrue(imported, imported.startsWith("{success:true,data:[[{\"S_1_A2\":\"North\"},{\"S_1_B2\":\"12\"}]"));

		// Without a file part the import must answer success:false.
		String failed = call(upload(null, "opt", "excelImp", "colHasCtrl", "1")).getContentAsString();
		assertTrue(failed, failed.contains("success:false"));
	}

	@Test
	public void textFormulaAndARowWithOnlyAFarCellAreAnalysedAndImported() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		Sheet sheet = book.createSheet("Sales");
		Row row = sheet.createRow(0);
		row.createCell(0).setCellValue("North");
		row.createCell(1).setCellFormula("A1&\"!\"");
		// Evaluating the formula stores its result in the cell, so the file carries "North!" as
		// the value that analysis and import report.
		book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(row.getCell(1));
		// Row 1 has only cell 11, so columns A to K are missing; the "[," check shows the analysis
		// leaves no empty element for them.
		sheet.createRow(1).createCell(11).setCellValue(5.0);
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		book.write(xls);

		String analysis = call(upload(xls.toByteArray(), "opt", "excelAnalysis")).getContentAsString();
		assertTrue(analysis, analysis.contains("\"val\":\"North!\"") && !analysis.contains("[,"));
		String imported = call(upload(xls.toByteArray(), "opt", "excelImp", "colHasCtrl", "1", "sheetName_", "Sales",
				"impStartTr", "1")).getContentAsString();
		assertTrue(imported, imported.startsWith("{success:true,data:[[{\"S_1_A1\":\"North\"},{\"S_1_B1\":\"North!\"}]"));
		// No sheet named Costs exists in the book, so the import fails.
		String noSheet = call(upload(xls.toByteArray(), "opt", "excelImp", "colHasCtrl", "1", "sheetName_", "Costs"))
				.getContentAsString();
		assertTrue(noSheet, noSheet.startsWith("{success:false"));
	}

	/** A multipart POST: type and the query parameters in the address, the form fields and the file in the body. */
	static MockHttpServletRequest upload(byte[] file, String... params) throws Exception {
		// params[0] and params[1] go into the address beside type=action; the remaining pairs
		// become body parts.
		MockHttpServletRequest request = request("POST", "type", "action", params[0], params[1]);
		String boundary = "hrServletTestBoundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 2; i < params.length; i += 2) {
			// colHasCtrl stays a query parameter instead of a form field.
			if (params[i].equals("colHasCtrl")) {
				request.addParameter(params[i], params[i + 1]);
				continue;
			}
			// Each field is a part made of a boundary line, a Content-Disposition header, a blank
			// line, the value and CRLF.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n" + params[i + 1]
					+ "\r\n").getBytes("UTF-8"));
		}
		// A null file leaves out the file part, which is the case the failure check needs.
		if (file != null) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sales.xls\"\r\n"
					+ "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes("UTF-8"));
			body.write(file);
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends in "--". The content type names the same boundary so the body
		// can be split into parts.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.toByteArray());
		return request;
	}
}
