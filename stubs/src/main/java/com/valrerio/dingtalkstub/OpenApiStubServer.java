/* Stand-in for the DingTalk and WeChat Work API servers, which cannot be had here (see the class comment). */
package com.valrerio.dingtalkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the DingTalk open API server (oapi) and the WeChat Work API server (its "/cgi-bin"
 * paths), which cannot be reached from here. It listens on the loopback address only and answers
 * the endpoints that 003/016 call: gettoken, get_jsapi_ticket, user/*, department/*, message/*,
 * chat/*, media/*. It keeps what it is sent, per corp, and answers from that: tokens it issued,
 * users and departments created through it, messages and chats sent to it, media uploaded to it.
 * It also stands in for the DingTalk client, which hands a page a free-login code for the signed-in
 * user: {@link #issueCode} and GET /stub/authcode?corpid=&userid=.
 * <p>
 * Start by hand: java -cp ... com.valrerio.dingtalkstub.OpenApiStubServer PORT CORPID CORPSECRET
 * [CORPID CORPSECRET ...]; point the settings (system properties) dingtalk.baseUrl at
 * http://127.0.0.1:PORT and wecorp.baseUrl at http://127.0.0.1:PORT/cgi-bin.
 */
public class OpenApiStubServer {
	private static final int EXPIRES_IN = 7200;

	private final HttpServer server;
	private final Map<String, Corp> corps = new HashMap<String, Corp>();
	private final Map<String, Corp> tokens = new HashMap<String, Corp>();
	private final Map<String, Long> tokenExpiry = new HashMap<String, Long>();

	/** One corp's data: everything sent to the server with one of its tokens. */
	public static final class Corp {
		private final String secret;
		private int tokenRequests;
		private String ticket;
		private int nextDepartmentId = 2;
		private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
		private final Map<Integer, JSONObject> departments = new LinkedHashMap<Integer, JSONObject>();
		private final Map<String, JSONObject> chats = new LinkedHashMap<String, JSONObject>();
		private final Map<String, byte[]> media = new HashMap<String, byte[]>();
		private final Map<String, String> codes = new HashMap<String, String>();
		private final Map<String, JSONObject> messages = new LinkedHashMap<String, JSONObject>();

		Corp(String secret) {
			this.secret = secret;
			departments.put(1, new JSONObject().put("id", 1).put("name", "root").put("parentid", 0));
		}
	}

	/** A server on 127.0.0.1; port 0 takes a free port. */
	public OpenApiStubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	public static void main(String[] args) throws IOException {
		OpenApiStubServer stub = new OpenApiStubServer(Integer.parseInt(args[0]));
		for (int i = 1; i + 1 < args.length; i += 2) {
			stub.addCorp(args[i], args[i + 1]);
		}
		stub.start();
		System.out.println("DingTalk/WeChat Work stand-in on " + stub.getBaseUrl());
	}

	public synchronized void addCorp(String corpId, String corpSecret) {
		corps.put(corpId, new Corp(corpSecret));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** How many tokens the corp was given. */
	public synchronized int getTokenRequests(String corpId) {
		return corps.get(corpId).tokenRequests;
	}

	/** The corp messages (/message/send), conversation and chat messages sent, by message id. */
	public synchronized List<JSONObject> getMessages(String corpId) {
		return new ArrayList<JSONObject>(corps.get(corpId).messages.values());
	}

	/** The content of an uploaded media file. */
	public synchronized byte[] getMedia(String corpId, String mediaId) {
		return corps.get(corpId).media.get(mediaId);
	}

	/** A one-time free-login code for a user, as the DingTalk client hands it to a page. */
	public synchronized String issueCode(String corpId, String userId) {
		String code = newId();
		corps.get(corpId).codes.put(code, userId);
		return code;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/cgi-bin/")) {
				path = path.substring("/cgi-bin".length());
			}
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			Object answer;
			synchronized (this) {
				answer = answer(path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
			}
			if (answer instanceof byte[]) {
				send(exchange, (byte[]) answer, "application/octet-stream");
			} else {
				JSONObject json = (JSONObject) answer;
				if (!json.has("errcode")) {
					json.put("errcode", 0).put("errmsg", "ok");
				}
				send(exchange, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} catch (RuntimeException e) {
			send(exchange, error(-1, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8),
					"application/json; charset=utf-8");
		} finally {
			exchange.close();
		}
	}

	private Object answer(String path, Map<String, String> query, byte[] body, String contentType) {
		if (path.equals("/gettoken")) {
			Corp corp = corps.get(query.get("corpid"));
			if (corp == null || !corp.secret.equals(query.get("corpsecret"))) {
				return error(40089, "不合法的corpid或corpsecret");
			}
			corp.tokenRequests++;
			String token = newId();
			tokens.put(token, corp);
			tokenExpiry.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000L);
			return new JSONObject().put("access_token", token).put("expires_in", EXPIRES_IN);
		}
		if (path.equals("/stub/authcode")) {
			Corp corp = corps.get(query.get("corpid"));
			return corp == null ? error(40089, "不合法的corpid") : new JSONObject().put("code", issueCode(query.get("corpid"), query.get("userid")));
		}
		String token = query.get("access_token");
		Long expiry = token == null ? null : tokenExpiry.get(token);
		if (expiry == null || expiry < System.currentTimeMillis()) {
			return error(40014, "不合法的access_token");
		}
		Corp corp = tokens.get(token);
		JSONObject json = body.length == 0 || contentType == null || !contentType.startsWith("application/json") ? null
				: new JSONObject(new String(body, StandardCharsets.UTF_8));
		if (path.equals("/get_jsapi_ticket")) {
			// The ticket is made once per corp and then handed out unchanged for the life of this
			// stub, even though it reports expires_in 7200. The real service issues a fresh ticket
			// once the old one expires.
			if (corp.ticket == null) {
				corp.ticket = newId();
			}
			return new JSONObject().put("ticket", corp.ticket).put("expires_in", EXPIRES_IN);
		}
		if (path.startsWith("/user/")) {
			return user(corp, path.substring(6), query, json);
		}
		if (path.startsWith("/department/")) {
			return department(corp, path.substring(12), query, json);
		}
		if (path.startsWith("/message/") || path.startsWith("/chat/")) {
			return message(corp, path, query, json);
		}
		if (path.equals("/media/upload")) {
			String mediaId = newId();
			corp.media.put(mediaId, filePart(body, contentType));
			return new JSONObject().put("type", query.get("type")).put("media_id", mediaId).put("created_at",
					System.currentTimeMillis());
		}
		if (path.equals("/media/get")) {
			byte[] data = corp.media.get(query.get("media_id"));
			return data == null ? error(40007, "不合法的媒体文件id") : data;
		}
		return error(404, "不支持的接口" + path);
	}

	private JSONObject user(Corp corp, String action, Map<String, String> query, JSONObject json) {
		if (action.equals("create")) {
			String userId = json.optString("userid", "");
			if (userId.isEmpty()) {
				userId = newId();
			}
			if (corp.users.containsKey(userId)) {
				return error(60102, "UserID在公司中已存在");
			}
			json.put("userid", userId);
			strip(json);
			corp.users.put(userId, json);
			return new JSONObject().put("userid", userId);
		}
		if (action.equals("update")) {
			JSONObject user = corp.users.get(json.optString("userid"));
			if (user == null) {
				return error(60121, "找不到该用户");
			}
			strip(json);
			for (String key : json.keySet()) {
				user.put(key, json.get(key));
			}
			return new JSONObject();
		}
		if (action.equals("getuserinfo")) {
			String userId = corp.codes.remove(query.get("code"));
			return userId == null ? error(40078, "不存在的临时授权码")
					: new JSONObject().put("userid", userId).put("deviceId", newId()).put("is_sys", false).put("sys_level", 0);
		}
		if (action.equals("simplelist") || action.equals("list")) {
			JSONArray list = new JSONArray();
			long departmentId = Long.parseLong(query.get("department_id"));
			for (JSONObject user : corp.users.values()) {
				JSONArray departments = user.optJSONArray("department");
				for (int i = 0; departments != null && i < departments.length(); i++) {
					if (departments.getLong(i) == departmentId) {
						list.put(action.equals("list") ? user
								: new JSONObject().put("userid", user.get("userid")).put("name", user.opt("name")));
						break;
					}
				}
			}
			// Every matching user comes back in one answer with hasMore false, because the stub
			// never reads offset or size. The real list endpoints page through a department's
			// users.
			return new JSONObject().put("hasMore", false).put("userlist", list);
		}
		JSONObject user = corp.users.get(query.get("userid"));
		if (action.equals("get_by_mobile")) {
			for (JSONObject item : corp.users.values()) {
				if (item.optString("mobile").equals(query.get("mobile"))) {
					return new JSONObject().put("userid", item.get("userid"));
				}
			}
			return error(60121, "找不到该用户");
		}
		if (user == null) {
			return error(60121, "找不到该用户");
		}
		if (action.equals("delete")) {
			corp.users.remove(query.get("userid"));
			return new JSONObject();
		}
		if (action.equals("get")) {
			return new JSONObject(user.toString());
		}
		return error(404, "不支持的接口/user/" + action);
	}

	private JSONObject department(Corp corp, String action, Map<String, String> query, JSONObject json) {
		if (action.equals("list")) {
			// Every department of the corp is returned and the id query parameter is not read. The
			// real service lists only the departments under the one asked for.
			return new JSONObject().put("department", new JSONArray(corp.departments.values()));
		}
		if (action.equals("create")) {
			int id = corp.nextDepartmentId++;
			json.put("id", id);
			strip(json);
			corp.departments.put(id, json);
			return new JSONObject().put("id", id);
		}
		int id = json != null ? json.optInt("id") : Integer.parseInt(query.get("id"));
		JSONObject department = corp.departments.get(id);
		if (department == null) {
			return error(60003, "部门不存在");
		}
		if (action.equals("get")) {
			return new JSONObject(department.toString());
		}
		if (action.equals("update")) {
			strip(json);
			for (String key : json.keySet()) {
				department.put(key, json.get(key));
			}
			return new JSONObject();
		}
		if (action.equals("delete")) {
			corp.departments.remove(id);
			return new JSONObject();
		}
		return error(404, "不支持的接口/department/" + action);
	}

	private JSONObject message(Corp corp, String path, Map<String, String> query, JSONObject json) {
		if (path.equals("/message/send")) {
			JSONArray invalid = new JSONArray();
			for (String userId : json.optString("touser").split("\\|")) {
				if (!userId.isEmpty() && !corp.users.containsKey(userId)) {
					invalid.put(userId);
				}
			}
			String messageId = newId();
			corp.messages.put(messageId, json);
			return new JSONObject().put("messageId", messageId).put("invaliduser", join(invalid)).put("invalidparty", "");
		}
		if (path.equals("/message/send_to_conversation")) {
			corp.messages.put(newId(), json);
			return new JSONObject().put("receiver", json.optString("cid"));
		}
		if (path.equals("/message/list_message_status")) {
			JSONObject message = corp.messages.get(json.optString("messageId"));
			if (message == null) {
				return error(40059, "消息不存在");
			}
			JSONArray unread = new JSONArray();
			for (String userId : message.optString("touser").split("\\|")) {
				if (corp.users.containsKey(userId)) {
					unread.put(userId);
				}
			}
			// In this stub, read is always empty and every recipient the stub knows is counted as
			// unread. The real service reports who has actually read the message.
			return new JSONObject().put("read", new JSONArray()).put("unread", unread);
		}
		if (path.equals("/chat/create")) {
			String chatId = "chat" + newId();
			json.put("chatid", chatId);
			corp.chats.put(chatId, json);
			return new JSONObject().put("chatid", chatId);
		}
		String chatId = json != null ? json.optString("chatid") : query.get("chatid");
		JSONObject chat = corp.chats.get(chatId);
		if (chat == null) {
			return error(40003, "会话不存在");
		}
		if (path.equals("/chat/get")) {
			return new JSONObject().put("chat_info", new JSONObject(chat.toString()));
		}
		if (path.equals("/chat/send")) {
			corp.messages.put(newId(), json);
			return new JSONObject();
		}
		if (path.equals("/chat/update")) {
			strip(json);
			for (String key : json.keySet()) {
				chat.put(key, json.get(key));
			}
			return new JSONObject();
		}
		return error(404, "不支持的接口" + path);
	}

	private static String join(JSONArray items) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			builder.append(i > 0 ? "|" : "").append(items.getString(i));
		}
		return builder.toString();
	}

	/** Result fields that a client writes back with its objects are not data. */
	private static void strip(JSONObject json) {
		json.remove("errcode");
		json.remove("errmsg");
	}

	private static JSONObject error(int code, String message) {
		return new JSONObject().put("errcode", code).put("errmsg", message);
	}

	/** The content of the first part of a multipart/form-data body. */
	private static byte[] filePart(byte[] body, String contentType) {
		// Only the first part of the body is kept, whatever its field name. The real upload takes
		// the file from the form field named media.
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int index = pair.indexOf('=');
				String name = index < 0 ? pair : pair.substring(0, index);
				String value = index < 0 ? "" : pair.substring(index + 1);
				result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return result;
	}

	private static byte[] readAll(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = stream.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, byte[] data, String contentType) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
