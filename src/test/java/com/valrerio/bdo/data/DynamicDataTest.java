/*
 * Serves data files over a local HTTP server and checks that business data objects of the dynamic
 * type read them into rows. All contexts are registered before the server starts once for the
 * class and stop when the class ends. The read helper writes a minimal object XML whose URL points
 * at one served path, reads it under volume "dyn" and asks its dynamic data for rows. Further
 * tests drive TxtData directly from bytes, and others check that bad charsets, cut-off bodies, a
 * missing file and the array result type give an error or null, not partial rows.
 */
package com.valrerio.bdo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.valrerio.bdo.BDOXmlReaderWriter;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.knowledge.privilege.Header;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Business data objects of the dynamic type (2) read from their XML take their rows from a URL, as
 * TXT, JSON, XML or Excel; the first row holds the field names.
 */
public class DynamicDataTest {
	/**
	 * Shared by every test; created and started once, stopped after the last test.
	 */
	private static HttpServer server;

	@BeforeClass
	public static void serveData() throws Exception {
		// Port 0 lets the system pick a free port, which read takes back from the server's
		// address.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serve("/regions.txt", "ID,NAME\n1,East\n2,West\n");
		// The second object lists NAME before ID, yet the expected row is 2, West, so values are
		// matched by key, not by position.
		serve("/regions.json", "[{\"ID\":\"1\",\"NAME\":\"East\"},{\"NAME\":\"West\",\"ID\":\"2\"}]");
		serve("/regions.xml", "<data><fields><f>ID</f><f>NAME</f></fields>"
				+ "<r><c>1</c><c>East</c></r><r><c>2</c><c>West</c></r></data>");
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		WritableWorkbook book = Workbook.createWorkbook(xls);
		WritableSheet sheet = book.createSheet("regions", 0);
		String[][] cells = { { "ID", "NAME" }, { "1", "East" }, { "2", "West" } };
		for (int r = 0; r < cells.length; r++) {
			sheet.addCell(new Label(0, r, cells[r][0]));
			sheet.addCell(new Label(1, r, cells[r][1]));
		}
		book.write();
		book.close();
		serve("/regions.xls", xls.toByteArray());
		// A second workbook whose first sheet, "notes", is empty and whose data sits on the second
		// sheet.
		xls = new ByteArrayOutputStream();
		book = Workbook.createWorkbook(xls);
		book.createSheet("notes", 0);
		sheet = book.createSheet("regions", 1);
		for (int r = 0; r < cells.length; r++) {
			sheet.addCell(new Label(0, r, cells[r][0]));
			sheet.addCell(new Label(1, r, cells[r][1]));
		}
		book.write();
		book.close();
		serve("/notes-first.xls", xls.toByteArray());
		// A JSON body that stops in mid-object, used for the error test.
		serve("/cut-off", "[{\"ID\":\"1\",\"NAME\":\"East\"},{\"NAME\":");
		// Started only after every context exists, so no request meets a missing handler.
		server.start();
	}

	private static void serve(String path, String body) {
		serve(path, body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sends the fixed bytes with their exact length and closes the body, which ends the exchange.
	 */
	private static void serve(String path, final byte[] bytes) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/**
	 * resultType picks the format, file the served path, and typeElement adds that format's own
	 * settings inside DynamicData.
	 */
	private List<List<String>> read(String resultType, String file, String typeElement) throws Exception {
		String xml = "<BDO Version=\"1.0\"><Common Type=\"2\" Id=\"7\" Name=\"regions\"/>"
				+ "<DataSources Count=\"0\"/><DataSourceJoins Count=\"0\"/>"
				+ "<DynamicData><IsWrite>false</IsWrite><GetDataType>0</GetDataType><ResultDataType>" + resultType
				+ "</ResultDataType><URL>http://localhost:" + server.getAddress().getPort() + "/" + file + "</URL>"
				+ "<CharsetName>UTF-8</CharsetName>" + typeElement + "</DynamicData></BDO>";
		BusinessDataObject bdo = new BusinessDataObject();
		BDOXmlReaderWriter.getInstance().read(bdo, "dyn", new SAXBuilder().build(new StringReader(xml)));
		Header header = new Header();
		header.setTargetVolume("dyn");
		return bdo.getDynamicData().readData(header, null);
	}

	@Test
	public void rowsFromTxtJsonXmlAndExcel() throws Exception {
		// As in a running server, the Excel data class is loaded before the others.
		Class.forName(ExcelData.class.getName());
		List<List<String>> expected = Arrays.asList(Arrays.asList("ID", "NAME"), Arrays.asList("1", "East"),
				Arrays.asList("2", "West"));
		assertEquals(expected, read("0", "regions.txt",
				"<TXT><Separator>,</Separator><FirstLineHasFileds>true</FirstLineHasFileds></TXT>"));
		assertEquals(expected, read("3", "regions.json", ""));
		assertEquals(expected, read("2", "regions.xml", "<XML><FieldsNode>fields</FieldsNode><DataNode>r</DataNode></XML>"));
		// FieldRow 1 names the first row as the field row.
		assertEquals(expected, read("1", "regions.xls", "<Excel><FieldRow>1</FieldRow></Excel>"));
		// An empty sheet before the data sheet is passed over.
		assertEquals(expected, read("1", "notes-first.xls", "<Excel><FieldRow>1</FieldRow></Excel>"));
	}

	@Test
	public void txtWithoutAFieldLineSkipsItsFirstLineOnEveryRead() throws Exception {
		// The first constructor argument is false here, unlike the other TxtData tests where it is
		// true.
		TxtData txt = new TxtData(false, ",");
		txt.list4Byte("ID,NAME\n1,East\n".getBytes(StandardCharsets.UTF_8));
		List<List<String>> expected = Arrays.asList(Arrays.asList("1", "East"));
		assertEquals(expected, txt.readData(new Header(), null));
		// The second read must return the same single row, so skipping the first line does not
		// build up from one read to the next.
		assertEquals(expected, txt.readData(new Header(), null));
	}

	@Test
	public void txtIsDecodedInItsConfiguredCharset() throws Exception {
		TxtData txt = new TxtData(true, ",");
		txt.setCharsetName("GBK");
		// The bytes are GBK-encoded; decoding them as UTF-8 would not give back the Chinese name.
		txt.list4Byte("ID,NAME\n1,华东\n".getBytes("GBK"));
		assertEquals(Arrays.asList(Arrays.asList("ID", "NAME"), Arrays.asList("1", "华东")),
				txt.readData(new Header(), null));
	}

	@Test
	public void dataThatCannotBeReadIsAnErrorNotAnEmptyOrPartialList() throws Exception {
		TxtData txt = new TxtData(true, ",");
		// An unknown charset must throw UnsupportedEncodingException rather than yield an empty
		// list.
		txt.setCharsetName("no-such-charset");
		txt.list4Byte("ID,NAME\n1,East\n".getBytes(StandardCharsets.UTF_8));
		try {
			txt.readData(new Header(), null);
			fail("txt");
		} catch (UnsupportedEncodingException e) {
		}
		// Each pair is a result type and its settings: JSON, XML and Excel, all read from the
		// cut-off body; each must throw.
		String[][] types = { { "3", "" }, { "2", "<XML><FieldsNode>fields</FieldsNode><DataNode>r</DataNode></XML>" },
				{ "1", "<Excel><FieldRow>1</FieldRow></Excel>" } };
		for (String[] type : types) {
			try {
				read(type[0], "cut-off", type[1]);
				fail(type[0]);
			} catch (Exception e) {
			}
		}
	}

	@Test
	public void anObjectOfTheArrayResultTypeReadsWithoutRows() throws Exception {
		// Result type 4 reads to null, not to a list.
		assertNull(read("4", "regions.txt", ""));
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingFileAtTheUrlIsAnError() throws Exception {
		// The server has no context for this path and answers 404; the test expects that to
		// surface as FileNotFoundException.
		read("0", "missing.txt", "<TXT><Separator>,</Separator></TXT>");
	}
}
