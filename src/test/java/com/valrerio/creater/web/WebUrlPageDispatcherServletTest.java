/*
 * Starts the shared framework once and exercises the Demo and DemoFile modules through the
 * dispatcher. json fails the test unless the status is 200 and the type is JSON. findByName scans
 * the DEMO rows of the list page, and insert posts a row and reads its id back by name. The tests
 * share one database, so names used for lookups must stay unique.
 */
package com.valrerio.creater.web;

import static com.valrerio.creater.web.CreaterWebTestSupport.get;
import static com.valrerio.creater.web.CreaterWebTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The creater framework's jobs through WebUrlPageDispatcherServlet, as WEB-INF/xml/Application.xml
 * and Module/*.xml configure them over the embedded database.
 */
public class WebUrlPageDispatcherServletTest {
	@BeforeClass
	public static void start() throws Exception {
		CreaterWebTestSupport.start();
	}

	private static JSONObject json(MockHttpServletResponse response) throws Exception {
		assertEquals(200, response.getStatus());
		// startsWith accepts a charset suffix, e.g. "application/json;charset=UTF-8".
		assertTrue(response.getContentType(), response.getContentType().startsWith("application/json"));
		return new JSONObject(response.getContentAsString());
	}

	private static JSONObject findByName(String name) throws Exception {
		// Only rows returned on this list page are searched; the first row with that Name is
		// returned, or null when none has it.
		JSONArray rows = json(get("/xml/list/!Demo")).getJSONArray("DEMO");
		for (int i = 0; i < rows.length(); i++) {
			if (name.equals(rows.getJSONObject(i).getString("Name"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static int insert(String name, String remark) throws Exception {
		// Id is posted empty and the new id is found through findByName, so a second row with the
		// same name would confuse the lookup.
		json(post("/xml/insert/!Demo", "{\"DEMO\":[{\"Id\":\"\",\"Name\":\"" + name + "\",\"Remark\":\"" + remark + "\"}]}"));
		return findByName(name).getInt("Id");
	}

	@Test
	public void listPageOfTableAsJson() throws Exception {
		JSONObject list = json(get("/xml/list/!Demo"));
		assertEquals("Sample row", findByName("First").getString("Remark"));
		// TotalCount must equal the number of rows returned, so the whole DEMO table is expected
		// to fit on one page.
		assertEquals(list.getJSONArray("DEMO").length(), list.getJSONArray("Count").getJSONObject(0).getInt("TotalCount"));
	}

	@Test
	public void detailPage() throws Exception {
		// The seeded row First must have Id 1.
		JSONArray rows = json(get("/xml/detail/!Demo?Id=1")).getJSONArray("DEMO");
		assertEquals(1, rows.length());
		assertEquals("First", rows.getJSONObject(0).getString("Name"));
	}

	@Test
	public void insertPostedAndReadBack() throws Exception {
		int id = insert("Inserted", "posted");
		JSONObject row = json(get("/xml/detail/!Demo?Id=" + id)).getJSONArray("DEMO").getJSONObject(0);
		assertEquals("posted", row.getString("Remark"));
	}

	@Test
	public void updateAndDelete() throws Exception {
		int id = insert("ToChange", "before");
		// The id is given both in the query string and in the posted row. Afterwards no row may
		// still carry the old name.
		json(post("/xml/update/!Demo?Id=" + id, "{\"DEMO\":[{\"Id\":" + id + ",\"Name\":\"Changed\",\"Remark\":\"after\"}]}"));
		assertEquals("after", findByName("Changed").getString("Remark"));
		assertNull(findByName("ToChange"));
		// Deleting is done with a GET.
		json(get("/xml/delete/!Demo?Id=" + id));
		assertNull(findByName("Changed"));
	}

	@Test
	public void uploadAndDownload() throws Exception {
		String boundary = "----creater";
		// A hand-built multipart body with CRLF line ends and a single file part named "file"; the
		// closing boundary ends in "--".
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"hello.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nhello upload\r\n--" + boundary + "--\r\n";
		MockHttpServletRequest request = CreaterWebTestSupport.request("POST", "/source/list/!upload");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.getBytes("UTF-8"));
		// The FileName, ContentType, FileSize and ServerPath that the upload answers with are
		// copied into the new DEMOFILE row.
		JSONObject upload = json(CreaterWebTestSupport.send(request)).getJSONObject("UploadInfo");
		assertEquals("hello.txt", upload.getString("FileName"));

		json(post("/xml/insert/!DemoFile", new JSONObject().put("DEMOFILE", new JSONArray().put(new JSONObject()
				.put("Id", "").put("Title", "upload").put("FileName", upload.getString("FileName"))
				.put("ContentType", upload.getString("ContentType")).put("FileSize", upload.getString("FileSize"))
				.put("ServerPath", upload.getString("ServerPath")))).toString()));
		JSONArray files = json(get("/xml/list/!DemoFile")).getJSONArray("DEMOFILE");
		// The download id is the Content value of the last listed DEMOFILE row; the request also
		// carries a browser User-Agent header.
		MockHttpServletRequest download = CreaterWebTestSupport.request("GET", "/source/list/!download?NoFileName=false&Cache=false&Id="
				+ files.getJSONObject(files.length() - 1).get("Content"));
		download.addHeader("User-Agent", "Mozilla/5.0");
		MockHttpServletResponse file = CreaterWebTestSupport.send(download);
		assertEquals("text/plain", file.getContentType());
		assertTrue(file.getHeader("content-disposition"), file.getHeader("content-disposition").contains("hello.txt"));
		assertEquals("hello upload", file.getContentAsString());
	}

	@Test
	public void missingSourceAnsweredByConfiguredExceptionHandler() throws Exception {
		// A missing module still answers 200 with JSON, because json() asserts that; Type and
		// Source come from the configured handler.
		JSONObject error = json(get("/xml/list/!NoSuchModule"));
		assertEquals("java.io.FileNotFoundException", error.getString("Type"));
		assertEquals("NoSuchModule", error.getString("Source"));
	}

	@Test
	public void traceListsPlugIns() throws Exception {
		MockHttpServletResponse factories = get("/source/list/!trace");
		assertEquals(200, factories.getStatus());
		// The trace of the list lists factory names, one of which is _datanew_module_creator.
		assertTrue(factories.getContentAsString().contains("_datanew_module_creator"));
		// Tracing CCode with a factory Name lists that factory's creator classes, among them
		// XmlModuleCreator.
		String creators = get("/source/CCode/!trace?Name=_datanew_module_creator").getContentAsString();
		assertTrue(creators, creators.contains(XmlModuleCreator.class.getName()));
	}
}
