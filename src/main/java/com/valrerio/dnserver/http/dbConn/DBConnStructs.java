/*
 * Answers an HTTP request for the table names of a named database connection, in JSON or XML.
 * doPost hands over to doGet. doGet reads the parameters, optionally tags the connection name with
 * a tenant id and asks for a forced refresh, then calls dbStructs on the service from
 * DNServer.getService(). No table list is sent: every table found under the response's DbInfo is
 * rendered by name, or else an error is rendered.
 */
package com.valrerio.dnserver.http.dbConn;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.HttpUtils;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DbStructsRequest;
import com.valrerio.knowledge.response.DbStructsResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 获取数据库链接表结构
 */
public class DBConnStructs extends HttpServlet {
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    protected static ResourceBundle resServer = ResourceBundle.getBundle("com.valrerio.res.server.Res");

    private static final long serialVersionUID = 5722180114493404915L;

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        // authId is resolved as in the column-detail servlet: the query parameter is decoded once
        // more as UTF-8, then taken from the existing session if it is still blank.
        String authId = request.getParameter("authId");
        if (StringUtils.isNotBlank(authId))
            authId = java.net.URLDecoder.decode(authId, "UTF-8");
        if (StringUtils.isBlank(authId))
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession(false));
        String targetVolume = request.getParameter("targetVolume");
        if (StringUtils.isNotBlank(targetVolume))
            targetVolume = java.net.URLDecoder.decode(targetVolume, "UTF-8");
        String connectionName = request.getParameter("connName");
        // Checked before resultType is read, so this error is always written as JSON.
        if (StringUtils.isBlank(connectionName)) {
            out.println(DNHttpResponse.errorJson(resServer.getString("DNSERVER_100001") + ": connName"));
            return;
        }
        String resultType = request.getParameter("resultType");
        if (StringUtils.isBlank(resultType))
            resultType = "xml";
        // Normalised so that " TRUE " becomes "true". Only that exact value adds the forceRefresh
        // extra parameter further down; any other value sends the request without extra
        // parameters.
        String forceRefresh = request.getParameter("forceRefresh");
        if (StringUtils.isNotBlank(forceRefresh))
            forceRefresh = forceRefresh.trim().toLowerCase();

        String needTenantId = request.getParameter("needTenantId");
        boolean successed = false;
        String errorMsg = null;
        DbStructsResponse dbStructResponse = null;
        try {
            Header header = new Header();
            header.setAuthId(authId);
            header.setTargetVolume(targetVolume);
            // For example, connName "sales" with tenantId "t01" gives "sales_t01". tenantId falls
            // back to the session, which getSession() creates if absent.
            if (StringUtils.isNotBlank(needTenantId)) {
                String tenantId = request.getParameter("tenantId");
                if (StringUtils.isBlank(tenantId))
                    tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
                connectionName += "_" + tenantId;
            }
            DbStructsRequest dbStructRequest = new DbStructsRequest();
            dbStructRequest.setConnectionName(connectionName);
            if ("true".equals(forceRefresh))
                dbStructRequest.setExtraParams(new DNParameter[] { new DNParameter("forceRefresh", "true") });
            dbStructResponse = DNServer.getService().dbStructs(header, dbStructRequest);
            // successed is set only for a non-null response with no flagged error. Every other
            // path ends with errorMsg filled in, either by the service, by the exception text or
            // by the res fallback below.
            if (dbStructResponse != null) {
                if (dbStructResponse.getError() != null && dbStructResponse.getError().hasErrored()) {
                    errorMsg = dbStructResponse.getError().getErrorInfo();
                } else {
                    successed = true;
                }
            }
        } catch (Exception e) {
            errorMsg = "接口调用失败，错误原因：" + e.getMessage();
            e.printStackTrace();
        }

        if (!successed && StringUtils.isBlank(errorMsg))
            errorMsg = res.getString("DNSERVER_2040");

        if (resultType.equalsIgnoreCase("json")) {
            if (successed == true) {
                StringBuffer tables = new StringBuffer();
                tables.append("[");
                // Emits [{"name":"T1"},{"name":"T2"}]. A missing DbInfo or table array gives "[]"
                // while still reporting success.
                if (null != dbStructResponse.getDbInfo() && null != dbStructResponse.getDbInfo().getTables()) {
                    for (int i = 0; i < dbStructResponse.getDbInfo().getTables().length; i++) {
                        if (i > 0) {
                            tables.append(",");
                        }
                        tables.append("{");
                        tables.append("\"name\":\"").append(dbStructResponse.getDbInfo().getTables()[i].getName()).append("\"");
                        tables.append("}");
                    }
                }
                tables.append("]");
                out.println("{\"success\":true," + "\"tables\":" + tables.toString() + "}");
            } else {
                out.println(DNHttpResponse.errorJson(errorMsg));
            }
        } else {
            // The XML form lists Tables/Table/Name under the root from HttpUtils.createDoc, or
            // holds an error added to that root by HttpUtils.addError.
            Document doc = HttpUtils.createDoc();
            Element root = doc.getRootElement();
            if (successed == true) {
                Element tables = root.addElement("Tables");
                if (null != dbStructResponse.getDbInfo() && null != dbStructResponse.getDbInfo().getTables()) {
                    for (int i = 0; i < dbStructResponse.getDbInfo().getTables().length; i++) {
                        tables.addElement("Table").addElement("Name").addText(dbStructResponse.getDbInfo().getTables()[i].getName());
                    }
                }
            } else {
                HttpUtils.addError(root, errorMsg);
            }
            out.println(doc.asXML());
        }

        out.flush();
        out.close();
    }

    /**
     * POST is handled exactly like GET, so parameters may come from the query string or from a
     * form-encoded body.
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

}
