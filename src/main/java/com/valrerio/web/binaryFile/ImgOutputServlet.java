/*
 * Returns a report-cache image, or a file when storeType asks for one, for display. It reuses the
 * download servlet's lookup and 404 reply, but guesses the content type from the leading bytes
 * instead of taking it from the request, and sets no download file name.
 */
package com.valrerio.web.binaryFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 输出报表缓存（cacheId）中key对应的图片（storeType=1时为文件），供页面显示
 */
public class ImgOutputServlet extends HttpServlet{

	private static final long serialVersionUID = -4386722190346270716L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		byte[] data = BinaryFileDownloadServlet.getCachedData(request, request.getParameter("cacheId"), request.getParameter("key"));
		if (data == null) {
			BinaryFileDownloadServlet.notFound(response);
			return;
		}
		// The guess reads the leading signature bytes, such as those of a PNG; data it does not
		// recognize falls back to a generic binary type.
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
		response.setContentType(type != null ? type : "application/octet-stream");
		response.setContentLength(data.length);
		response.getOutputStream().write(data);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
}
