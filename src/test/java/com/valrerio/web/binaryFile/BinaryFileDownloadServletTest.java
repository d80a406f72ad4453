/*
 * Sends files through BinaryFileDownloadServlet from two sources. One is a multipart POST to
 * BinaryFileUploadServlet; the other is a binary column of report data that DataSet.getDatas turns
 * into a url. Each test fetches the url it was handed through get, compares the bytes, and checks
 * that an unknown key gets 404.
 */
package com.valrerio.web.binaryFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.data.Field;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.excel.ercache.ErCache;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/** Files handed out by the upload servlet and by report data come back from the url they were given. */
public class BinaryFileDownloadServletTest {

	/** GET url (path and query) through the download servlet. */
	static MockHttpServletResponse get(String url) throws Exception {
		// The path is the url with its query cut off. The query is then added as parameters by
		// hand, since the mock request does not parse one out of the path.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", url.replaceAll("\\?.*", ""));
		for (String pair : url.replaceAll(".*\\?", "").split("&")) {
			// The limit of 2 keeps any "=" inside a value, and each value is URL-decoded once, as
			// a container would do.
			String[] nv = pair.split("=", 2);
			request.addParameter(nv[0], URLDecoder.decode(nv[1], "UTF-8"));
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new BinaryFileDownloadServlet().service(request, response);
		return response;
	}

	@Test
	public void uploadedFileComesBackByteForByteFromItsUrlEachTime() throws Exception {
		// The servlets get a temporary directory as the web root of the mock context.
		MockServletContext context = new MockServletContext(Files.createTempDirectory("webroot").toUri().toString(), new FileSystemResourceLoader());
		BinaryFileUploadServlet upload = new BinaryFileUploadServlet();
		upload.init(new MockServletConfig(context));
		// The 256 bytes hold every value from 0 to 255 once, so any byte lost or changed in the
		// multipart handling breaks the comparison.
		byte[] file = new byte[256];
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) i;
		}
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/binaryFileUploadServlet");
		request.setContentType("multipart/form-data; boundary=b");
		// ISO-8859-1 maps each byte from 0 to 255 to one char and back, so the raw bytes survive
		// being put inside the string body.
		request.setContent(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.bin\"\r\nContent-Type: image/png\r\n\r\n"
				+ new String(file, StandardCharsets.ISO_8859_1) + "\r\n--b--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		MockHttpServletResponse answer = new MockHttpServletResponse();
		upload.doPost(request, answer);
		Matcher url = Pattern.compile("url:'http://localhost:80(/binaryFileDownloadServlet\\?[^']+)'").matcher(answer.getContentAsString());
		assertTrue(answer.getContentAsString(), url.find());

		// Downloading twice shows that the first download does not use up the cached file.
		for (int i = 0; i < 2; i++) {
			MockHttpServletResponse download = get(url.group(1));
			assertEquals("image/png", download.getContentType());
			assertArrayEquals(file, download.getContentAsByteArray());
		}
		MockHttpServletResponse unknown = get("/binaryFileDownloadServlet?key=nope");
		assertEquals(404, unknown.getStatus());
		assertTrue(unknown.getContentAsString().startsWith("error:"));
	}

	@Test
	public void binaryColumnOfReportDataIsDownloadedUnderItsFileName() throws Exception {
		// The ErCache gets its id from the "demo" manager's register and is cached under that same
		// id before getDatas is handed it.
		ReportCacheManager cacheMgr = ReportCacheManager.getInstance("demo");
		ErCache erCache = new ErCache();
		erCache.setCacheId(cacheMgr.register());
		cacheMgr.cacheObject(erCache.getCacheId(), erCache);
		byte[] file = "contract text".getBytes(StandardCharsets.UTF_8);
		DataSet data = new DataSet(new Field[] { new Field("DOC", "DOC", "ds", 99) }, new Object[][] { { file } });

		// getDatas is called with 2 and the file name 合同; the one cell of the one row comes back
		// as the download url of the bytes.
		String url = data.getDatas(2, "合同", erCache)[0][0];
		MockHttpServletResponse download = get(url);
		assertArrayEquals(file, download.getContentAsByteArray());
		// The file name is sent percent-encoded as UTF-8: 合同 is two characters of three bytes
		// each, which gives %E5%90%88%E5%90%8C.
		assertTrue(download.getHeader("Content-Disposition"), download.getHeader("Content-Disposition").startsWith("attachment;filename=%E5%90%88%E5%90%8C;"));
		// Only the key is swapped, so a 404 here comes from the unknown key alone.
		assertEquals(404, get(url.replaceAll("key=[^&]+", "key=nope")).getStatus());
	}
}
