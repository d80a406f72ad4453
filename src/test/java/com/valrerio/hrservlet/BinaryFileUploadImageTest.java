/*
 * Uploads a 3×2 PNG through hrServlet's binaryFileUpload for a report run by HrServletReportTest.
 * It takes the imgOutputServlet query from the url in the answer and fetches the image through
 * ImgOutputServlet, expecting the same bytes as image/png. An unknown key on the same cache must
 * give status 404 and a body starting with "error:".
 */
package com.valrerio.hrservlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.web.binaryFile.ImgOutputServlet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** An image put into a shown report through hrServlet's binaryFileUpload comes back from the imgOutputServlet url it answers. */
public class BinaryFileUploadImageTest {

	@BeforeClass
	public static void start() throws Exception {
		HrServletReportTest.startWithAReportInTheKnowledgeBase();
	}

	/**
	 * Splits the query on & and each pair on =. A value holding "=" keeps only its part before the
	 * second "=", and a pair without "=" throws ArrayIndexOutOfBoundsException. Values are added
	 * without URL decoding.
	 */
	static MockHttpServletResponse image(String query) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/HappyServer/imgOutputServlet");
		for (String pair : query.split("&")) {
			request.addParameter(pair.split("=")[0], pair.split("=")[1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new ImgOutputServlet().service(request, response);
		return response;
	}

	@Test
	public void uploadedImageIsShownFromTheReturnedUrl() throws Exception {
		String cacheId = HrServletReportTest.run(new StringBuilder());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3×2 RGB image with every pixel zero, encoded as PNG. These bytes are the expected
		// answer of the image request below.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		MockHttpServletRequest upload = HrServletTest.request("POST", "type", "action", "opt", "binaryFileUpload",
				"authId", HrServletReportTest.authId, "targetVolume", "dnsys", "cacheId", cacheId);
		upload.setContentType("multipart/form-data; boundary=b");
		// Multipart body built by hand with boundary "b" and one file part named "file".
		// ISO-8859-1 maps each byte to one char and back, so the PNG bytes pass through the String
		// unchanged.
		upload.setContent(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n"
				+ new String(png.toByteArray(), StandardCharsets.ISO_8859_1) + "\r\n--b--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		String answer = HrServletTest.call(upload).getContentAsString();

		Matcher url = Pattern.compile("'url':\"http://localhost:80/HappyServer/imgOutputServlet\\?([^\"]+)\"").matcher(answer);
		assertTrue(answer, url.find());
		MockHttpServletResponse shown = image(url.group(1));
		assertEquals("image/png", shown.getContentType());
		assertArrayEquals(png.toByteArray(), shown.getContentAsByteArray());
		MockHttpServletResponse unknown = image("key=nope&cacheId=" + cacheId);
		assertEquals(404, unknown.getStatus());
		assertTrue(unknown.getContentAsString().startsWith("error:"));
	}
}
