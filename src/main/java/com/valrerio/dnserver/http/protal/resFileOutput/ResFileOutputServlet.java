/*
 * Serves files from the web application root to GET requests, choosing the content type from the
 * dataType parameter and copying the resource bytes into the response. A blank res parameter gets
 * an error body, and a path that isPublicResource rejects gets a 404. CSS requested with
 * replaceMacro=true is not copied but rendered as a FreeMarker template by doCss, which loads it
 * through getTemplate. HttpServlet.service calls getLastModified before doGet on a GET, so the GBK
 * request encoding set there is in place when doGet reads its parameters.
 */
package com.valrerio.dnserver.http.protal.resFileOutput;

import com.valrerio.dnserver.http.response.DNHttpResponse;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class ResFileOutputServlet extends HttpServlet {

    private static final long serialVersionUID = -6999333612837210667L;
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    /**
     * Supplies the message text for the missing-res error written in doGet.
     */
    protected static ResourceBundle resServer = ResourceBundle.getBundle("com.valrerio.res.server.Res");

    /** (non-Javadoc) 
     * @see javax.servlet.GenericServlet#destroy() 
     */
    @Override
    public void destroy() {
        super.destroy(); 
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // resultType only shapes the error body written when res is blank; a blank value falls
        // back to json.
        String resultType = request.getParameter("resultType");
        if (StringUtils.isBlank(resultType))  {
            resultType = "json";
        }
        //parameters validate 
        String dataType = request.getParameter("dataType");
        if (StringUtils.isBlank(dataType)) {
            // dataType picks both the content type and whether macro replacement is possible; a
            // blank value is treated as css.
            dataType = "css";
        }
        String resPath = request.getParameter("res");
        // A blank res writes an error body whose message has ":res" appended and returns before
        // any header is set; if getWriter throws, nothing is written.
        if (StringUtils.isBlank(resPath)) {
            PrintWriter out = null;
            try {
                out = response.getWriter();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(null != out) {
                out.write(DNHttpResponse.errorJson(resServer.getString("DNSERVER_100001") + ":res", resultType));
                out.flush();
                out.close();
            }
            return;
        }
        // The path is checked before any header is set, so a rejected path such as "/../x" gets a
        // bare 404.
        if (!isPublicResource(resPath)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // Any dataType not listed, for example "png", falls through to text/javascript, and every
        // branch declares GBK.
        if ("css".equals(dataType)) {
            response.setContentType("text/css;charset=GBK");
        }else if("js".equals(dataType)) {
            response.setContentType("text/javascript;charset=GBK");
        }else if("json".equals(dataType)) {
            response.setContentType("application/json;charset=GBK");
        }else {
            response.setContentType("text/javascript;charset=GBK");
        }
        Date date = new Date();
        // Last-Modified is the time of this response, not of the file, so it changes on every
        // request.
        response.setDateHeader("Last-Modified", date.getTime());  
        response.setHeader("Cache-Control", "public");  
        response.setHeader("Pragma", "Pragma");  
        if ("css".equals(dataType)) {
            //if the css must replace macro define return page by freemarker.
            String replaceMacro = request.getParameter("replaceMacro");
            // Only the exact string "true" switches to template rendering; exceptions from doCss
            // are printed and the response ends with whatever was written.
            if ("true".equals(replaceMacro)) {
                try {
                    doCss(request, response, resPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        OutputStream output = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        // Any exception during the copy is swallowed, and the finally block still closes every
        // stream that was opened; a missing resource leaves an empty body with the headers already
        // set.
        try {
            output = response.getOutputStream();
            //当存在多个资源根目录 进行循环取资源自己实现
            ServletContext context = getServletContext();
            // Resolved against the context root; the result is null when no such resource exists.
            InputStream imageIn = context.getResourceAsStream(resPath);
            if(null != imageIn) {
                bis = new BufferedInputStream(imageIn);
                bos = new BufferedOutputStream(output);
                // Copies in 1024-byte chunks until read returns -1, so a 2500-byte file takes
                // reads of 1024, 1024 and 452.
                byte[] data = new byte[1024];
                int size = 0;
                size = bis.read(data);
                while (size != -1) {
                    bos.write(data, 0, size);
                    size = bis.read(data);
                }
                bos.close();
            }
        } catch (Exception e) {
        } finally {
            // Each close sits in its own try so that a failure on one stream does not stop the
            // others from being closed.
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (null != bos) {
                try {
                    bos.flush();
                } catch (IOException e) {
                } finally {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (null != output) {
                try {
                    output.flush();
                } catch (IOException e) {
                } finally {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /*资源路径不得越出应用根目录，且不得指向WEB-INF、META-INF*/
    private static boolean isPublicResource(String path) {
        // Walks the segments while tracking depth below the root, with backslashes first turned
        // into slashes; "/css/../js/a.js" goes 1, 0, 1, 2 and is accepted, "/../x" hits ".." at
        // depth 0 and is rejected, and "/a/../WEB-INF" is rejected because WEB-INF, matched
        // trimmed and in any case, appears again at depth 0.
        String[] segments = path.replace('\\', '/').split("/");
        int depth = 0;
        for (String segment : segments) {
            if (segment.length() == 0 || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                if (depth == 0) {
                    return false;
                }
                depth--;
                continue;
            }
            if (depth == 0 && ("WEB-INF".equalsIgnoreCase(segment.trim()) || "META-INF".equalsIgnoreCase(segment.trim()))) {
                return false;
            }
            depth++;
        }
        return true;
    }

    /*获取freemarker模板*/
    private Template getTemplate(String templateFileName){
        // Doubled slashes are collapsed only for the lookup; the template keeps the name as given.
        // The file is read as GBK, and null is returned when it is absent or cannot be parsed.
        String filePath = templateFileName;
        filePath = filePath.replaceAll("//", "/");
        Template template = null;
        ServletContext context = getServletContext();
        InputStream in = context.getResourceAsStream(filePath);
        if(null != in) {
            try {
                InputStreamReader reader = new InputStreamReader(in, "GBK");
                template = new Template(templateFileName, reader);
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
        return template;
    }

    private void doCss(HttpServletRequest request, HttpServletResponse response, String res) throws Exception{
        //build server url
        StringBuffer url = new StringBuffer();
        url.append(request.getScheme()).append("://").append(request.getServerName()).append(":").append(request.getServerPort());
        if ("/".equals(request.getContextPath())) {
            url.append(request.getContextPath());
        }else{
            url.append(request.getContextPath()).append("/");
        }
        //output CSS content.
        PrintWriter out = null;
        try {
            out = response.getWriter();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Template template = null;
        // A null template leaves the body empty, and the writer is still closed below.
        template = getTemplate(res);
        if(null != template){
            Map<String, Object> dataMode = new HashMap<String, Object>();
            // These map keys are the names the CSS templates refer to.
            dataMode.put("serverUrl", url.toString());
            dataMode.put("bulidVersion", "6_4_0_201706131");
            try {
                template.process(dataMode, out);
            } catch (TemplateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(null != out){
            out.close();
        }
    }

    /**
     * Always returns -1, meaning the modification time is unknown, so every request reaches doGet.
     * The request is set to GBK as a side effect before parameters are read.
     */
    public long getLastModified(HttpServletRequest request) {
        try {
            // Setting the encoding only affects decoding if done before the first parameter is
            // read, which holds because service calls this method before doGet.
            request.setCharacterEncoding("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return (long) -1;
    }
}
