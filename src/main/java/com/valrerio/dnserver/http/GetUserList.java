package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.ServerError;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.toolkit.helper.CompHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

/**
 * 获取用户列表
 *
 */
public class GetUserList extends HttpServlet {


	private static final long serialVersionUID = 1L;

	/**
     * Destruction of the servlet. <br>
     */
    @Override
	public void destroy() {
        super.destroy();
    }

    /**
     * The doGet method of the servlet. <br>
     * 
     * This method is called when a form has its tag value method equals to get.
     * 
     * @param request
     *            the request send by the client to the server
     * @param response
     *            the response send by the server to the client
     * @throws ServletException
     *             if an error occurred
     * @throws IOException
     *             if an error occurred
     */
    @Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("GBK");
        PrintWriter out = response.getWriter();
        String targetVolume=URLDecoder.decode(request.getParameter("targetVolume"),"UTF-8");
        String authId=request.getParameter("authId");
        if(StringUtils.isNotBlank(authId)){
        	authId=URLDecoder.decode(authId,"UTF-8");
        }
        if(StringUtils.isBlank(authId)){
        	authId=HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        String name=request.getParameter("name");
        if(StringUtils.isNotBlank(name)){
        	name=URLDecoder.decode(name,"UTF-8");
        }
        String returnZipData = request.getParameter("returnZipData");
		if (StringUtils.isBlank(returnZipData)) {
			returnZipData="false";
		}
        Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		Element responseElement = document.addElement("Response");
		Element errorsElement = null;
	
		SelectDNObjectsRequest selectRequest= new SelectDNObjectsRequest();
		// 25: user object type
		selectRequest.setDnObjectType(Const.ID_USER);
		if(StringUtils.isNotBlank(name)){
			selectRequest.setName(name);
		}
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(targetVolume);
		SelectDNObjectsResponse selectResponse=null;
        try {
        	DNService dnService = new DNService();
        	selectResponse= dnService.selectDNObjects(header, selectRequest);
        	ServerError serverError=selectResponse.getError();
        	if(serverError!=null && StringUtils.isNotBlank(serverError.getErrorInfo())){
        		errorsElement = responseElement.addElement("Errors");
    			Element errorElement = errorsElement.addElement("Error");
    			errorElement.addText(serverError.getErrorInfo());
        	}
        	if(selectResponse.getItemCount()>0){
        		Element usersElement = responseElement.addElement("Users");
        		User[] users=(User[])selectResponse.getItems();
        		for(int i=0;i<users.length;i++){
        			if(users[i].isLoginDisabled()){
        				continue;
        			}
        			Element userElement = usersElement.addElement("User");
        			userElement.addAttribute("Name", users[i].getName());
            		Element aliasElement = userElement.addElement("Alias");
            		if(StringUtils.isBlank(users[i].getAlias())){
            			aliasElement.addText(users[i].getName());
            		}else{
            			aliasElement.addText(users[i].getAlias());
            		}
        		}
        	}
        	String logInfo=selectResponse.getLogInfo();  
        	if(StringUtils.isNotBlank(logInfo)){
        		Element infosElement = responseElement.addElement("Infos");
            	infosElement.addText(logInfo);
        	}
        	if(selectResponse.getItemCount()==0){
        		if(errorsElement!=null){
    				Element errorElement = errorsElement.addElement("Error");
        			errorElement.addText("用户不存在");
        		}else{
        			errorsElement = responseElement.addElement("Errors");
        			Element errorElement = errorsElement.addElement("Error");
        			errorElement.addText("用户不存在");
        		}
        	}
        } catch (Exception ex) {
        	if(errorsElement!=null){
				Element errorElement = errorsElement.addElement("Error");
    			errorElement.addText("调用接口失败！请重新登录");
    		}else{
    			errorsElement = responseElement.addElement("Errors");
    			Element errorElement = errorsElement.addElement("Error");
    			errorElement.addText("调用接口失败！请重新登录");
    		}
		}finally{
			if(StringUtils.equals(returnZipData, "true")){
				String cd=CompHelper.compressToStr(document.asXML(), "UTF-8");
				out.write(cd);
			}else{
				out.write(document.asXML());
			}
	    }
    
    }


    /**
     * The doPost method of the servlet. <br>
     * 
     * This method is called when a form has its tag value method equals to
     * post.
     * 
     * @param request
     *            the request send by the client to the server
     * @param response
     *            the response send by the server to the client
     * @throws ServletException
     *             if an error occurred
     * @throws IOException
     *             if an error occurred
     */
    @Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    	this.doGet(request, response);
    }

    /**
     * Initialization of the servlet. <br>
     * 
     * @throws ServletException
     *             if an error occurs
     */
    @Override
	public void init() throws ServletException {
    }

}
