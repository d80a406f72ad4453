/*
 * Answers an HTTP request for the column names of the listed tables of a named database
 * connection, writing them as JSON or XML. doPost hands over to doGet. doGet reads and decodes the
 * request parameters, builds a Header and a DbDetailStructsRequest, and calls dbDetailStructs on
 * the service returned by DNServer.getService(). It then renders either the tables with their
 * fields or an error message in the chosen format. A missing connName or tableNames ends the
 * request early with a JSON error.
 */
package com.valrerio.dnserver.http.dbConn;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.HttpUtils;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DbDetailStructsRequest;
import com.valrerio.knowledge.response.DbDetailStructsResponse;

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
 * 获取数据库连接的表结构
 */
public class DBConnDetailStructs extends HttpServlet {

    /**
     * Static bundles shared by every request: res supplies the fallback failure message, and
     * resServer the prefix of the missing-parameter message.
     */
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    protected static ResourceBundle resServer = ResourceBundle.getBundle("com.valrerio.res.server.Res");

    private static final long serialVersionUID = 4559253681506917357L;

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        // authId comes from the query first and is URL-decoded once more as UTF-8, so a "+" turns
        // into a space. Only when it is still blank is it taken from the existing session, which
        // getSession(false) does not create.
        String authId = request.getParameter("authId");
        if (StringUtils.isNotBlank(authId))
            authId = java.net.URLDecoder.decode(authId, "UTF-8");
        if (StringUtils.isBlank(authId))
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession(false));
        String targetVolume = request.getParameter("targetVolume");
        if (StringUtils.isNotBlank(targetVolume))
            targetVolume = java.net.URLDecoder.decode(targetVolume, "UTF-8");
        // Any value other than "json", in any letter case, selects the XML output further down.
        String resultType = request.getParameter("resultType");
        if (StringUtils.isBlank(resultType))
            resultType = "xml";

        String connectionName = request.getParameter("connName");
        // This early return and the one for tableNames write JSON even when resultType asks for
        // XML, because the output format is not consulted on these paths.
        if (StringUtils.isBlank(connectionName)) {
            out.println(DNHttpResponse.errorJson(resServer.getString("DNSERVER_100001") + ": connName"));
            return;
        }
        String tableNames = request.getParameter("tableNames");
        if (StringUtils.isBlank(tableNames)) {
            out.println(DNHttpResponse.errorJson(resServer.getString("DNSERVER_100001") + ": tableNames"));
            return;
        }

        String needTenantId = request.getParameter("needTenantId");
        boolean successed = false;
        String errorMsg = null;
        DbDetailStructsResponse dbDetailStructResponse = null;
        try {
            Header header = new Header();
            header.setAuthId(authId);
            header.setTargetVolume(targetVolume);
            // Any non-blank needTenantId switches this on, and the tenant id is appended to the
            // connection name: connName "sales" with tenantId "t01" becomes "sales_t01". Without a
            // tenantId parameter the id is read from the session, which getSession() creates if
            // none exists.
            if (StringUtils.isNotBlank(needTenantId)) {
                String tenantId = request.getParameter("tenantId");
                if (StringUtils.isBlank(tenantId))
                    tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
                connectionName += "_" + tenantId;
            }
            DbDetailStructsRequest dbDetailStructRequest = new DbDetailStructsRequest();
            dbDetailStructRequest.setConnectionName(connectionName);
            // The split does no trimming, so "a, b" asks for "a" and " b".
            dbDetailStructRequest.setTableNames(tableNames.split(","));
            dbDetailStructResponse = DNServer.getService().dbDetailStructs(header, dbDetailStructRequest);
            // A null response with no exception leaves successed false and errorMsg null, and the
            // fallback below fills in the message.
            if (dbDetailStructResponse != null) {
                if (dbDetailStructResponse.getError() != null && dbDetailStructResponse.getError().hasErrored()) {
                    errorMsg = dbDetailStructResponse.getError().getErrorInfo();
                } else {
                    successed = true;
                }
            }
        } catch (Exception e) {
            // The exception is caught so that the client still gets an error in the chosen output
            // format instead of a servlet failure.
            errorMsg = "接口调用失败，错误原因：" + e.getMessage();
            e.printStackTrace();
        }

        // Ensures that every failed path carries a non-blank message before rendering.
        if (!successed && StringUtils.isBlank(errorMsg))
            errorMsg = res.getString("DNSERVER_2040");

        if (resultType.equalsIgnoreCase("json")) {
            if (successed == true) {
                StringBuffer tableDetailStruct = new StringBuffer();
                tableDetailStruct.append("[");
                // Builds the array by hand in the shape [{"name" : "T","fields" : [{"name":
                // "C"}]}]. Null table entries are skipped, and a table whose fields are null gets
                // an empty array.
                if (null != dbDetailStructResponse.getTableInfos()) {
                    for (int i = 0; i < dbDetailStructResponse.getTableInfos().length; i++) {
                        if (null != dbDetailStructResponse.getTableInfos()[i]) {
                            if (i > 0) {
                                tableDetailStruct.append(",");
                            }
                            tableDetailStruct.append("{\"name\" : \"").append(dbDetailStructResponse.getTableInfos()[i].getName()).append("\",\"fields\" : [");
                            if (null != dbDetailStructResponse.getTableInfos()[i].getFields()) {
                                for (int k = 0; k < dbDetailStructResponse.getTableInfos()[i].getFields().length; k++) {
                                    if (k > 0) {
                                        tableDetailStruct.append(",");
                                    }
                                    tableDetailStruct.append("{\"name\": \"").append(dbDetailStructResponse.getTableInfos()[i].getFields()[k].getFieldName()).append("\"}");
                                }
                            }
                            tableDetailStruct.append("]}");
                        }
                    }
                }
                tableDetailStruct.append("]");
                out.println("{\"success\":true," + "\"tables\":" + tableDetailStruct.toString() + "}");
            } else {
                out.println(DNHttpResponse.errorJson(errorMsg));
            }
        } else {
            // The XML result nests Tables/Table/Name and Table/Fields/Field/Name under the root
            // that HttpUtils.createDoc supplies. Errors are added to that same root by
            // HttpUtils.addError.
            Document doc = HttpUtils.createDoc();
            Element root = doc.getRootElement();
            if (successed == true) {
                Element tables = root.addElement("Tables");
                if (null != dbDetailStructResponse.getTableInfos()) {
                    for (int i = 0; i < dbDetailStructResponse.getTableInfos().length; i++) {
                        if (null != dbDetailStructResponse.getTableInfos()[i]) {
                            Element table = tables.addElement("Table");
                            table.addElement("Name").addText(dbDetailStructResponse.getTableInfos()[i].getName());
                            Element fields = table.addElement("Fields");
                            if (null != dbDetailStructResponse.getTableInfos()[i].getFields()) {
                                for (int k = 0; k < dbDetailStructResponse.getTableInfos()[i].getFields().length; k++) {
                                    fields.addElement("Field").addElement("Name").addText(dbDetailStructResponse.getTableInfos()[i].getFields()[k].getFieldName());
                                }
                            }
                        }
                    }
                }
            } else {
                HttpUtils.addError(root, errorMsg);
            }
            out.println(doc.asXML());
        }

        // Closing the writer ends the response body for both output formats.
        out.flush();
        out.close();
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

}
