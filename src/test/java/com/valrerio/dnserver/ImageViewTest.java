/*
 * Uploads a 3x2 PNG as a portal image through a hand-built multipart request, finds its id in the
 * image list and sets it as the tenant logo. It then reads the login page for the imageView link
 * and fetches that link with ImageViewServlet. The fetched bytes must equal the uploaded PNG, and
 * an unknown res must give 404.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.http.protal.resFileOutput.ImageViewServlet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** A logo added to the portal's images and set as the tenant's logo is shown through imageView on the login page. */
public class ImageViewTest {

	@Test
	public void tenantLogoFromThePortalImagesIsShownOnTheLoginPage() throws Exception {
		ServerTestSupport.start();
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The part header is written as ISO-8859-1 so each character is one byte; its boundary b
		// must match the Content-Type set below.
		png.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"logo.png\"\r\nContent-Type: image/png\r\n\r\n"
				.getBytes(StandardCharsets.ISO_8859_1));
		// Stream size before the PNG, so the image bytes alone can be cut out once written.
		int start = png.size();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// Copies only the PNG bytes, from start to the current size, before the closing boundary
		// is appended; these are the bytes the servlet must return.
		byte[] image = java.util.Arrays.copyOfRange(png.toByteArray(), start, png.size());
		png.write("\r\n--b--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		MockHttpServletRequest add = ServerTestSupport.request(session, "userDataEx", "type", "image", "op", "add", "objType", "1",
				"name", "logo", "alias", "Logo");
		add.setContentType("multipart/form-data; boundary=b");
		add.setContent(png.toByteArray());
		MockHttpServletResponse added = new MockHttpServletResponse();
		// Sent straight to the dispatcher because the multipart body is set by hand.
		ServerTestSupport.dispatcher.service(add, added);
		assertTrue(added.getContentAsString(), added.getContentAsString().contains("\"success\":true"));
		String list = ServerTestSupport.portal(session, "userData", "op", "query", "type", "imageList", "level", "2").getContentAsString();
		// Takes the id from the JSON list by matching the name, alias and id keys in exactly this
		// order and spacing.
		Matcher id = Pattern.compile("\"name\":\"logo\",\"alias\":\"Logo\",\"id\":\"([^\"]+)\"").matcher(list);
		assertTrue(list, id.find());
		// The reply is not checked; the login-page link found next shows whether the edit took
		// effect.
		ServerTestSupport.portal(session, "userData", "op", "edit", "type", "tenantInfo", "logo", id.group(1));

		// A null session gives the page a logged-out visitor sees.
		String login = ServerTestSupport.portal(null, "login").getContentAsString();
		Matcher src = Pattern.compile("<img src=\"imageView\\?type=imgRes&res=([^\"]+)\"").matcher(login);
		assertTrue(login, src.find());
		MockHttpServletResponse logo = view(src.group(1));
		assertEquals("image/png", logo.getContentType());
		assertArrayEquals(image, logo.getContentAsByteArray());
		// A res that names no image answers status 404.
		assertEquals(404, view("nope").getStatus());
	}

	private static MockHttpServletResponse view(String res) throws Exception {
		MockHttpServletRequest request = ServerTestSupport.request(null, "imageView", "type", "imgRes", "res", res);
		request.setMethod("GET");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new ImageViewServlet().service(request, response);
		return response;
	}
}
