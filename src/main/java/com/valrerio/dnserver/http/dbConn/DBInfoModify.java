/*
 * Servlet that edits a stored database connection definition and serves two related lookups,
 * chosen by the method request parameter. Every request first resolves an auth id from the authId
 * parameter or the HTTP session, and stops with a localized error when none is found. With method
 * getConnectionInfo or getOraUserList, the request is handed to a private helper that reads its
 * own parameters and writes its own reply; any other value falls through to the update path. The
 * update path builds a ConnectionInfo holding either a JDBC or a Java connection description plus
 * pool settings, sends it to the server service as an update, and prints a small success or
 * failure array.
 */
package com.valrerio.dnserver.http.dbConn;

import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.config.DBPoolConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.ServerError;
import com.valrerio.knowledge.object.ConnectionInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DbSchemasRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.DbSchemasResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.valrerio.knowledge.Const;

public class DBInfoModify extends HttpServlet {

	private static final long serialVersionUID = -1379706445351399865L;
	/**
	 * Message bundle looked up by key, for example DNSERVER_2041 for the missing-login reply;
	 * being static, it is shared by all instances.
	 */
	protected static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		// GET is handled exactly like POST, so every parameter read below may also arrive in the
		// query string.
		doPost(req, resp);	
	}	
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// ------------设置contentType类型----------------------
		resp.setContentType("text/html;charset=utf-8");
		PrintWriter out = resp.getWriter();	
		// resultType only shapes the missing-login error below; the update reply at the end is the
		// same single-quoted array whatever it is, and a blank value defaults to xml.
		String resultType = req.getParameter("resultType");
		if (StringUtils.isBlank(resultType))
			resultType = "xml";

		/** 判断是否需要重新登录 */
		String authId = req.getParameter("authId");
		if (StringUtils.isNotBlank(authId)) {
			// Only an id supplied as a parameter is URL-decoded; an id taken from the session is
			// used as stored.
			authId = URLDecoder.decode(authId, "UTF-8");
		}
		if (StringUtils.isBlank(authId))
			authId = HttpSessionManage.getInstance().getAuthId(req.getSession(false));

		// Returns before any service call, and the writer is closed, so nothing further can be
		// written for this request.
		if (StringUtils.isBlank(authId)) {
			out.println(DNHttpResponse.errorResult(
					res.getString("DNSERVER_2041"), resultType));
			out.flush();
			out.close();
			return;
		}	
		
		String method = req.getParameter("method");
		// --------传递method参数，区别获取不同信息------


		if ("getConnectionInfo".equals(method)) {
			getConnectionInfo(req, resp);
			return;
		}

		if ("getOraUserList".equals(method)) {
			getOraUserList(req, resp);
			return;
		}
		


		// The tenantId parameter wins; otherwise the value comes from the existing session, and it
		// is used only to stamp the ConnectionInfo.
		String tenantId = req.getParameter("tenantId");
		if (StringUtils.isBlank(tenantId))
			tenantId = HttpSessionManage.getInstance().getTenantId(req.getSession(false));
		// -----------------初始化值------------------------------------

		String volumeName = "";
		int dbType = 0;
		
		String connId = req.getParameter("connId");// 数据库连接id
		String connAlias = req.getParameter("connAlias");// 数据库连接别名
		String connName = req.getParameter("connName");// 数据库连接名
		String connType = req.getParameter("connType");// 连接类型
                String serverName = req.getParameter("serverName");// java 数据库ip
                String dbName = req.getParameter("dbName");// java 数据库名
                String userName = req.getParameter("userName");// 用户名
                String password = req.getParameter("password");// 密码
                String min = req.getParameter("min");// 最小连接数
                String max = req.getParameter("max");// 最大连接数
                String wait = req.getParameter("wait");// 最大等待时间
		String querySQL = req.getParameter("querySQL");// sql语句
		String convertType = req.getParameter("convertType");// 数据类型
		String charset1 = req.getParameter("charset1");// 数据库字符集
		String charset2 = req.getParameter("charset2");// 数据库字符集
		String maxExecTime = req.getParameter("maxExecTime");// 最大查询时间
		String maxRowCount = req.getParameter("maxRowCount");// 最大结果集记录数
		
		//---------获取需要传后台的值-----------------        
		String driverClassName = req.getParameter("driverClassName");// driver
                String url = req.getParameter("url");// URL
		String userJdbc = req.getParameter("userjdbc");// UserJdbc
		String pwdJdbc = req.getParameter("pwdjdbc");// 用户密码
		String extraProperty = req.getParameter("extraProperty");// 额外属性  
		
		OperationResponse response = null;
		// connType selects the branch: 0, which is also the default when blank, builds a
		// JdbcConnectionInfo; 4 builds a JavaDbConnectionInfo; any other number leaves info
		// without a nested connection description. A non-numeric value throws
		// NumberFormatException out of doPost, as do the other numeric parameters below.
		int conntype = 0;
		if(StringUtils.isNotBlank(connType)){
			conntype=Integer.parseInt(connType);
		}	
		
		int converttype = 0;
		if (StringUtils.isNotBlank(convertType)) {
			converttype=Integer.parseInt(convertType);
		}
		
		// dbType only matters in the Java branch, where it becomes the J type and decides which
		// fields are copied.
		if(StringUtils.isNotBlank(req.getParameter("dbType"))){
			dbType = Integer.parseInt(req.getParameter("dbType"));
		}

		// Decoded as UTF-8 and used as the header's target volume for the update.
		volumeName = URLDecoder.decode(req.getParameter("volumeName"), "utf-8");		
		//-------------------修改数据库连接对象----------------------------------------------

		ConnectionInfo info = new ConnectionInfo();
		info.setName(connName);
		info.setTenantId(tenantId);
		info.setId(connId);
		info.setAlias(connAlias);

		// One pool config is filled by whichever branch runs; min, max and wait are set only when
		// supplied, otherwise DBPoolConfig keeps its own defaults.
		DBPoolConfig dbPoolConfig = new DBPoolConfig();
		// jdbc
		if(conntype==0){
			JdbcConnectionInfo jdbcdb = new JdbcConnectionInfo();
			jdbcdb.setDriver(driverClassName);
			// Url, user and password are always set, with blank input becoming an empty string,
			// whereas driver and extraProperty are passed through as received, possibly null.
			if (StringUtils.isNotBlank(url)) {
				jdbcdb.setUrl(url);
			}else{
				jdbcdb.setUrl("");
			}
			if (StringUtils.isNotBlank(userJdbc)) {
				jdbcdb.setUser(userJdbc);
			}else{
				jdbcdb.setUser("");
			}
			if (StringUtils.isNotBlank(pwdJdbc)) {
				jdbcdb.setPassword(pwdJdbc);
			}else{
				jdbcdb.setPassword("");
			}
			if (StringUtils.isNotBlank(querySQL)) {
				// The state-check SQL is stored in the params map under the key queryStateSQL;
				// nothing is put when it is blank.
				jdbcdb.fetchParams().put("queryStateSQL", querySQL);
			}
			jdbcdb.setExtraProperty(extraProperty);
			jdbcdb.setConvertType(converttype);
			// Limits and charsets are applied only when supplied, so an edit that omits them gets
			// the fresh object's defaults rather than previously saved values.
			if (StringUtils.isNotBlank(maxExecTime)) {
				int maxExecTimeInt = Integer.parseInt(maxExecTime);
				jdbcdb.setMaxExecTime(maxExecTimeInt);
			}
			if (StringUtils.isNotBlank(maxRowCount)) {
				int maxRowCountInt = Integer.parseInt(maxRowCount);
				jdbcdb.setMaxRowCount(maxRowCountInt);
			}
			if (StringUtils.isNotBlank(charset1)) {
				jdbcdb.setCharset1(charset1);
			}
			if (StringUtils.isNotBlank(charset2)) {
				jdbcdb.setCharset2(charset2);
			}
			if (StringUtils.isNotBlank(min)) {
				int minInt = Integer.parseInt(min);
				dbPoolConfig.setMin(minInt);
			}
			if (StringUtils.isNotBlank(max)) {
				int maxInt = Integer.parseInt(max);
				dbPoolConfig.setMax(maxInt);
			}			
			if (StringUtils.isNotBlank(wait)) {
				int waitInt = Integer.parseInt(wait);
				dbPoolConfig.setWait(waitInt);
			}	
			jdbcdb.setDbPoolConfig(dbPoolConfig);
			info.setConnectionInfo(jdbcdb);
		// java
		}else if(conntype==4){
			JavaDbConnectionInfo javadb = new JavaDbConnectionInfo();
			javadb.setJType(dbType);
			// For dbType 0, the odbc connection string (itself URL-decoded), server and password
			// are copied, and user and database stay unset. Any other dbType copies server,
			// database, user and password, with blank ones stored as empty strings.
			if(dbType==0){
				if(StringUtils.isNotBlank(req.getParameter("odbc"))){
					javadb.setJConnectionString(URLDecoder.decode(req.getParameter("odbc"),"utf-8"));
				}
				if (StringUtils.isNotBlank(serverName)) {
					javadb.setJServer(serverName);
				}
				if (StringUtils.isNotBlank(password)) {
					javadb.setJPassword(password);
				}else{
					javadb.setJPassword("");
				}				
			}else{
				if (StringUtils.isNotBlank(serverName)) {
					javadb.setJServer(serverName);
				}else{
					javadb.setJServer("");
				}
				if (StringUtils.isNotBlank(dbName)) {
					javadb.setJDatabase(dbName);
				}else{
					javadb.setJDatabase("");
				}
				if (StringUtils.isNotBlank(userName)) {
					javadb.setJUser(userName);
				}else{
					javadb.setJUser("");
				}
				if (StringUtils.isNotBlank(password)) {
					javadb.setJPassword(password);
				}else{
					javadb.setJPassword("");
				}
			}
			
			// The Java branch repeats the JDBC branch's handling of state SQL, convert type,
			// limits, charsets and pool settings.
			if (StringUtils.isNotBlank(querySQL)) {
				javadb.fetchParams().put("queryStateSQL", querySQL);
			}
			javadb.setConvertType(converttype);
			if (StringUtils.isNotBlank(maxExecTime)) {
				int maxExecTimeInt = Integer.parseInt(maxExecTime);
				javadb.setMaxExecTime(maxExecTimeInt);		
			}
			if (StringUtils.isNotBlank(maxRowCount)) {
				int maxRowCountInt = Integer.parseInt(maxRowCount);
				javadb.setMaxRowCount(maxRowCountInt);
			}
			if (StringUtils.isNotBlank(charset1)) {
				javadb.setCharset1(charset1);
			}
			if (StringUtils.isNotBlank(charset2)) {
				javadb.setCharset2(charset2);
			}
			if (StringUtils.isNotBlank(min)) {
				int minInt = Integer.parseInt(min);
				dbPoolConfig.setMin(minInt);
			}
			if (StringUtils.isNotBlank(max)) {
				int maxInt = Integer.parseInt(max);
				dbPoolConfig.setMax(maxInt);
			}
			if (StringUtils.isNotBlank(wait)) {
				int waitInt = Integer.parseInt(wait);
				dbPoolConfig.setWait(waitInt);
			}			
			
			javadb.setDbPoolConfig(dbPoolConfig);
			// Both are forced to 0 on every edit, regardless of request input.
			javadb.setQueryPerConnect(0);
			javadb.setQueryReuseType(0);
			
			info.setConnectionInfo(javadb);
		}
				

		
		/**获取权限*/
		Header header = new Header();
		// The header carries the caller's auth id and the volume the update targets.
		header.setAuthId(authId);
		header.setTargetVolume(volumeName);

		UpdateDNObjectRequest request = new UpdateDNObjectRequest();
		request.setAttributes(info);
		request.setDnObjectType(Const.ID_CONNECTIONINFO); 
		request.setName(connName);
		request.setId(connId);

		// The shared DNServer.getService() is used here, whereas both lookup helpers construct a
		// new DNService.
		response = DNServer.getService().updateDNObject(header, request);

		//返回响应值
		if( response.getError().getErrorId()==0 ||response.getError().getErrorType()==Const.ERRORTYPE_NOERROR){
			String result = "[{'state':'success', 'message':'修改数据成功！'}]";
			out.print(result);
		}else{
			ServerError serror =  response.getError();
        	String errorInfo = serror.getErrorInfo();
        	// The server's error text is inserted between the single quotes unchanged.
        	String result = "[{'state':'failure', 'message':'"+errorInfo+"'}]";
        	out.print(result);
		}	

	}

	/**
	 * Loads one stored connection by name and prints it as a one-element JSON array. The keys
	 * depend on the nested type: driver, url and extra only for JDBC; connString, dbase and server
	 * only for Java; the charset, pool and limit keys for both. IOException, JSONException and
	 * ServerInvalidException are caught and only passed to printStackTrace, leaving the response
	 * body empty.
	 */
	private void getConnectionInfo(HttpServletRequest req,
			HttpServletResponse resp) {
		JSONArray jsonMemberGridData = new JSONArray();
		JSONObject gridDatas = null;
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		String volumeName = "";

		try {
			/** 判断是否需要重新登录 */
			String authId = req.getParameter("authId");
			if(StringUtils.isNotBlank(authId)){
				authId =URLDecoder.decode(authId, "UTF-8");
			}
			if (StringUtils.isBlank(authId))
				authId = HttpSessionManage.getInstance().getAuthId(req.getSession(false));

			volumeName = req.getParameter("volumeName");
			if (StringUtils.isNotBlank(volumeName)) {
				volumeName = URLDecoder.decode(volumeName, "UTF-8");
			}
			String needTenantId = req.getParameter("needTenantId");
			String connName = req.getParameter("connName");
			request.setMode(0);
			request.setDnObjectType(Const.ID_CONNECTIONINFO);
			
			// Any non-blank needTenantId makes the lookup tenant-qualified: connName orders with
			// tenant t1 is looked up as orders_t1. Here getSession() is used, which creates a
			// session if none exists.
			if (StringUtils.isNotBlank(needTenantId)) {
				String tenantId = req.getParameter("tenantId");
				if (StringUtils.isBlank(tenantId))
					tenantId = HttpSessionManage.getInstance().getTenantId(req.getSession());
				connName = connName + "_" + tenantId;
			}
			request.setName(connName);
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(volumeName);

			DNService dnService = new DNService();
			SelectDNObjectsResponse response = dnService.selectDNObjects(header,
					request);

			// The first returned item is taken as the match, so the lookup expects at least one
			// result.
			ConnectionInfo info = ((ConnectionInfo) response.getItems()[0]);
			com.valrerio.db.ConnectionInfo conninfo = info.getConnectionInfo();
			String charset1 = "";
			String charset2 = "";
			int maxConn=0;
			int minConn=0;
			int waitConn=0;
			int connectType=0;
			// Fallback values; each of the two branches below overwrites them from the stored
			// object.
			int maxExecTime=10000;
			int maxRowCount=60;
			if (conninfo instanceof JavaDbConnectionInfo) {
				gridDatas = new JSONObject();
				conninfo = (JavaDbConnectionInfo) conninfo;
				String connString = ((JavaDbConnectionInfo) conninfo)
						.getJConnectionString();				
				String dbase = ((JavaDbConnectionInfo) conninfo).getJDatabase();
				String server = ((JavaDbConnectionInfo) conninfo).getJServer();
				String user = ((JavaDbConnectionInfo) conninfo).getJUser();
				String password = ((JavaDbConnectionInfo) conninfo).getJPassword();
				String queryStateSQL = ((JavaDbConnectionInfo) conninfo)
						.getQueryStateSQL();
				connectType = ((JavaDbConnectionInfo) conninfo)
						.getConnectType();
				int dbtype =((JavaDbConnectionInfo) conninfo).getJType();
				charset1 = ((JavaDbConnectionInfo) conninfo).getCharset1();
				charset2 = ((JavaDbConnectionInfo) conninfo).getCharset2();
				int convertType = ((JavaDbConnectionInfo) conninfo).getConvertType();	
				maxConn =  ((JavaDbConnectionInfo) conninfo).getDbPoolConfig().getMax();
				minConn = ((JavaDbConnectionInfo) conninfo).getDbPoolConfig().getMin();
				waitConn = ((JavaDbConnectionInfo) conninfo).getDbPoolConfig().getWait();
				maxExecTime = ((JavaDbConnectionInfo) conninfo).getMaxExecTime();//最大查询时间
				maxRowCount=((JavaDbConnectionInfo) conninfo).getMaxRowCount();
				gridDatas.put("connString", connString);
				gridDatas.put("dbase", dbase);
				gridDatas.put("server", server);
				gridDatas.put("user", user);
				gridDatas.put("password", password);
				gridDatas.put("dbtype", dbtype);
				gridDatas.put("queryStateSQL", queryStateSQL);
				gridDatas.put("convertType", convertType);
				gridDatas.put("connectType", connectType);

			} else if (conninfo instanceof JdbcConnectionInfo) {
				gridDatas = new JSONObject();
				conninfo = (JdbcConnectionInfo) conninfo;
				String driver = ((JdbcConnectionInfo) conninfo).getDriver();
				String url = ((JdbcConnectionInfo) conninfo).getUrl();
				String user = ((JdbcConnectionInfo) conninfo).getUser();
				String password = ((JdbcConnectionInfo) conninfo).getPassword();
				int convertType = ((JdbcConnectionInfo) conninfo)
						.getConvertType();
				String extra = ((JdbcConnectionInfo) conninfo)
						.getExtraProperty();
				int dbtype =((JdbcConnectionInfo) conninfo).getDatabaseType();
				charset1 = ((JdbcConnectionInfo) conninfo).getCharset1();
				charset2 = ((JdbcConnectionInfo) conninfo).getCharset2();
				connectType = ((JdbcConnectionInfo) conninfo)
						.getConnectType();
				String queryStateSQL = ((JdbcConnectionInfo) conninfo)
						.getQueryStateSQL();
				maxConn =  ((JdbcConnectionInfo) conninfo).getDbPoolConfig().getMax();
				minConn = ((JdbcConnectionInfo) conninfo).getDbPoolConfig().getMin();
				waitConn = ((JdbcConnectionInfo) conninfo).getDbPoolConfig().getWait();
			    maxExecTime = ((JdbcConnectionInfo) conninfo).getMaxExecTime();//最大查询时间
				maxRowCount=((JdbcConnectionInfo) conninfo).getMaxRowCount();
				gridDatas.put("driver", driver);
				gridDatas.put("url", url);
				gridDatas.put("user", user);
				gridDatas.put("password", password);
				gridDatas.put("extra", extra);
				gridDatas.put("dbtype", dbtype);
				gridDatas.put("queryStateSQL", queryStateSQL);
				gridDatas.put("convertType", convertType);
				gridDatas.put("connectType", connectType);
			}

			// Keys common to both connection kinds are added after the branch.
			gridDatas.put("charset1", charset1);
			gridDatas.put("charset2", charset2);
			gridDatas.put("maxConn", maxConn);
			gridDatas.put("minConn", minConn);
			gridDatas.put("waitConn", waitConn);
			gridDatas.put("maxExecTime", maxExecTime);			
			gridDatas.put("maxRowCount", maxRowCount);
			jsonMemberGridData.put(gridDatas);
			PrintWriter out = resp.getWriter();
			out.print(jsonMemberGridData.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lists the database schemas visible through the named connection as one comma-separated line;
	 * for example, schemas A and B print as A,B. The auth id is built as anonymous_ plus the
	 * volume name, not the id resolved in doPost.
	 */
	private void getOraUserList(HttpServletRequest req,
			HttpServletResponse resp) {
		String volumeName = req.getParameter("volumeName");
		String connName = req.getParameter("connName");
		PrintWriter out = null;
		try {
			if (StringUtils.isNotBlank(volumeName)) {
				volumeName = URLDecoder.decode(volumeName, "utf-8");
			}
			 Header header = new Header();
	         header.setAuthId("anonymous_" + volumeName);
	         header.setTargetVolume(volumeName);
            DbSchemasRequest request = new DbSchemasRequest();
            DNService dnService = new DNService();
            request.setConnectionName(connName);
			DbSchemasResponse response = dnService.dbSchemas(header, request);
			out = resp.getWriter();
			String[] schemas = response.getSchemas();
		    StringBuffer sb = new StringBuffer();
		    for(String schema: schemas){
		    	sb.append( schema+",");
		    }
		    String result = sb.toString();
		    // drop the trailing comma
		    if(result.length()>1){
		    	result = result.substring(0, result.length()-1);
		    }
			out.print(result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();			
		}

	}
	
}
