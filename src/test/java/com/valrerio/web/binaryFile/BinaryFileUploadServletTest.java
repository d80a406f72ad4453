/*
 * Posts hand-built multipart bodies to BinaryFileUploadServlet under the context path
 * /HappyServer. Each answer is checked as text, along with what lands in the static
 * CacheManager.BINARYFILE. The three posts share one servlet and that cache, so each key (k1, the
 * generated one, k2) is looked up right after its own call. The content is the 17 bytes of
 * "quarterly figures", so the size limits of 100 and 5 fall on either side of it.
 */
package com.valrerio.web.binaryFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.excel.common.cache.CacheManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

public class BinaryFileUploadServletTest {

	/**
	 * The query goes in twice: as the raw query string and, pair by pair, as parameters, since the
	 * mock request keeps the two apart. Every pair must have "=" with a value after it, as
	 * split("=")[1] reads that value.
	 */
	private static MockHttpServletRequest upload(MockServletContext context, String query, byte[] file) {
		String boundary = "----upload";
		// The closing delimiter is the boundary followed by two dashes, as multipart requires; the
		// part's Content-Type is text/plain.
		String body = "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"C:\\docs\\report.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + new String(file, StandardCharsets.ISO_8859_1) + "\r\n"
				+ "--" + boundary + "--\r\n";
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/HappyServer/binaryFileUploadServlet");
		// Both the context and the request carry /HappyServer, and it shows up in the returned
		// url.
		request.setContextPath("/HappyServer");
		request.setQueryString(query);
		for (String pair : query.split("&")) {
			request.addParameter(pair.split("=")[0], pair.split("=")[1]);
		}
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.getBytes(StandardCharsets.ISO_8859_1));
		return request;
	}

	@Test
	public void uploadedFileIsCachedUnderItsKeyAndItsDownloadUrlReturned() throws Exception {
		Path webRoot = Files.createTempDirectory("webroot");
		MockServletContext context = new MockServletContext(webRoot.toUri().toString(), new FileSystemResourceLoader());
		context.setContextPath("/HappyServer");
		BinaryFileUploadServlet servlet = new BinaryFileUploadServlet();
		servlet.init(new MockServletConfig(context));

		byte[] content = "quarterly figures".getBytes(StandardCharsets.UTF_8);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// With key=k1 and needLinkUrl=true, the answer names the download url with exactly that
		// key and no type parameter.
		servlet.doPost(upload(context, "key=k1&needLinkUrl=true", content), response);

		assertEquals("{success:true, url:'http://localhost:80/HappyServer/binaryFileDownloadServlet?key=k1'}",
				response.getContentAsString().trim());
		// The cache holds the upload as an InputStream, read here back to its text.
		assertEquals("quarterly figures",
				new String(IOUtils.toByteArray((InputStream) CacheManager.BINARYFILE.get("k1")), StandardCharsets.UTF_8));

		// Without a key one is made; the url then carries the content type too.
		response = new MockHttpServletResponse();
		// With no key, one is made up of hex digits and dashes, and the url gains type=text/plain
		// from the part's Content-Type. A fileSizeMax of 100 lies above the 17 bytes, so this
		// upload is accepted.
		servlet.doPost(upload(context, "fileSizeMax=100", content), response);
		Matcher m = Pattern.compile("\\?key=([-0-9a-f]+)&type=text/plain'\\}").matcher(response.getContentAsString());
		assertTrue(response.getContentAsString(), m.find());
		assertTrue(CacheManager.BINARYFILE.containsKey(m.group(1)));

		// A file over fileSizeMax is refused.
		response = new MockHttpServletResponse();
		// A fileSizeMax of 5 is below the 17 bytes, so the answer starts with success:false and k2
		// never enters the cache.
		servlet.doPost(upload(context, "key=k2&fileSizeMax=5", content), response);
		assertTrue(response.getContentAsString(), response.getContentAsString().startsWith("{success:false"));
		assertTrue(!CacheManager.BINARYFILE.containsKey("k2"));
	}
}
