/*
 * Renders an error page through the errorPage.ftl FreeMarker template. It also marks the reply
 * with an "error: true" header so a client can tell it apart from normal content. sendErrorMsg
 * turns line breaks into <br/> and stores the message in the caller's model map under "errorMsg".
 * It then processes the template into the response writer. IO and template failures are printed
 * rather than thrown, and the writer is always closed.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.hrservlet.utils.ConfigurationUtil;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/*
 * Sends error messages to clients by rendering the error page template.
 */
public class ErrorAction {
    
    /*
     * Send error message to client
     * Usage: ErrorAction.sendErrorMsg(Error message you want to show 
     * to client,Map<String, Object>,HttpServletResponse)
     */
    public static void sendErrorMsg(String errorMsg,Map<String, Object> dataMode, HttpServletResponse response){
        
        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/html");    
        
        PrintWriter out = null;
        try {
            
            // Set before anything is written, because headers can no longer change once the body
            // is committed.
            response.addHeader("error", "true");
            
            if(StringUtils.isNotBlank(errorMsg)){
                // "\r\n" is replaced first so that a Windows line break becomes one <br/>;
                // "a\r\nb" gives "a<br/>b" and not "a\r<br/>b".
                errorMsg = errorMsg.replace("\r\n", "<br/>");
                errorMsg = errorMsg.replace("\n", "<br/>");
            }else{
                // A null or blank message becomes "", so the template always finds a value.
                errorMsg = "";
            }
                
            // This changes the caller's map; a null map throws NullPointerException, which the
            // catch blocks here do not handle.
            dataMode.put("errorMsg", errorMsg);
            
            Template template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl", "/errorPage.ftl");
            out = response.getWriter();
            
            try {
                
                template.process(dataMode, out);
                out.flush();
            } catch (TemplateException e) {
                e.printStackTrace();
            }
            
        } catch (IOException e1) {
            e1.printStackTrace();
        }finally{
            
            // Closing the writer commits the response, so the caller cannot add to it afterwards.
            if(out != null)
                out.close();

        }   
        
    }

}
