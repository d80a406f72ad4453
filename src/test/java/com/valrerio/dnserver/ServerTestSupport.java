package com.valrerio.dnserver;

import com.valrerio.InitServlet;
import com.valrerio.creater.web.WebAppStartServlet;
import com.valrerio.dnserver.http.Login;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.sql.KnowledgeInitServlet;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;

import org.apache.commons.io.FileUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The server as the container starts it, once per JVM: a copy of src/main/webapp as web root,
 * InitServlet (and the knowledge initialization when the store is new, then InitServlet again),
 * the creater framework's WebAppStartServlet, the portal's DispatcherServlet over WEB-INF/spring-mvc.xml.
 * Requests go through the real servlets.
 */
public class ServerTestSupport {

	static File webRoot;

	static MockServletContext context;

	static DispatcherServlet dispatcher;

	/**
	 * Whether the knowledge store already existed when InitServlet first ran.
	 */
	static boolean initializedOnFirstStart;

	public static synchronized void start() throws Exception {
		if (context != null) {
			return;
		}
		// A fresh temporary web root each JVM, so the knowledge store always starts out new.
		webRoot = Files.createTempDirectory("server").toFile();
		// A relative path: tests must run with the project directory as working directory.
		FileUtils.copyDirectory(new File("src/main/webapp"), webRoot);
		// what a jetty:run left under the web root (README, Run) is not part of the start
		for (String runData : new String[] { "WEB-INF/knowledgebase", "WEB-INF/knowledge.config", "WEB-INF/dts",
				"WEB-INF/dtsTemp", "infofiles", "uploadFile", "upload" }) {
			FileUtils.deleteQuietly(new File(webRoot, runData));
		}
		// The "file:" base makes the context resolve resources under the copied web root.
		context = new MockServletContext("file:" + webRoot.getAbsolutePath());
		MockServletConfig config = new MockServletConfig(context);
		// When InitServlet finds no store, knowledgeInitialized stays false.
		new InitServlet().init(config);
		initializedOnFirstStart = DNServer.knowledgeInitialized;
		if (!DNServer.knowledgeInitialized) {
			// Creates the knowledge store, after which InitServlet is run a second time.
			new KnowledgeInitServlet().doGet(new MockHttpServletRequest(context), new MockHttpServletResponse());
			// The container starts InitServlet once per JVM; its first start made this path absolute.
			Config.UPLOAD_FILE_DEFALUT = "uploadFile";
			new InitServlet().init(config);
		}
		// The framework and the portal are started only after the store exists.
		new WebAppStartServlet().init(config);
		MockServletConfig springConfig = new MockServletConfig(context, "spring");
		springConfig.addInitParameter("contextConfigLocation", "/WEB-INF/spring-mvc.xml");
		dispatcher = new DispatcherServlet();
		dispatcher.init(springConfig);
	}

	/** A request to path (without leading slash) with name/value pairs as parameters. */
	public static MockHttpServletRequest request(MockHttpSession session, String path, String... params) {
		// Every request is a POST with the path as servlet path. Tests that need GET change the
		// method afterwards.
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/" + path);
		request.setServletPath("/" + path);
		request.addHeader("host", "localhost:8080");
		if (session != null) {
			request.setSession(session);
		}
		// Parameters come as name/value pairs; a trailing name without a value is dropped.
		for (int i = 0; i + 1 < params.length; i += 2) {
			// addParameter appends, so a repeated name gives several values.
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/** Through the portal's DispatcherServlet. */
	public static MockHttpServletResponse portal(MockHttpSession session, String path, String... params) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		dispatcher.service(request(session, path, params), response);
		return response;
	}

	/** Through one of the plain servlets. */
	public static MockHttpServletResponse servlet(HttpServlet servlet, MockHttpSession session, String path, String... params)
			throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request(session, path, params), response);
		return response;
	}

	/**
	 * A file put in the knowledge base's root folder as the designer puts it (DNService.uploadFile);
	 * alias and type may be null. Fails unless the upload succeeds.
	 */
	public static CreateDNObjectResponse upload(Header header, String name, String alias, String type, byte[] data) {
		NewFile file = new NewFile();
		file.setName(name);
		file.setAlias(alias);
		file.setFileTypeName(type);
		// Parent "0" is the root folder.
		file.setParentId("0");
		Attachment content = new Attachment();
		content.setContentData(data);
		content.setContentLength(data.length);
		UploadFileRequest upload = new UploadFileRequest();
		upload.setNewFile(file);
		upload.setContent(content);
		CreateDNObjectResponse uploaded = DNServer.getService().uploadFile(header, upload);
		// A non-zero error id is a failure, thrown with the server's error text.
		if (uploaded.getError().getErrorId() != 0) {
			throw new AssertionError(uploaded.getError().getErrorInfo());
		}
		return uploaded;
	}

	/** A new http session logged in through the Login servlet. */
	public static MockHttpSession login(String userName, String password) throws Exception {
		// Built on the shared context, like the requests it is used with.
		MockHttpSession session = new MockHttpSession(context);
		MockHttpServletResponse response = servlet(new Login(), session, "Login", "userName", userName, "password", password);
		// Success is judged by a substring of the reply; the reply is the failure message.
		if (!response.getContentAsString().contains("\"success\":true")) {
			throw new AssertionError(response.getContentAsString());
		}
		return session;
	}
}
