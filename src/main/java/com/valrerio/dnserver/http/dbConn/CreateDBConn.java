/*
 * Handles a request to create a database connection object: it reads connection settings from
 * request parameters, builds a ConnectionInfo and submits it through
 * DNServer.getService().createDNObject, then writes the outcome as XML or JSON. The auth id comes
 * from the parameter (URL-decoded) or else the session, and a request without one is rejected
 * before anything is built. methodType picks between a JavaDbConnectionInfo (value 1) and a
 * JdbcConnectionInfo (any other value, default 2). Success is reported with the returned id and
 * final name; otherwise an error message is written in the requested format.
 */
package com.valrerio.dnserver.http.dbConn;

import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.config.DBPoolConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.HttpUtils;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.dnserver.util.NameGenerator;
import com.valrerio.knowledge.object.ConnectionInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;

public class CreateDBConn extends HttpServlet {
	/**
	 * Resource bundle shared by all instances, used for the fixed error messages written to the
	 * response.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static final long serialVersionUID = 6456281493129371867L;

	public CreateDBConn() {
		super();
	}

	public void destroy() {
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8");
		// Must run before any getParameter call, otherwise parameters are decoded with the
		// container default instead of UTF-8.
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		// Any value other than "json" (compared case-insensitively below) produces XML output.
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}
		String authId = request.getParameter("authId");
		if (StringUtils.isNotBlank(authId)) {
			authId = URLDecoder.decode(authId, "UTF-8");
		}
		if (StringUtils.isBlank(authId)) {
			// getSession(false) reads an existing session without creating a new one for this
			// request.
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession(false));
		}
		if (StringUtils.isBlank(authId)) {
			// Early exit: no service call is made and the error is written in the requested
			// resultType.
			out.println(DNHttpResponse.errorResult(res.getString("DNSERVER_2041"), resultType));
			out.flush();
			out.close();
			return;
		}

		String tenantId = request.getParameter("tenantId");
		if (StringUtils.isBlank(tenantId)) {
			tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession(false));
		}

		String name = request.getParameter("name");
		if (StringUtils.isNotBlank(name)) {
			name = URLDecoder.decode(name, "UTF-8");
		}
		String targetVolume = request.getParameter("targetVolume");
		if (StringUtils.isNotBlank(targetVolume)) {
			targetVolume = URLDecoder.decode(targetVolume, "UTF-8");
		}
		String alias = request.getParameter("alias");
		if (StringUtils.isNotBlank(alias)) {
			alias = URLDecoder.decode(alias, "UTF-8");
		}
		int dbType = 0;
		if (StringUtils.isNotBlank(request.getParameter("dbType"))) {
			// Must be an integer; this parse is outside the try block below, so a non-numeric
			// value leaves doGet as an exception rather than an error reply. Default 0 selects the
			// connection-string path in the JavaDb branch.
			dbType = Integer.parseInt(request.getParameter("dbType"));
		}

		String serverName = request.getParameter("serverName");
		String dbName = request.getParameter("dbName");
		String odbc = request.getParameter("odbc");
		String userName = request.getParameter("userName");
		String password = request.getParameter("password");
		String jdbcUrl = request.getParameter("jdbcUrl");
		String driver = request.getParameter("driver");
		// Default 2 falls into the JDBC branch; only an explicit 1 selects the JavaDb branch.
		int methodType = 2;
		if (StringUtils.isNotBlank(request.getParameter("methodType"))) {
			methodType = Integer.parseInt(request.getParameter("methodType"));
		}

		request.getParameter("minPoolSize");
		request.getParameter("maxActivePoolSize");
		request.getParameter("connWaitTime");
		String queryStateSql = request.getParameter("queryStateSql");
		String convertType = request.getParameter("convertType");
		String charset1 = request.getParameter("charset1");
		String charset2 = request.getParameter("charset2");
		String maxExecTime = request.getParameter("maxExecTime");
		String maxRowCount = request.getParameter("maxRowCount");
		String description = request.getParameter("description");
		if (StringUtils.isNotBlank(description)) {
			description = URLDecoder.decode(description, "UTF-8");
		}

		String needTenantId = request.getParameter("needTenantId");
		boolean successCreate = false;
		String errorMsg = null;
		CreateDNObjectResponse createResponse = null;
		try {
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(targetVolume);

			CreateDNObjectRequest createRequest = new CreateDNObjectRequest();
			ConnectionInfo connInfo = new ConnectionInfo();
			connInfo.setTenantId(tenantId);
			connInfo.setAlias(alias);

			// Both branches set the same common fields (charsets, convertType, description, query
			// SQL, limits) but differ in how the target is addressed: server/database/user fields
			// or a connection string here, driver plus URL in the JDBC branch.
			if (methodType == 1) {
				JavaDbConnectionInfo javaDb = new JavaDbConnectionInfo();

				// A blank convertType becomes "0" and charset1/charset2 are then not applied;
				// charsets are only copied when a convertType was supplied.
				if (StringUtils.isBlank(convertType)) {
					convertType = "0";
				} else {
					if (charset1 != null) {
						javaDb.setCharset1(charset1);
					}
					if (charset2 != null) {
						javaDb.setCharset2(charset2);
					}
				}
				// A newly constructed DBPoolConfig is attached; no pool values are set on it here.
				DBPoolConfig dpc = new DBPoolConfig();

				javaDb.setDbPoolConfig(dpc);

				// A non-numeric convertType throws here, inside the try, and is reported through
				// errorMsg with the prefix set in the catch block.
				javaDb.setConvertType(Integer.parseInt(convertType));
				javaDb.setJType(dbType);
				if (description != null) {
					javaDb.setDescription(description);
				}
				// 类型0使用ODBC连接串，其他类型使用服务器、数据库、用户信息
				if (dbType == 0) {
					javaDb.setJConnectionString(odbc);
				} else {
					javaDb.setJServer(serverName);
					javaDb.setJDatabase(dbName);
					javaDb.setJUser(userName);
					javaDb.setJPassword(password);
				}
				if (queryStateSql != null) {
					javaDb.setQueryStateSQL(queryStateSql);
				}
				if (StringUtils.isNotBlank(maxExecTime)) {
					// Parsed only when non-blank; a non-numeric value is caught below like other
					// failures.
					int maxExecTimeInt = Integer.parseInt(maxExecTime);
					javaDb.setMaxExecTime(maxExecTimeInt);
				}
				if (StringUtils.isNotBlank(maxRowCount)) {
					int maxRowCountInt = Integer.parseInt(maxRowCount);
					javaDb.setMaxRowCount(maxRowCountInt);
				}
				connInfo.setConnectionInfo(javaDb);
			} else {
				JdbcConnectionInfo javaDb = new JdbcConnectionInfo();

				if (StringUtils.isBlank(convertType)) {
					convertType = "0";
				} else {
					if (charset1 != null) {
						javaDb.setCharset1(charset1);
					}
					if (charset2 != null) {
						javaDb.setCharset2(charset2);
					}
				}

				DBPoolConfig dpc = new DBPoolConfig();

				javaDb.setDbPoolConfig(dpc);

				javaDb.setConvertType(Integer.parseInt(convertType));

				if (description != null) {
					javaDb.setDescription(description);
				}
				// Unlike the JavaDb branch, missing user name and password are passed on as empty
				// strings rather than null.
				if (userName == null) {
					userName = "";
				}
				if (password == null) {
					password = "";
				}
				javaDb.setDriver(driver);
				javaDb.setUrl(jdbcUrl);
				javaDb.setUser(userName);
				javaDb.setPassword(password);
				if (queryStateSql != null) {
					javaDb.setQueryStateSQL(queryStateSql);
				}
				if (StringUtils.isNotBlank(maxExecTime)) {
					int maxExecTimeInt = Integer.parseInt(maxExecTime);
					javaDb.setMaxExecTime(maxExecTimeInt);
				}
				if (StringUtils.isNotBlank(maxRowCount)) {
					int maxRowCountInt = Integer.parseInt(maxRowCount);
					javaDb.setMaxRowCount(maxRowCountInt);
				}
				connInfo.setConnectionInfo(javaDb);
			}

			// A blank name gets a generated one, so the reply always carries a name on success.
			if (StringUtils.isBlank(name)) {
				name = NameGenerator.produceConName();
			}

			if (StringUtils.isNotBlank(needTenantId)) {
				// Any non-blank needTenantId suffixes the tenant id, e.g. name "conn1" with
				// tenantId "t7" becomes "conn1_t7"; this final name is also what the reply
				// returns.
				name = name + "_" + tenantId;
			}

			connInfo.setName(name);
			createRequest.setObject(connInfo);
			createResponse = DNServer.getService().createDNObject(header, createRequest);
			if (createResponse != null) {
				// An error object counts only when hasErrored() is true; a non-null error without
				// that flag is treated as success.
				if (createResponse.getError() != null && createResponse.getError().hasErrored()) {
					errorMsg = createResponse.getError().getErrorInfo();
				} else {
					successCreate = true;
				}
			}
		} catch (Exception e) {
			errorMsg = "接口调用失败，错误原因：" + e.getMessage();
			e.printStackTrace();
		}
		// 如果未明确设置是否添加成功，且没有错误信息，则设置默认的错误信息
		if (!successCreate && StringUtils.isBlank(errorMsg)) {
			errorMsg = res.getString("DNSERVER_2040");
		}
		if (resultType.equalsIgnoreCase("json")) {
			if (successCreate) {
				Map<String, Object> outObjMap = new HashMap<String, Object>();
				// createResponse is non-null whenever successCreate is true, since the flag is
				// only set inside the null check.
				outObjMap.put("returnId", createResponse.getReturnId());
				outObjMap.put("returnName", name);
				out.println(DNHttpResponse.successJson(outObjMap));
			} else {
				out.println(DNHttpResponse.errorJson(errorMsg));
			}
		} else {
			// The XML reply is built on the document from HttpUtils.createDoc, with either
			// ReturnId and ReturnName or the error added under its root.
			Document doc = HttpUtils.createDoc();
			Element root = doc.getRootElement();
			if (successCreate) {
				root.addElement("ReturnId").addText(createResponse.getReturnId());
				root.addElement("ReturnName").addText(name);
			} else {
				HttpUtils.addError(root, errorMsg);
			}
			out.println(doc.asXML());
		}
		out.flush();
		out.close();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST is served exactly like GET, so parameters may come from the query string or a form
		// body.
		doGet(request, response);
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init() throws ServletException {
	}

}
