/*
 * Sends a keep-alive call to the DNService for the report cache named by cacheId, using a header
 * built from the authId and targetVolume set before doAction. The reply is {success:true} unless
 * the service's error object reports hasErrored, in which case its error info is echoed.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.KeepAliveRequest;
import com.valrerio.knowledge.response.KeepAliveResponse;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class KeepAlive extends BaseAction{

	private String authId;

	private String targetVolume;

	private String cacheId;
	
	@Override
	public void doAction(HttpServletRequest request,
			HttpServletResponse response, PrintWriter pw) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
		pw = response.getWriter();
		Header header = new Header();
		header.setTargetVolume(targetVolume);
		header.setAuthId(authId);
		DNService dnService = null;
		dnService = DNServerContext.getDnService();
		KeepAliveRequest req = new KeepAliveRequest();
		req.setType(0);
		req.setRptCacheId(cacheId);
		KeepAliveResponse resp = dnService.keepAlive(header, req);
		// A null response or a null error object counts as success.
		if (null != resp && null != resp.getError() && resp.getError().hasErrored()) {
			pw.println("{success:false,error:'" + resp.getError().getErrorInfo() +"'}");
        }else {
        	pw.println("{success:true}");
        }
		
		
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	public String getCacheId() {
		return cacheId;
	}
	
	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}
}
