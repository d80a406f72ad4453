/*
 * Tests batch file creation against a running server. Class setup starts the server, logs in, and
 * uploads two small reports whose ids the tests share. One test batch-prints by report name with
 * an unknown entry and checks the progress count. A second exports both reports into one Excel
 * workbook and checks its cells, and a third checks that the next-file search stays running while
 * the test holds the report object's lock.
 */
package com.valrerio.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.batch.dnp.DataStructure4BatchPrint;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.BatchCreateDNPRequest;
import com.valrerio.knowledge.request.ExcelExportRequest;
import com.valrerio.knowledge.request.GetFileCreationProgressRequest;
import com.valrerio.knowledge.response.BatchReportsResponse;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** Batch print and batch Excel export of reports in the knowledge base (DNService). */
public class BatchFileCreationTest {

	/**
	 * Shared by all tests; it carries the admin session's auth id and the system volume set in
	 * startWithTwoReports.
	 */
	static Header header = new Header();
	static String northId;
	static String southId;

	@BeforeClass
	public static void startWithTwoReports() throws Exception {
		ServerTestSupport.start();
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(ServerTestSupport.login("administrator", "DataNew")));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		// North's A1 joins "Year " with the YEAR parameter and B2 doubles A2, so YEAR=2025 gives
		// Year 2025 and 240; South has no parameters and holds just 77.
		northId = upload("north", "North", "<Param name=\"YEAR\" type=\"0\" default=\"2024\"/>",
				"<Row index=\"1\"><Cell name=\"A1\" value=\"=&quot;Year &quot; &amp; @YEAR\"/></Row>"
						+ "<Row index=\"2\"><Cell name=\"A2\" value=\"120\"/><Cell name=\"B2\" value=\"=A2*2\"/></Row>");
		southId = upload("south", "South", "", "<Row index=\"1\"><Cell name=\"A1\" value=\"77\"/></Row>");
	}

	/**
	 * Wraps the parameters and rows in a Book with one sheet named after the alias, uploads it as
	 * name.hte and returns the id the server assigns.
	 */
	static String upload(String name, String alias, String params, String rows) throws Exception {
		byte[] hte = ("<Book name=\"" + alias + "\"><FileInfo mode=\"0\" reportType=\"1\"/><Params>" + params + "</Params>"
				+ "<Sheet name=\"" + alias + "\">" + rows + "</Sheet></Book>").getBytes("UTF-8");
		return ServerTestSupport.upload(header, name + ".hte", alias, null, hte).getReturnId();
	}

	@Test(timeout = 60000)
	public void batchPrintOfThreeReportsOneUnknownFinishesAndReturns() throws Exception {
		BatchCreateDNPRequest request = new BatchCreateDNPRequest();
		request.setUserId("1");
		request.setAllowErrorInJobList(true);
		request.setSynchronous(true);
		// Each entry asks for two files, one per parameter set split by |||, so three entries mean
		// six files. The assertions expect 4: two for each known report, with the unknown entry
		// allowed to fail through allowErrorInJobList.
		String[] reports = { "north", "unknown", "south" };
		DataStructure4BatchPrint[] files = new DataStructure4BatchPrint[reports.length];
		for (int i = 0; i < reports.length; i++) {
			files[i] = new DataStructure4BatchPrint();
			files[i].setReportId(reports[i]);
			files[i].setReportParamList("YEAR=2024|||YEAR=2025");
			files[i].setResultFileNameList("a;b");
			files[i].setResultFileParentFolderIdList("0;0");
			files[i].setResultFilePageWidthList("21;21");
			files[i].setResultFilePageHeightList("29;29");
		}
		request.setFileCreationStructures(files);
		BatchReportsResponse response = DNServer.getService().batchCreateFile(header, request);

		// The batch ran synchronously, so progress is read once and must already be complete.
		GetFileCreationProgressRequest progress = new GetFileCreationProgressRequest();
		progress.setUserId("1");
		progress.setIdentity(response.getIdentity());
		ProgressWitinUser done = DNServer.getService().getBatchFileOperationProgress(header, progress).getProgressWitinUser();
		assertEquals(4, done.getTotal());
		assertEquals(4, done.getCurProgress());
	}

	@Test(timeout = 60000)
	public void batchExportOfTwoReportsPutsTheirValuesOnTwoSheets() throws Exception {
		BatchReportFile north = new BatchReportFile();
		north.setReportId(northId);
		north.setReportParam("YEAR=2025");
		BatchReportFile south = new BatchReportFile();
		south.setReportId(southId);
		ExcelExportRequest request = new ExcelExportRequest();
		request.setUserId("1");
		request.setSynchronous(true);
		request.setTotalFileName("both");
		request.setCompressed(false);
		request.setReportFiles(new BatchReportFile[] { north, south });
		byte[] xls = DNServer.getService().batchExportFile(header, request).getResultData();

		// Without compression the result bytes are a plain .xls workbook. Sheets are looked up by
		// report alias, and rows and cells count from zero, so row 1 cell 1 is B2.
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls));
		assertEquals(2, book.getNumberOfSheets());
		assertEquals("Year 2025", book.getSheet("North").getRow(0).getCell(0).getStringCellValue());
		assertEquals(240, book.getSheet("North").getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals(77, book.getSheet("South").getRow(0).getCell(0).getNumericCellValue(), 0);
	}

	@Test(timeout = 60000)
	public void searchForTheNextFileWaitsForTheReportThatRegistersOne() throws Exception {
		final UserFileCreation user = new UserFileCreation("u", "i", null);
		ReportFileCreation report = user.getReportFileCreation("r");
		report.getResultFileCreation("f");
		Thread search = new Thread() {
			public void run() {
				user.searchNextResultFileCreation();
			}
		};
		// While this monitor is held the search thread must still be alive after 500 ms; the final
		// join returns only after the monitor is released, within the 60 s timeout.
		synchronized (report) {
			search.start();
			search.join(500);
			assertTrue(search.isAlive());
		}
		search.join();
	}
}
