/*
 * Handles the appData request with type=workflowInfo and op=add by creating a new file of type
 * "hwf" through DNService.uploadFile. It takes the caller's authId from the request or the HTTP
 * session and URL-decodes the optional text parameters. It finds the parent folder from parentId
 * or from the cached virtual object for the target volume. The new file starts with a fixed JSON
 * body, and the service response becomes either an error JSON or a success JSON with the new id
 * and object.
 */
package com.valrerio.dnserver.http.protal.appData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.cache.KnowleadgeVirtualObjectCacheManager;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WorkflowInfoAdd {
	/**
	 * res holds the server message texts and KlRes the knowledge message texts; both bundles are
	 * loaded once, when the class is loaded.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle(
			"com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	@RequestMapping(value = "appData" ,  params={"type=workflowInfo","op=add"})
	@ResponseBody
	public String workflowAdd(HttpServletRequest request) throws ServletException, IOException {
		// A non-blank authId request parameter takes precedence, and the session is consulted only
		// when the parameter is blank; if both are blank the request is rejected before any other
		// parameter is read.
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		
		
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		String targetVolume = request.getParameter("targetVolume");
		if (StringUtils.isNotBlank(targetVolume)) {
			// Only non-blank values are decoded, so "a%20b" or "a+b" becomes "a b". Note that name
			// is passed on as received, while alias and descript are decoded the same way.
			targetVolume = URLDecoder.decode(targetVolume, "UTF-8");
		}
		String name = request.getParameter("name");
		String alias = request.getParameter("alias");
		
		if (StringUtils.isNotBlank(alias)) {
			alias = URLDecoder.decode(alias, "UTF-8");
		}
		
		String descript = request.getParameter("descript");
		if(StringUtils.isNotBlank(descript)){
			descript = URLDecoder.decode(descript, "UTF-8");
		}
		
		String parentId = request.getParameter("parentId");// 父目录的ID
		
		if(StringUtils.isBlank(parentId)){
			// Without an explicit parentId, the folder is the cached virtual object keyed by
			// authId, targetVolume and "hwf". targetVolume may still be null here when it was not
			// supplied.
			parentId = KnowleadgeVirtualObjectCacheManager.getVirtualObjectId(authId, targetVolume, "hwf") ;
		}
		
		if (StringUtils.isBlank(parentId)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100012")) ;
		}
		
		
		String tag = request.getParameter("tag") ;
		
		Header header = new Header() ;
		
		header.setAuthId(authId);
		header.setTargetVolume(targetVolume);

		
		UploadFileRequest updateRequest = new UploadFileRequest() ;
		NewFile file = new NewFile() ;
		file.setName(name);
		file.setParentId(parentId);
		file.setAlias(alias);
		file.setDescription(descript);
		file.setFileTypeName("hwf");
		
		if(StringUtils.isNotBlank(tag)){
			// Integer.parseInt accepts only a decimal integer such as "3". A value like "x" throws
			// NumberFormatException, which is not caught in this method.
			file.setTag(Integer.parseInt(tag));
		}
		
		file.setAliasExitsError(true);	// 同名即报错
		Attachment attachment = new Attachment () ;
		
		// The body is a fixed JSON string encoded with the platform default charset, so the
		// content length set below is that byte count.
		byte[] content = "{\"id\":\"canvas\",\"resourceId\":\"canvas\",\"stencilset\":{\"namespace\":\"http://b3mn.org/stencilset/bpmn2.0#\"}}".getBytes() ;
		attachment.setContentData(content);
		attachment.setContentLength( content == null ? 0L : content.length);
		updateRequest.setContent(attachment);
		updateRequest.setNewFile(file);
		
		CreateDNObjectResponse resp = null ;
		// A ServerInvalidException raised by constructing the service or by the upload is printed,
		// and its message is returned as error JSON.
		try {
			DNService dnService = new DNService() ;
			resp = dnService.uploadFile(header, updateRequest);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		
		StringBuffer sb = new StringBuffer();
		
		// Failure is decided only by a non-blank errorInfo in the response. On success the reply
		// map carries the keys "id" and "obj".
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}else{
			Map<String,Object> outObjMap = new HashMap<String,Object>();
			outObjMap.put("id", resp.getReturnId());
			outObjMap.put("obj", resp.getReturnObject());
			sb.append(DNHttpResponse.successJson(outObjMap));
		}
		return sb.toString();
	}
	
	
}
