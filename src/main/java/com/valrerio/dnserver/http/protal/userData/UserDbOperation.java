/*
 * Handles HTTP requests that give a tenant user a private MySQL database on a shared database
 * server, show its connection details, list the available servers and remove the database again.
 * Creation and removal follow one path: take the caller's auth id from the parameter or the HTTP
 * session, look up the UserDBResources record and the DBResources server in the system volume,
 * build quoted DDL, run it over an admin connection, then insert or delete the record through the
 * object service. A record is only created or deleted after the DDL succeeds. The create, detail
 * and list handlers answer with an error outside multi-tenant mode.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.DBResources;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.UserDBResources;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeUpdateException;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 创建租户数据，并封装数据、动作服务
 */
@Controller
public class UserDbOperation {
    
    /**
     * Both bundles load when the class initializes; if either is absent, ResourceBundle.getBundle
     * throws MissingResourceException and the controller class cannot load.
     */
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
    
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    /**
     * One SecureRandom is shared by all requests; SecureRandom is thread-safe, so concurrent
     * password generation needs no lock.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 开通用户数据、动作服务
     * @return 包含表示结果属性的JSON字符串
     */
    @RequestMapping(value={"userDataEx"},params = { "type=userResources", "op=create" }, produces = "application/json; charset=gbk")
    @ResponseBody
    public String createResources(HttpServletRequest request) {
        StringBuffer sb = new StringBuffer();
        // resultType only shapes the error built from the service's error text; every other answer
        // is JSON whatever it says.
        String resultType = request.getParameter("resultType");
        if (StringUtils.isBlank(resultType)) {
            resultType = "json";
        }
        if(DNServerOption.multTenantMode){
            String authId = request.getParameter("authId");
            if(StringUtils.isBlank(authId)){
                // An explicit authId parameter wins; the session's auth id is only used when the
                // parameter is blank.
                authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
            }
            // 数据资源Id
            String resourcesId = request.getParameter("dbResourcesId");
            // 用户Id
            String userId = request.getParameter("userId");
            String sessionUserId = SessionPool.getInstance().getUserId(authId);
            // A blank userId means the caller; a non-blank one must equal the session's user, so
            // nobody can create a database on another user's behalf.
            if(StringUtils.isBlank(userId)){
            	userId = sessionUserId;
            }else if(!userId.equals(sessionUserId)){
                sb.append(DNHttpResponse.errorJson("无权为其他用户创建资源"));
                return sb.toString();
            }
            // 指定数据库密码
            String password = request.getParameter("dbPwd");
            String dbName = request.getParameter("dbName");
            String dbUser = request.getParameter("dbUser");
            // 验证用户是否已经注册过资源
            UserDBResources userResources = checkUserDBResources(userId,resourcesId,null);
            if(null == userResources){
                String tenantId = SessionPool.getInstance().getTenantId(authId);
                Tenant tenant = TenantPool.getInstance().getTenantById(tenantId);
                // The tenant identification is the default for both database and account name, so
                // with no dbName or dbUser, a tenant identified as acme gets database `acme` and
                // account 'acme'.
                String tenantIdent = tenant.getIdentification();
                // 生成可用密码
                if (StringUtils.isBlank(password)) {
                    password = getRandomString();
                }
                // 默认使用租户标识
                if (StringUtils.isBlank(dbName)) {
                    dbName = tenantIdent;
                }
                // 默认使用租户标识
                if (StringUtils.isBlank(dbUser)) {
                    dbUser = tenantIdent;
                }
                // 创建sql语句
                List<String> sqlList = getCreateDataBaseDDL(dbName,dbUser,password);
                CreateDNObjectResponse resp = null;
                try {
                    // 查询数据资源
                    List resourcesList = getDBResources(resourcesId);
                    DBResources resources = null;
                    if(null != resourcesList && resourcesList.size() > 0 ){
                        // Only the first matching server is used; with a blank resourcesId the
                        // search has no condition, so that is whichever DBResources comes first.
                        resources = (DBResources)resourcesList.get(0);
                    }
                     // 执行sql语句之前获取用户数据库连接
                    execSql(sqlList,resources);
                    //创建资源
                    resp = insertData(dbName,tenantId,resources.getId(),userId,dbUser,password,authId);
                    // Success is judged by an empty errorInfo on the response, not by an
                    // exception.
                    if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
                        sb.append(DNHttpResponse.errorResult(resp.getError().getErrorInfo(),resultType));
                    }else{
                        Map<String,Object> outObjMap = new HashMap<String,Object>();
                        outObjMap.put("obj", resp.getReturnObject());
                        sb.append(DNHttpResponse.successJson(outObjMap));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sb.append(DNHttpResponse.errorJson("创建资源失败"));
                }
            }else{
                sb.append(DNHttpResponse.errorJson("该用户已经创建过资源"));
            }
        }else{
            sb.append(DNHttpResponse.errorJson("单租户模式不包含该功能"));
        }
        return sb.toString();
    }
    
    /**
     * 注销资源服务
     * @return 包含表示结果属性的JSON字符串
     */
    @RequestMapping(value={"userDataEx"},params = { "type=userResources", "op=destroy" }, produces = "application/json; charset=gbk")
    @ResponseBody
    public String destroyResources(HttpServletRequest request) {
        String id = request.getParameter("id");
        String resourcesId = request.getParameter("dbResourcesId");
        String authId = request.getParameter("authId");
        if(StringUtils.isBlank(authId)){
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        UserDBResources userDbResouces = checkUserDBResources(null,null,id);
        // A record owned by another user is treated like a missing one, so the not-found reply
        // does not reveal that the id exists.
        if(null != userDbResouces && !StringUtils.equals(userDbResouces.getUserId(), SessionPool.getInstance().getUserId(authId))){
            userDbResouces = null;
        }
        String userName ="";
        String dataBaseName="";
        StringBuffer  sb = new StringBuffer();
        if(null != userDbResouces){
            userName = userDbResouces.getDbUser();
            dataBaseName = userDbResouces.getDbName();
            // Both names come from the stored record, not from the request; the account is dropped
            // before the database.
            List<String> sqlList = this.getDropDataBaseDDL(userName,dataBaseName);
            try{
                // 执行sql语句之前获取用户数据库连接
                DBResources resources = null;
                List resourcesList = getDBResources(userDbResouces.getDbResId());
                if(null != resourcesList && resourcesList.size() > 0){
                    resources = (DBResources) resourcesList.get(0);
                }
                // If a DROP statement throws, deleteUserDbResources is skipped and the record
                // stays, so the same id can be destroyed again later.
                execSql(sqlList,resources);
                // 删除userDbResources
                deleteUserDbResources(authId,id);
                sb.append(DNHttpResponse.successJson());
            }catch (Exception e){   
                e.printStackTrace();
                // Unlike create, this error message carries the exception text.
                sb.append(DNHttpResponse.errorJson("注销资源失败:"+e.getMessage()));
            }
        }else{
            sb.append(DNHttpResponse.errorJson("未查询到该资源"));
        }
        return sb.toString();
    }
    
    /**
     * 获取用户数据资源服务
     * @return 包含表示结果属性的JSON字符串
     */
    @RequestMapping(value={"userDataEx"},params = { "type=userResourceDetail", "op=query" }, produces = "application/json; charset=gbk")
    @ResponseBody
    public String userResourceDetail(HttpServletRequest request) {
       
        StringBuffer  sb = new StringBuffer();
        String resultType = request.getParameter("resultType");
        if (StringUtils.isBlank(resultType)) {
            resultType = "json";
        }
        if(DNServerOption.multTenantMode){
            String authId = request.getParameter("authId");
            if(StringUtils.isBlank(authId)){
                authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
            }
            //UserDBResourcesId
            String userDbId = request.getParameter("id");
            UserDBResources userDBResources = checkUserDBResources(null,null,userDbId);
            // Same ownership rule as destroyResources: another user's record reads as missing and
            // ends in the query-failed error.
            if(null != userDBResources && !StringUtils.equals(userDBResources.getUserId(), SessionPool.getInstance().getUserId(authId))){
                userDBResources = null;
            }
            DBResources dbResources = null;
            if(null != userDBResources){
                List dbResourcesList = getDBResources(userDBResources.getDbResId());
                if(null != dbResourcesList && dbResourcesList.size() > 0){
                    dbResources = (DBResources) dbResourcesList.get(0);
                }
            }
            if(null != dbResources){
                // Host and port come from the server record, database name, user and password from
                // the user's record.
                String jdbcString = getJdbcString(dbResources.getDomainName(),dbResources.getPort(),userDBResources.getDbName(),userDBResources.getDbUser(),userDBResources.getDbPwd());
                // The JSON is assembled by hand: only dbName, dbUser, dbPwd and jdbcString pass
                // through escapeJava, so a quote or backslash in them becomes \" or \\; the server
                // fields are inserted as they are.
                sb.append("{\"success\":true,"+
                            "\"items\":[{" +
                            "\"dbType\":" +"\""+dbResources.getDbtype()+"\""+
                            ",\"addr\":"+"\""+dbResources.getDomainName()+":"+dbResources.getPort()+"\""+
                            ",\"driver\":"+"\""+dbResources.getDriver()+"\""+
                            ",\"url\":"+"\""+dbResources.getUrl()+"\""+
                            ",\"dbName\":"+"\""+StringEscapeUtils.escapeJava(userDBResources.getDbName())+"\""+
                            ",\"dbUser\":"+"\""+StringEscapeUtils.escapeJava(userDBResources.getDbUser())+"\""+
                            ",\"dbPwd\":"+"\""+StringEscapeUtils.escapeJava(userDBResources.getDbPwd())+"\""+
                            ",\"managerUrl\":"+"\""+dbResources.getAdminUrl()+"\""+
                            ",\"jdbcString\":"+"\""+StringEscapeUtils.escapeJava(jdbcString)+"\"}]}");
            }else{
                sb.append(DNHttpResponse.errorJson("查询数据资源失败"));
            }
        }else{
            sb.append(DNHttpResponse.errorJson("单租户模式不包含该功能"));
        }
        return sb.toString();
    }
    
    /**
     * 获取数据资源列表
     * @return 包含表示结果属性的JSON字符串
     */
    @RequestMapping(value={"userDataEx"},params = { "type=dbResourceList", "op=query" }, produces = "application/json; charset=gbk")
    @ResponseBody
    public String dbResourceDetail(HttpServletRequest request) {
        
        StringBuffer sb = new StringBuffer();
        String resultType = request.getParameter("resultType");
        if (StringUtils.isBlank(resultType)) {
            resultType = "json";
        }
        if(DNServerOption.multTenantMode){
            String authId = request.getParameter("authId");
            if(StringUtils.isBlank(authId)){
                authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
            }
            String dbId = request.getParameter("id");
            // A blank id adds no condition, so every stored server is returned; a given id narrows
            // the list to that server.
            List<DBResources> dbResourcesList = getDBResources(dbId);
            if(null != dbResourcesList && dbResourcesList.size() > 0 ){
                // 过滤敏感数据：管理员用户和密码只在服务端建库时使用，不返回
                for(DBResources dbResources:dbResourcesList){
                    dbResources.setAdminPwd(null);
                    dbResources.setAdminUser(null);
                }
                sb.append(DNHttpResponse.successJson("items",dbResourcesList.toArray())); 
            }else{
                sb.append(DNHttpResponse.errorJson("查询数据资源失败"));
            }
        }else{
            sb.append(DNHttpResponse.errorJson("单租户模式不包含该功能"));
        }
        
        return sb.toString();
    }
    
    /**
     * 生成随机密码
     * @return 返回生成的随机密码
    */
    public String getRandomString() {
        // 36 candidate characters: 26 lowercase letters and 10 digits.
        String string = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer sb = new StringBuffer(); 
        int len = string.length();
        for (int i = 0; i < 16; i++) {
            // len - 1 is 35 and getRandom adds one back, so nextInt(36) yields 0 to 35 and every
            // character can be picked; 16 picks give a 16-character password.
            sb.append(string.charAt(getRandom(len - 1)));
        }
        return sb.toString();
    }
    
    // 返回0到count（含）之间的随机数
    private int getRandom(int count) {
        // nextInt's bound is exclusive, hence the + 1 that makes count itself reachable.
        return RANDOM.nextInt(count + 1);
    }
    
    
    /**
     * 验证用户数据资源
     * @return 返回UserDBResources
     */
    public UserDBResources checkUserDBResources(String userId,String dbResourcesId,String id){
        UserDBResources userDBResources = null;
        List<Condition> conList = new ArrayList<Condition>();
        // A non-null id takes precedence and userId is then ignored; with a null id the lookup is
        // by userId. Only the first match is returned, or null when there is none.
        if(null != id){
            Condition con = new Condition("id",id);
            conList.add(con);
        }else{
            Condition con = new Condition("userId", userId);
            conList.add(con);
        }
        
        // Searching with UserDBResources metadata in the system volume yields UserDBResources
        // rows, which is why the cast below holds.
        List userResources = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, new UserDBResources()
        .fetchMetadata(), conList.toArray(new Condition[0]));
        
        if(null != userResources && userResources.size()>0 ){
            userDBResources = (UserDBResources)userResources.get(0);
        }
        
        return userDBResources;
    }
    
    
    /**
     * 插入用户数据资源数据
     * @return CreateDNObjectResponse
     */
    public CreateDNObjectResponse insertData(String dbName,String tenantId,String dbResourcesId,String userId,
            String dbUser,String dbPwd,String authId)throws ServerInvalidException{
        
        CreateDNObjectRequest request =  new CreateDNObjectRequest();
        // The header carries the caller's authId and targets the system volume, so the record is
        // created under the caller's authority.
        Header header = new Header();
        header.setAuthId(authId);
        header.setTargetVolume(Const.SYSTEM_VOLUME);
        DNObject dnObject  = getUserDBResources(dbName,tenantId,dbResourcesId,userId,dbUser,dbPwd);
        request.setObject(dnObject);
        CreateDNObjectResponse resp = null;
        // A fresh DNService is built per call; errors come back inside the response, and
        // createResources reads them from getError().
        DNService dnService =  new DNService();
        resp = dnService.createDNObject(header, request);
        return resp;
    }
    
    
    /**
     * 获取用户数据资源对象
     * @return UserDBResources
     */
    public UserDBResources getUserDBResources(String dbName , String tenantId, String dbResourcesId,
            String userId, String dbUser , String dbPwd){
        UserDBResources userDb = new UserDBResources();
        userDb.setTenantId(tenantId);
        userDb.setDbName(dbName);
        userDb.setDbPwd(dbPwd);
        userDb.setDbUser(dbUser);
        userDb.setUserId(userId);
        userDb.setDbResId(dbResourcesId);
        return userDb;
    }


    /**
     * 执行数据库设置
     * @return void 
     */
    public void execSql(List<String> sqlList,DBResources resources) throws Exception {
        DNJDBCConnector connector = null;
        try {
            // Connection errors are rethrown as KnowledgeUpdateException with the cause's message;
            // since that throw happens before the second try, the finally never sees a null
            // connector.
            connector = getConnection(resources);
        }catch (Exception e) {
            throw new KnowledgeUpdateException("获取连接失败："+e.getMessage());
        }
        try {

            // Statements run in list order and stop at the first SQLException; statements already
            // run are not undone. Once opened, the connector is closed on every path.
            for(String sql:sqlList){
                 connector.execSql(sql);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // Only SQLException is converted; any other exception propagates unchanged.
            throw new Exception("创建资源失败");
        }finally{
            connector.close();
        }
    }

    /**
     * 删除数据表中的用户资源记录
     * @return void
     */
    public void deleteUserDbResources(String authId, String id)throws Exception {
        
        Header header = new Header();
        header.setAuthId(authId);
        header.setTargetVolume(Const.SYSTEM_VOLUME);
        DeleteDNObjectRequest req = new DeleteDNObjectRequest();
        List<Condition> conList = new ArrayList<Condition>();
        // Deletion is by id alone, so ownership must be checked by the caller, as destroyResources
        // does.
        Condition con = new Condition("id",id);
        conList.add(con);
        req.setConditionList(conList.toArray(new Condition[0]));
        req.setDnObjectType(Const.ID_USERDBRESOURCES);
        OperationResponse res = DNServer.getService().deleteDNObject(header, req);
        // A null error counts as success; only an error reporting hasErrored becomes an exception.
        if (null != res.getError() && res.getError().hasErrored()) {
            throw new Exception("删除数据表中用户数据资源失败");
        }
    }
    
    /**
     * 获取用户数据库连接
     * @return DNJDBCConnector
     */
    public DNJDBCConnector getConnection(DBResources resources)throws Exception {
        DNJDBCConnector connector = null;
        if(null != resources){
            // Connects with the server's admin account to the mysql schema rather than the user
            // database, which does not exist before CREATE DATABASE and is removed by DROP
            // DATABASE.
            JdbcConnectionInfo info = getConnectionInfo(resources.getAdminUser(), resources.getAdminPwd(), resources.getDomainName(), resources.getPort(), "mysql", resources.getDriver());
            connector = (DNJDBCConnector) KnowledgeUtil.getDBConnector(info);
            return connector;
        }
        // A null server is the only case that throws here.
        throw new Exception("没有查询到数据资源");
    }
    
    /**
     * 创建数据库ddl语句
     * @return List<String>
     */
    public List<String> getCreateDataBaseDDL(String dbName, String dbUser, String password) {
        List<String> sqlList = new ArrayList<String>();
        // Order matters: the database and the account must exist before the GRANT names them.
        // Example: dbName t1, dbUser u1, password p give CREATE DATABASE `t1`, CREATE USER 'u1'
        // identified by 'p', GRANT all ON `t1`.* TO 'u1'@'%'.
        String createDataBase = "CREATE DATABASE " + quoteIdentifier(dbName);
        String createUser = "CREATE USER " + quoteLiteral(dbUser) + " identified by " + quoteLiteral(password);
        String grantSql = "GRANT all ON " + quoteIdentifier(dbName) + ".* TO " + quoteLiteral(dbUser) + "@'%'";
        sqlList.add(createDataBase);
        sqlList.add(createUser);
        sqlList.add(grantSql);
        return sqlList;
    }
    
    /**
     * 删除数据库ddl
     * @return List<String>
     */
    public List<String> getDropDataBaseDDL(String userName , String dataBaseName) {
        List<String> sqlList = new ArrayList<String>();
        // Example: user u1 and database t1 give DROP USER 'u1' then DROP DATABASE `t1`.
        String dropUser = "DROP USER " + quoteLiteral(userName);
        String dropDataBase = "DROP DATABASE " + quoteIdentifier(dataBaseName);
        sqlList.add(dropUser);
        sqlList.add(dropDataBase);
        return sqlList;
    }

    // 以反引号包裹MySQL标识符并转义其中的反引号
    private String quoteIdentifier(String name) {
        // Example: a`b becomes `a``b`. String.valueOf turns null into the text null instead of
        // throwing.
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

    // 以单引号包裹MySQL字符串并转义其中的反斜杠和单引号
    private String quoteLiteral(String value) {
        // Example: O'x\y becomes 'O''x\\y'; the backslash is doubled because MySQL reads it as an
        // escape inside string literals by default. Null becomes 'null'.
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
    }

    
    /**
     * 获取jdbc连接信息
     * @return JdbcConnectionInfo
     */
    public JdbcConnectionInfo getConnectionInfo(String user,String password,String doMainName,String port, String dbName,String driver){
        
        // The value 6 is passed as the database type; pool and charset settings are filled in from
        // Config by getBaseJdbcInstance.
        JdbcConnectionInfo jdbcInstance = this.getBaseJdbcInstance(6, dbName, user, password);
        jdbcInstance.setDriver(driver);
        // The URL repeats user and password as query parameters besides those set on the info
        // object.
        String jsbcUrl = getJdbcString(doMainName,port,dbName,user,password);
        jdbcInstance.setUrl(jsbcUrl);
        // SELECT 1 is registered as the query used to check the connection's state.
        jdbcInstance.putQueryStateSQL("SELECT 1");
        return jdbcInstance;
    }


    public JdbcConnectionInfo getBaseJdbcInstance(
      int dbType, String dbName, String user, String password) {
    JdbcConnectionInfo jdbcInstance = new JdbcConnectionInfo();
    jdbcInstance.setUser(user);
    jdbcInstance.setPassword(password);
    jdbcInstance.setDatabaseType(dbType);
    jdbcInstance.setName(dbName);
    // Every connection info built here shares the knowledge store's pool and charset
    // configuration.
    jdbcInstance.setDbPoolConfig(Config.KNOWLEDGE_DB_POOL);
    jdbcInstance.setConvertType(Config.KNOWLEDGE_DB_CHARSET_TYPE);
    jdbcInstance.setCharset1(Config.KNOWLEDGE_DB_CHARSET_1);
    jdbcInstance.setCharset2(Config.KNOWLEDGE_DB_CHARSET_2);
    return jdbcInstance;
  }
  
  private String getKnowledgeURL(String s){
    // Converts the string with the same charset pair and conversion type configured for the
    // knowledge database.
    return KnowledgeUtil.local2DB(s, Config.KNOWLEDGE_DB_CHARSET_1, Config.KNOWLEDGE_DB_CHARSET_2, Config.KNOWLEDGE_DB_CHARSET_TYPE);
  }
    
    /**
     * 查询数据资源
     * @return DBResources列表
     */
    public List getDBResources(String resId){
        List<Condition> conList = new ArrayList<Condition>();
        if(StringUtils.isNotBlank(resId)){
            Condition con = new Condition("id", resId);
            conList.add(con);
        }
        // Results are DBResources rows from the system volume and may be empty; every caller shown
        // takes only the first.
        List resources = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, new DBResources()
        .fetchMetadata(), conList.toArray(new Condition[0]));
        return resources;
    }
    
    
    /**
     * 获取 jdbcString
     * @return String
     */
    public String getJdbcString(String doMainName, String port,String dbName,String user,String password){
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("jdbc:mysql://").append(doMainName).append(":");
        sb.append(port).append("/").append(dbName);
        sb.append("?");
        sb.append("user=").append(user).append("&");
        sb.append("password=").append(password).append("&");
        sb.append("useUnicode=true").append("&");
        sb.append("characterEncoding=gb2312").append("&");
        sb.append("autoReconnect=true").append("&");
        sb.append("failOverReadOnly=false");
        
        return getKnowledgeURL(sb.toString());
    }

}
