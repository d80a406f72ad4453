/*
 * start is synchronized and may be called by every test class. CreaterWebTestSupport starts only
 * once, the tables are rebuilt only on the first call per JVM because of the filled flag, and user
 * u1 is put into the session on every call. get splits a query string into request parameters, and
 * post sends a JSON body; both return the response text.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.SimpleUserInfo;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.sys.SessionGlobal;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.web.CreaterWebTestSupport;

import java.sql.Statement;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Starts the application (CreaterWebTestSupport, with the test xml of src/test/resources/webapp), fills the tables of the
 * module cuiPerson and puts user u1 into the session; pages are then asked through WebUrlPageDispatcherServlet.
 */
public final class CuiTestPages {
	private static boolean filled;

	private CuiTestPages() {
	}

	public static synchronized void start() throws Exception {
		CreaterWebTestSupport.start();
		if (!filled) {
			// The tables go into the default DbContext. Dropping them first means the rows below
			// are the only ones, even if the tables existed already.
			DbContext context = DbContextUtil.createDefault();
			try {
				context.open();
				Statement stmt = context.getConnection().createStatement();
				stmt.execute("DROP TABLE CUI_PERSON IF EXISTS");
				stmt.execute("DROP TABLE CD_CUI_DEPT IF EXISTS");
				stmt.execute("CREATE TABLE CUI_PERSON (ID VARCHAR(10) PRIMARY KEY, NAME VARCHAR(20), SEX VARCHAR(2), "
						+ "DEPT VARCHAR(10), LAYER VARCHAR(10), OWNER VARCHAR(10))");
				// p1 and p2 belong to owner u1, the user put into the session below; p3 belongs to
				// u2.
				stmt.execute("INSERT INTO CUI_PERSON VALUES ('p1', '张三', '1', '01', '001', 'u1'), "
						+ "('p2', '李四', '2', '0101', '001002', 'u1'), ('p3', '王五', '1', '02', '002', 'u2')");
				stmt.execute("CREATE TABLE CD_CUI_DEPT (CODE_VALUE VARCHAR(10) PRIMARY KEY, CODE_NAME VARCHAR(20), "
						+ "CODE_PY VARCHAR(20), CODE_SORT INT)");
				// Code 0101 begins with 01, so a search for "01" by code can find both 研发部 and
				// 研发一组 but not 02.
				stmt.execute("INSERT INTO CD_CUI_DEPT VALUES ('01', '研发部', 'yfb', 1), ('0101', '研发一组', 'yfyz', 2), "
						+ "('02', '市场部', 'scb', 3)");
			} finally {
				context.close();
			}
			filled = true;
		}
		// Every request shares the one mock session, so the SessionGlobal is taken from a GET of
		// "/". Setting user u1 on it makes the later page requests run as u1.
		SessionGlobal session = (SessionGlobal) CreaterWebTestSupport.request("GET", "/").getSession()
				.getAttribute(WebGlobalVariable.SESSION_DATA);
		session.setInfo(new SimpleUserInfo("甲", "a", "u1", "o1"));
	}

	/**
	 * GET of a path that may carry a query string, e.g. /xml/detail/!cuiPerson?Id=p1
	 */
	public static String get(String path) throws Exception {
		int query = path.indexOf('?');
		// The query is cut off before request is called, so request does not parse it too. Each
		// parameter is added exactly once, here.
		MockHttpServletRequest request = CreaterWebTestSupport.request("GET", query < 0 ? path : path.substring(0, query));
		if (query >= 0) {
			request.setQueryString(path.substring(query + 1));
			for (String pair : path.substring(query + 1).split("&")) {
				// The split stops at the first '=', so "a=b=c" gives a → "b=c", and "x" alone
				// gives an empty value; no URL decoding is done.
				String[] item = pair.split("=", 2);
				request.addParameter(item[0], item.length > 1 ? item[1] : "");
			}
		}
		return CreaterWebTestSupport.send(request).getContentAsString();
	}

	public static String post(String path, String json) throws Exception {
		MockHttpServletResponse response = CreaterWebTestSupport.post(path, json);
		return response.getContentAsString();
	}
}
