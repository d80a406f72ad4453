/*
 * Deletes objects for appData and userData requests with op=delete. The type parameter chooses the
 * object type and target volume, and one DeleteDNObjectRequest goes to DNService.deleteDNObject.
 * For every type except orgList, the targets come from the id parameter; orgList deletes by name
 * within the caller's tenant, which is looked up through SessionPool. The reply is hand-built JSON
 * carrying either the error message or the number of records deleted.
 */
package com.valrerio.dnserver.http.protal.objectOperate;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.cache.KnowleadgeVirtualObjectCacheManager;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ObjectDeleteImpl {
	@Autowired private HttpServletRequest request;
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	@RequestMapping(value = { "appData", "userData" }, params = { "op=delete"}, produces = "application/json; charset=gbk")
	@ResponseBody
	public String delete()
			throws UnsupportedEncodingException {
		// A non-blank authId parameter wins over the session value; without either, the request is
		// rejected before type is read.
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		
		
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String type = request.getParameter("type");	 
		
		Header header = new Header() ;
		header.setAuthId(authId);
		
		
		DeleteDNObjectRequest req = new DeleteDNObjectRequest() ;
		
		// Except for orgList, both type and id are required, so a blank type is rejected here.
		if(!"orgList".equalsIgnoreCase(type)){
			String id = request.getParameter("id");
			if (StringUtils.isBlank(type) || StringUtils.isBlank(id)) {
				return DNHttpResponse
						.errorJson(res.getString("DNSERVER_100001"));
			}
			// Comma-separated ids go to the id list: "a,b" gives ["a","b"], and "a," gives ["a"]
			// because split drops trailing empty strings. A value with no comma is sent as a
			// single id.
			if(id.indexOf(",") != -1){
				req.setIdList(id.split(","));
			}else{
				req.setId(id) ;
			}
		}
	
		
		// A type matched by none of the branches below leaves the object type and target volume
		// unset, but the request is still sent to the service.
		if("appList".equalsIgnoreCase(type)){// 应用列表
			header.setTargetVolume(Const.SYSTEM_VOLUME); 
			req.setDnObjectType(Const.ID_VOLUME) ;	// 应用对象
		}else if("appFuncList".equalsIgnoreCase(type)){	// 功能列表
			
			String volumeName = request.getParameter("volumeName");
			
			// Here volumeName is used as received, while the workflowInfo branch URL-decodes it
			// first.
			header.setTargetVolume(volumeName); 
			req.setDnObjectType(Const.ID_FUNCTION) ;
		}else if ("workflowInfo".equalsIgnoreCase(type)) { 
			
			String volumeName = request.getParameter("volumeName");	 
			if (StringUtils.isNotBlank(volumeName)) {
				volumeName = URLDecoder.decode(volumeName, "UTF-8");
			}
			header.setTargetVolume(volumeName);
			// Workflow entries are deleted as file properties. The parent folder is resolved from
			// the cached virtual object for the caller and volume, and it is passed as an extra
			// parameter together with fileType "hwf".
			String parentId = KnowleadgeVirtualObjectCacheManager.getVirtualObjectId(authId, volumeName, "hwf") ;
			
			req.setDnObjectType(Const.ID_FILEPROPERTY) ;
			req.setExtraParams(new DNParameter[] {
				new DNParameter("parentFolderId", "", 0 , "" , parentId) ,
				new DNParameter("fileType", "", 0 , "" , "hwf")
			});
		}else if("volume_roles".equalsIgnoreCase(type)){	// 卷角色
			String volumeName = request.getParameter("volumeName");
			header.setTargetVolume(volumeName);
			req.setDnObjectType(Const.ID_ROLE) ;
		
		}else if("mapTenantFunctionList".equalsIgnoreCase(type)){		// 映射租户信息
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			req.setDnObjectType(Const.ID_FUNCTION) ;
		}else if("tenantFuncList".equalsIgnoreCase(type)){				// 租户功能
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			req.setDnObjectType(Const.ID_FUNCTION) ;
		}else if("orgList".equalsIgnoreCase(type)){	 
			String name = request.getParameter("name");
			header.setTargetVolume(Const.SYSTEM_VOLUME); 
			req.setDnObjectType(Const.ID_ORGANIZATION) ;
								
			// A name made only of commas also counts as empty: ",".split(",") returns an empty
			// array, so "," gets this error.
			if(StringUtils.isBlank(name) || name.split(",").length <= 0){
				return  "{\"success\":false,\"msg\":\""+res.getString("DNSERVER_100001")+"\"}" ;
			}
			if(name.indexOf(",") != -1){
				req.setNameList(name.split(","));
			}else{
				req.setName(name) ;
			}
			
			// The tenant comes from the session registered for the caller's authId, so only
			// organisations of that tenant can match.
			req.setConditionList(new Condition[] { new Condition("tenantId" ,  SessionPool.getInstance().getTenantId(header.getAuthId()) )});	// 删除时需附加当前所属租户ID
		}else if ("roleList".equalsIgnoreCase(type)) {
		
			header.setTargetVolume(Const.SYSTEM_VOLUME); 
			req.setDnObjectType(Const.ID_ROLE) ;				// 系统角色
		}else if("userList".equalsIgnoreCase(type)){
			header.setTargetVolume(Const.SYSTEM_VOLUME); 
			req.setDnObjectType(Const.ID_USER) ;
		}else if("imageList".equalsIgnoreCase(type)){
			header.setTargetVolume(Const.SYSTEM_VOLUME); 
			req.setDnObjectType(Const.ID_IMAGES) ;
		}else if("logList".equalsIgnoreCase(type)){
			header.setTargetVolume(Const.SYSTEM_VOLUME); 
			// For logList, deletion is limited to entries whose logType is not "9", in addition to
			// the given ids.
			req.setCondition(new Condition("logType", "!=" , "9"));
			req.setDnObjectType(Const.ID_LOGINFO) ;
		}else if("dingBannerList".equalsIgnoreCase(type)){		// 首页banner
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			req.setDnObjectType(Const.ID_DINGBANNER) ;
		}
		
		
		OperationResponse resp = null ;
		try {
			DNService dnService = new DNService() ;
			resp = dnService.deleteDNObject(header,req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			// A ServerInvalidException from building the service or from the delete is printed,
			// and its message is returned as error JSON.
			return DNHttpResponse.errorJson(e.getMessage());
		}	
		
		// A non-blank errorInfo gives {"success":false,"msg":...}. Otherwise the reply is the
		// affected-record count, for example {"success":true,"count":2} after deleting ids "a,b".
		StringBuffer sb = new StringBuffer();
		// 删除对象,返回删除的个数影响记录
		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append("{\"success\":false,\"msg\":\"" +        resp.getError().getErrorInfo() 								+ "\"}");
		} else {
			sb.append("{\"success\":true,\"count\":"    +        resp.getOperateCount() 							 			+ "}");
		}
		return sb.toString();
	}
}
