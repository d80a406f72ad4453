/*
 * Sets up one shared servlet environment per JVM. The first start copies the webapp into a
 * temporary directory, points a MockServletContext at it, and runs WebAppStartServlet's init. It
 * then initializes the dispatcher with the same config and fires sessionCreated on one mock
 * session by hand. Later calls to start return at once. request builds requests that share that
 * session, and send passes them to the dispatcher; get and post combine the two.
 */
package com.valrerio.creater.web;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSessionEvent;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Starts the creater framework once per JVM over a copy of src/main/webapp, overlaid with
 * src/test/resources/webapp when it exists (uploads and error logs go to the copy), and sends
 * requests to /creater/... through WebUrlPageDispatcherServlet.
 */
public final class CreaterWebTestSupport {
	/**
	 * These fields are set only by start; a non-null context marks that start has already run.
	 */
	private static MockServletContext context;
	private static WebUrlPageDispatcherServlet dispatcher;
	private static MockHttpSession session;

	private CreaterWebTestSupport() {
	}

	public static synchronized void start() throws IOException, ServletException {
		if (context != null) {
			return;
		}
		// The test overlay is copied second, so its files replace those at the same relative path.
		Path target = Files.createTempDirectory("creater-webapp");
		copy(Paths.get("src/main/webapp"), target);
		if (Files.isDirectory(Paths.get("src/test/resources/webapp"))) {
			copy(Paths.get("src/test/resources/webapp"), target);
		}
		// The "file:" base path with a FileSystemResourceLoader makes getRealPath resolve into the
		// temporary copy.
		context = new MockServletContext("file:" + target.toFile().getAbsolutePath(), new FileSystemResourceLoader());
		MockServletConfig config = new MockServletConfig(context);
		// The application is started before the dispatcher is initialized; both share one config
		// and so one context.
		new WebAppStartServlet().init(config);
		dispatcher = new WebUrlPageDispatcherServlet();
		dispatcher.init(config);
		session = new MockHttpSession(context);
		// A MockHttpSession does not notify listeners on creation, so sessionCreated is called
		// directly.
		new WebSessionListener().sessionCreated(new HttpSessionEvent(session));
	}

	private static void copy(final Path source, final Path target) throws IOException {
		Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// preVisitDirectory runs before a directory's files are visited, so each target
				// directory exists before files are copied into it.
				Files.createDirectories(target.resolve(source.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				// REPLACE_EXISTING lets the second copy overwrite files from the first.
				Files.copy(file, target.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	public static File getWebRoot() {
		return new File(context.getRealPath("/"));
	}

	/**
	 * A request for "/creater" + path; a query string in the path ("?a=1&amp;b=2") becomes the query
	 * string and parameters.
	 */
	public static MockHttpServletRequest request(String method, String path) {
		int index = path.indexOf('?');
		MockHttpServletRequest request = new MockHttpServletRequest(context, method,
				"/creater" + (index < 0 ? path : path.substring(0, index)));
		// Only the servlet path is set and no path info, so the page path is available only from
		// the request URI after /creater.
		request.setServletPath("/creater");
		request.setSession(session);
		if (index >= 0) {
			request.setQueryString(path.substring(index + 1));
			for (String pair : path.substring(index + 1).split("&")) {
				int equal = pair.indexOf('=');
				// Splits each pair at its first '='. A pair without '=' gets an empty value, and
				// nothing is URL-decoded.
				request.addParameter(equal < 0 ? pair : pair.substring(0, equal), equal < 0 ? "" : pair.substring(equal + 1));
			}
		}
		return request;
	}

	public static MockHttpServletResponse send(MockHttpServletRequest request) throws ServletException, IOException {
		MockHttpServletResponse response = new MockHttpServletResponse();
		dispatcher.service(request, response);
		return response;
	}

	public static MockHttpServletResponse get(String path) throws ServletException, IOException {
		return send(request("GET", path));
	}

	public static MockHttpServletResponse post(String path, String json) throws ServletException, IOException {
		MockHttpServletRequest request = request("POST", path);
		request.setContentType("application/json");
		// The body is UTF-8 bytes; no charset is added to the content type.
		request.setContent(json.getBytes("UTF-8"));
		return send(request);
	}
}
