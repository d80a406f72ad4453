package com.valrerio.translation.dingtalk;

import static com.valrerio.creater.web.CreaterWebTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerio.creater.web.CreaterWebTestSupport;
import com.valrerio.dingtalk.impl.DingTalkPlatformService;
import com.valrerio.dingtalk.model.UserInfo;
import com.valrerio.dingtalkstub.OpenApiStubServer;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;

import java.net.URLEncoder;

import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The DingTalk micro-app login of 022 through WebUrlPageDispatcherServlet (WEB-INF/xml/Module/dingtalk), on the knowledge
 * store as the server starts it, its tenant set up through the portal, against the DingTalk stand-in.
 */
public class DingTalkLoginFlowTest {
	/**
	 * Tied to the tenant in start() through dingtalk-corpid. The stub knows this corp with the
	 * same secret.
	 */
	private static final String CORP = "corp-kn";
	private static OpenApiStubServer stub;
	private static final String TENANT = "acme";
	private static String tenantId;

	private static JSONObject json(MockHttpServletResponse response) throws Exception {
		assertEquals(200, response.getStatus());
		return new JSONObject(response.getContentAsString());
	}

	/** The welcome page with retUrl as the container hands it over: decoded. */
	private static JSONObject welcome(String retUrl) throws Exception {
		MockHttpServletRequest request = CreaterWebTestSupport.request("GET", "/xml/list/!dingtalk/welcome?tenantIdent=" + TENANT + "&agentId=2001");
		request.addParameter("retUrl", retUrl);
		return json(CreaterWebTestSupport.send(request));
	}

	private static void portal(MockHttpSession session, String path, String... params) throws Exception {
		String text = ServerTestSupport.portal(session, path, params).getContentAsString();
		assertTrue(text, new JSONObject(text).getBoolean("success"));
	}

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the stub take a free port. Its base url goes into the system property before
		// either server starts.
		stub = new OpenApiStubServer(0);
		stub.addCorp(CORP, "secret-kn");
		stub.start();
		System.setProperty(DingTalkPlatformService.BASE_URL_PROPERTY, stub.getBaseUrl());
		ServerTestSupport.start();
		CreaterWebTestSupport.start();
		MockHttpSession admin = ServerTestSupport.login("administrator", "DataNew");
		// The tenant's identification is set first, then its DingTalk corp id and secret. The
		// secret must match the one given to the stub.
		portal(admin, "userData", "op", "edit", "type", "tenantInfo", "identification", TENANT);
		portal(admin, "userData", "op", "edit", "type", "tenantConfig", "dingtalk-corpid", CORP, "dingtalk-corpsecret", "secret-kn",
				"dingtalk-ssoSecret", "sso-kn");
		portal(admin, "userDingData", "op", "query", "type", "dingAppInfo");
		// agentId 2001 is the one the welcome page asks for. shortName "oa" comes back as appName.
		portal(admin, "userDingData", "op", "edit", "type", "dingAppInfo", "agentId", "2001", "shortName", "oa", "fullName", "Office");
		// DingTalk users are created in the administrator's tenant.
		tenantId = HttpSessionManage.getInstance().getTenantId(admin);
		// A corp user known by mobile. The authorization later makes the login name "dn" + mobile.
		UserInfo user = new UserInfo();
		user.setUserId("ding-wang");
		user.setName("Wang Wu");
		user.setMobile("13900000001");
		user.create(tenantId);
	}

	@Test
	public void welcomeAuthorizationAndLoginEndAtTheLicenceGate() throws Exception {
		// The page asks to go back to a foreign address after the login: that one is not followed.
		JSONObject welcome = welcome("http://elsewhere.example/x");
		assertEquals("oa", welcome.getJSONArray("ShortName").getJSONObject(0).getString("appName"));

		// No user is bound to the DingTalk user yet: the login sends the page to the authorization.
		JSONObject login = json(get("/xml/list/!dingtalk/login?code=" + stub.issueCode(CORP, "ding-wang")));
		assertFalse(login.toString(), login.getBoolean("success"));
		// Action urls carry the "/creater" prefix.
		assertEquals("/creater/xml/list/!dingtalk/auth", login.getJSONObject("action").getString("url"));
		assertEquals("oa", json(get("/xml/list/!dingtalk/auth")).getJSONArray("ShortName").getJSONObject(0).getString("appName"));

		// The authorization creates the user "dn" + mobile, sends him his password and goes back to the welcome page.
		int before = stub.getMessages(CORP).size();
		JSONObject authorize = json(get("/xml/list/!dingtalk/authorize"));
		assertTrue(authorize.toString(), authorize.getBoolean("success"));
		// The foreign retUrl is still carried on, encoded, to the welcome page. It is only not
		// followed at the login.
		assertEquals("/creater/xml/list/!dingtalk/welcome?tenantIdent=" + TENANT
				+ "&agentId=2001&retUrl=http%3A%2F%2Felsewhere.example%2Fx", authorize.getJSONObject("action").getString("url"));
		JSONObject message = stub.getMessages(CORP).get(before);
		assertEquals("ding-wang", message.getString("touser"));
		String text = message.getJSONObject("text").getString("content");
		assertTrue(text, text.contains("dn13900000001"));
		// The password in the message opens the portal.
		ServerTestSupport.login("dn13900000001", text.replaceAll("(?s).*用户密码:(\\w+).*", "$1"));

		// Each login takes a new code from the stub.
		login = json(get("/xml/list/!dingtalk/login?code=" + stub.issueCode(CORP, "ding-wang")));
		assertTrue(login.toString(), login.getBoolean("success"));
		// The user is bound now: the login succeeds and goes to main, not to the foreign retUrl.
		assertEquals("/creater/xml/list/!dingtalk/main", login.getJSONObject("action").getString("url"));
		// The creater requests share one session, which the login gave to dn13900000001.
		HttpSession session = CreaterWebTestSupport.request("GET", "/").getSession();
		assertEquals("dn13900000001", HttpSessionManage.getInstance().getUserName(session));

		// The main page is behind UserLogOnRight: the placeholder licence has no FUN_DEVICEFORM.
		String refused = get("/xml/list/!dingtalk/main").getRedirectedUrl();
		// The refusal is a redirect to /error with a title.
		assertTrue(refused, refused.startsWith("/error?title="));
	}

	@Test
	public void aFirstTimeUserReturnsToTheAddressWithBothParameters() throws Exception {
		UserInfo user = new UserInfo();
		user.setUserId("ding-li");
		user.setName("Li Si");
		user.setMobile("13900000002");
		user.create(tenantId);
		// An address in this application with two parameters. The "&" between them must survive
		// the round trip.
		String ret = "/HappyServer/creater/xml/list/!vDemoLogon?Name=Alp&Sex=1";
		// The welcome page takes retUrl before each login.
		welcome(ret);
		assertFalse(json(get("/xml/list/!dingtalk/login?code=" + stub.issueCode(CORP, "ding-li"))).getBoolean("success"));
		// The authorization goes back to the welcome page with the whole address, encoded as one parameter.
		String back = json(get("/xml/list/!dingtalk/authorize")).getJSONObject("action").getString("url");
		// retUrl is encoded as one parameter, so Sex=1 does not become a parameter of the welcome
		// page.
		assertTrue(back, back.endsWith("&retUrl=" + URLEncoder.encode(ret, "utf-8")));
		welcome(ret);
		JSONObject login = json(get("/xml/list/!dingtalk/login?code=" + stub.issueCode(CORP, "ding-li")));
		// The first login after the authorization goes back to the whole address, with both
		// parameters.
		assertEquals(ret, login.getJSONObject("action").getString("url"));
	}

	@Test
	public void aCodeTheServerDidNotIssueIsRefused() throws Exception {
		// The welcome page sets the tenant and agent that the login uses.
		json(get("/xml/list/!dingtalk/welcome?tenantIdent=" + TENANT + "&agentId=2001"));
		JSONObject login = json(get("/xml/list/!dingtalk/login?code=forged"));
		assertFalse(login.getBoolean("success"));
		// An unknown code ends in AlertThenClose rather than a move to the authorization.
		assertEquals("AlertThenClose", login.getJSONObject("action").getString("action"));
	}
}
