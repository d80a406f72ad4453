/*
 * Drives ResourceProcessor with mock requests posted to /chart/imageSave and checks the reply. The
 * helper post adds the image and name parameters only when they are non-null, so a test can leave
 * either out. The tests then read the content type, the Content-Disposition header, the body bytes
 * or the status.
 */
package com.valrerio.chart.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ResourceProcessorTest {

	private static MockHttpServletResponse post(String image, String name) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/chart/imageSave");
		// The mock request does not split its URI into servlet path and path info, so both are set
		// by hand; the processor then sees "/imageSave" as path info.
		request.setServletPath("/chart");
		request.setPathInfo("/imageSave");
		if (image != null) {
			request.addParameter("image", image);
		}
		if (name != null) {
			request.addParameter("name", name);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new ResourceProcessor().process(request, response);
		return response;
	}

	@Test
	public void postedChartImageComesBackAsADownload() throws Exception {
		// The bytes start with the PNG signature byte and "PNG", then arbitrary payload bytes.
		// They must come back unchanged once the data URL is decoded.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		MockHttpServletResponse response = post("data:image/png;base64," + Base64.getEncoder().encodeToString(png),
				"sales");

		assertEquals("image/png", response.getContentType());
		assertEquals("attachment; filename=\"sales.png\"", response.getHeader("Content-Disposition"));
		assertArrayEquals(png, response.getContentAsByteArray());
	}

	@Test
	public void missingOrNonImageDataIsRefused() throws Exception {
		assertEquals(400, post(null, null).getStatus());
		// The payload is valid Base64, yet the text/html type in the data URL alone earns a 400.
		assertEquals(400, post("data:text/html;base64,PGI+", null).getStatus());
		// a file name that could break the header falls back to "chart"
		MockHttpServletResponse response = post(Base64.getEncoder().encodeToString(new byte[] { 1 }), "a\"b");
		assertEquals("attachment; filename=\"chart.png\"", response.getHeader("Content-Disposition"));
	}
}
