/*
 * Serves a file from the "resources" folder on the classpath in answer to an HTTP request. process
 * first sets the content type from the extension of the path info, or of the servlet path when
 * there is none. It then calls execute, which builds the resource name, rejects any ".." segment
 * and streams the file to the response. Exceptions from execute are printed, not rethrown.
 */
package com.valrerio.creater;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves files from the "resources" folder on the classpath.
 */
public class ResourceProcessor {

	/**
	 * The content type is set before execute writes any body bytes.
	 */
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		processContent(request, response);
		try {
			execute(request, response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the classpath resource matching the request path to the response.
	 */
	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String resource = "resources";
		String contextPath = "";
		
		// For example, servlet path "/res" and path info "/a/b.css" give "/res/a/b.css"; a null
		// path info adds nothing.
		String path = new StringBuilder(String.valueOf(request.getServletPath())).append(request.getPathInfo() == null ? "" : request.getPathInfo()).toString();
		
		path = new StringBuilder(String.valueOf(contextPath)).append(path.startsWith("/") ? path : new StringBuilder("/").append(path).toString()).toString();
		// The example becomes "resources/res/a/b.css", a relative name as class loader lookups
		// expect.
		String resourcePath = new StringBuilder(String.valueOf(resource)).append(path).toString();
		
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = isWithinBase(path) ? loader.getResourceAsStream(resourcePath) : null;
		ServletOutputStream outputStream = response.getOutputStream();
		
		// A missing resource or a rejected path leaves in null, and the response body stays empty.
		if (in == null) {
			return;
		}
		try {
			int n = 1024;
			byte[] buffer = new byte[n];
			// n stays 1024, so the loop ends only through the break when read returns -1.
			while (n > 0) {
				int t = in.read(buffer, 0, n);
				if (t > -1) {
					outputStream.write(buffer, 0, t);
				} else {
					break;
				}
			}
			outputStream.flush();
		} finally {
			in.close();
		}
	}

	private static boolean isWithinBase(String path) {
		// Backslashes count as separators, and trimmed segments are compared, so "..\x" and " .. "
		// are both rejected.
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment.trim())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the response content type from the file extension of the request path.
	 */
	protected void processContent(HttpServletRequest request, HttpServletResponse response) {
		String contentType = null;
		String path = processPath(request, response);
		int lastDotIndex = path.lastIndexOf(".");
		// With no dot, or a dot as the last character (as in "/a/b."), the extension is empty and
		// no content type is set.
		String mime = (lastDotIndex > -1 && lastDotIndex < (path.length() - 1)) ? path.substring(lastDotIndex + 1)
				: "";
		if ("".equals(mime)) {
			return;
		}

		contentType =       "swf".equals(mime) ? 		"application/x-shockwave-flash;"
						: 	"js".equals(mime) ? 		"text/js;"
						:	"css".equals(mime) ? 		"text/css;"
							: "xml".equals(mime) ? 		"text/xml;"
							: "|jpg|jpeg|bmp|gif|png".indexOf(mime) > 0 ? 	"image/jpeg;"
							:	("html".equals(mime) || "htm".equals(mime)) ? 		"text/html;"
							: 	new StringBuilder("text/").append(mime).append(";").toString();
		response.setContentType(contentType);
	}

	/**
	 * Returns the path info, or the servlet path when there is no path info.
	 */
	protected String processPath(HttpServletRequest request, HttpServletResponse response) {
		String path = null;
		path = request.getPathInfo();
		// A non-null path info is returned as is; an empty one is returned too, since the servlet
		// path is used only when it is null.
		if (path != null && path.length() > 0) {
			return path;
		}
		if (path == null) {
			path = request.getServletPath();
		}
		return path;
	}

}
