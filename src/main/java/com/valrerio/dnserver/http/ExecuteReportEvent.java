package com.valrerio.dnserver.http;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.event.EventOperation;
import com.valrerio.event.ExeEventResult;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.knowledge.privilege.Header;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Servlet that runs a named event on a cached report and returns the result as a success or error
 * message in the requested format.
 */
public class ExecuteReportEvent extends HttpServlet {

	
	/**
	 * Constructor of the object.
	 */
	public ExecuteReportEvent() {
		super();
	}

	private static final long serialVersionUID = -7039718631514858489L;
	
	
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		
		PrintWriter out = response.getWriter();
		
		// The result format defaults to xml, and every later error reply uses it.
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank( resultType )){
			resultType = "xml";
		}
		
		// authId comes from the request first, otherwise from the session; if both are blank the
		// request is rejected.
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId) ){
			authId = HttpSessionManage.getInstance( ).getAuthId( request.getSession( ) );
		}
		if (StringUtils.isBlank(authId)){
			out.println( DNHttpResponse.errorResult( res.getString("DNSERVER_2041"),resultType));			 
			out.flush();
			out.close();
			return ;
		}
		
		String cacheId =  request.getParameter("cacheId");
		if(StringUtils.isBlank(cacheId)){
			out.println( DNHttpResponse.errorResult( res.getString("DNSERVER_2056" ),resultType));			 
			out.flush();
			out.close();
			return ;
		}
		
		// The volume is decoded before the blank check, so a value that decodes to blank is also
		// rejected.
		String targetVolume =  request.getParameter("targetVolume");
		if (StringUtils.isNotBlank( targetVolume )){
			targetVolume = URLDecoder.decode( targetVolume,"UTF-8");
		}
		if (StringUtils.isBlank(targetVolume)){
			out.println( DNHttpResponse.errorResult( res.getString("DNSERVER_2057" ),resultType));			 
			out.flush();
			out.close();
			return ;
		}
		
		// sheetName, cellName, eventName and params are optional and are passed on as given, null
		// included.
		String sheetName = request.getParameter("sheetName");
		if (StringUtils.isNotBlank( sheetName) ){
			sheetName = URLDecoder.decode( sheetName,"UTF-8");
		}
		
		String cellName = request.getParameter("cellName");
		if (StringUtils.isNotBlank( cellName) ){
			cellName = URLDecoder.decode( cellName,"UTF-8");
		}
		
		String eventName = request.getParameter("eventName");
		if (StringUtils.isNotBlank(eventName)){
			eventName = URLDecoder.decode( eventName,"UTF-8");
		}

		String params = request.getParameter("params");
		if (StringUtils.isNotBlank(params) ){
			params = URLDecoder.decode( params,"UTF-8");
		}

		ReportCacheManager cacheMgr = ReportCacheManager.getInstance(targetVolume);
		// An unknown volume is reported with the same message as a blank one.
		if (null == cacheMgr){
			out.println( DNHttpResponse.errorResult( res.getString("DNSERVER_2057" ),resultType));			 
			out.flush();
			out.close();
			return ;
		}
		
		// The cached object is assumed to be an ErCache; any other type throws ClassCastException.
		ErCache erCache= (ErCache)cacheMgr.getCacheObject(cacheId);
		if (null == erCache){
			out.println( DNHttpResponse.errorResult( res.getString("DNSERVER_2056" ),resultType));			 
			out.flush();
			out.close();
			return ;
		}
		Header header = new Header( );
		header.setAuthId( authId );
		header.setTargetVolume(targetVolume);
		// Unlike authId, the tenant always comes from the session.
		header.setTenantId( HttpSessionManage.getInstance( ).getTenantId( request.getSession( ) ) );
		
		ExeEventResult result = EventOperation.exeEvent(header, erCache.getMetaStruct(), sheetName, cellName, eventName, params);
		// A null result and a non-zero status are both errors; status 0 alone is success.
		if (null == result){
			out.println( DNHttpResponse.errorResult(res.getString("DNSERVER_2039"),resultType ));
		}else if (0 == result.getStatus() ){
			out.println(DNHttpResponse.successResult(  result.getMsg() ,resultType ));
		}else{
			out.println( DNHttpResponse.errorResult(  result.getMsg() ,resultType) );
		}
		out.flush();
		out.close();
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		this.doGet(request, response);
	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occurs
	 */
	public void init() throws ServletException {
	}

	
	public static void main(String[] args) {
 
	}

}
