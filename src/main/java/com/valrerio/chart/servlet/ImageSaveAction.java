package com.valrerio.chart.servlet;

import java.io.OutputStream;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Saves a chart picture on the user's machine: the page posts the chart's image as a data URL
 * ("image", e.g. data:image/png;base64,...) and a file name ("name", default "chart"), and gets
 * the decoded image back as a download. Browsers that cannot save a data URL themselves need
 * this round trip.
 */
public class ImageSaveAction extends Action {

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String image = request.getParameter("image");
		if (image == null || image.length() == 0) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "no image");
			return;
		}
		String contentType = "image/png";
		// Only a value starting with "data:" and holding a comma has its header cut off; any other
		// value is decoded whole as base64 and sent as PNG.
		int comma = image.indexOf(',');
		if (image.startsWith("data:") && comma > -1) {
			int semicolon = image.indexOf(';');
			// The semicolon must come after "data:" and before the comma, so "data:;base64,..." or
			// a header without ";" keeps the PNG type.
			if (semicolon > 5 && semicolon < comma) {
				contentType = image.substring(5, semicolon);
			}
			image = image.substring(comma + 1);
		}
		if (!contentType.startsWith("image/")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "not an image");
			return;
		}
		// The MIME decoder skips line breaks and other characters outside the base64 alphabet,
		// which posted form data may carry.
		byte[] bytes = Base64.getMimeDecoder().decode(image);
		String name = request.getParameter("name");
		// Only word characters, dash, dot and space, 1 to 100 of them, so the name cannot break
		// out of the quoted filename in the header; anything else becomes "chart".
		if (name == null || !name.matches("[\\w\\-. ]{1,100}")) {
			name = "chart";
		}
		// "image/jpeg" gives "jpg" and "image/png" gives "png".
		String extension = contentType.substring("image/".length()).replace("jpeg", "jpg");
		response.setContentType(contentType);
		response.setHeader("Content-Disposition", "attachment; filename=\"" + name + "." + extension + "\"");
		response.setContentLength(bytes.length);
		OutputStream out = response.getOutputStream();
		out.write(bytes);
		out.flush();
	}
}
