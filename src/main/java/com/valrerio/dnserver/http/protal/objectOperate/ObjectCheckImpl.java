/*
 * Answers availability checks for userData op=check, dispatching on the type parameter to
 * checkTenantIdent, checkPhoneNo or checkUserName. The tenant check uses TenantOperation lookups.
 * The phone and user-name checks query user objects in the system volume through
 * DNService.selectDNObjects, with a tenantId condition and a notNeedVerifyAuthId extra parameter,
 * since the header carries no authId. The tenantId is "1" unless multi-tenant mode is on; in that
 * mode it comes from the tenantId parameter or else from the tenant matched by identification.
 * Answers are {"exist": true/false} JSON or results in the resultType format, which defaults to
 * json.
 */
package com.valrerio.dnserver.http.protal.objectOperate;

import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ObjectCheckImpl {
	/**
	 * Spring injects a proxy bound to the current request, so this singleton controller reads the
	 * parameters of whichever request is being served.
	 */
	@Autowired private HttpServletRequest request;
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	@RequestMapping(value = "userData", params = "op=check", produces = "application/json; charset=gbk")
	@ResponseBody
	public String check()
			throws UnsupportedEncodingException {
		String type = request.getParameter("type");

		// A blank type is always answered as error JSON, because resultType has not been read yet.
		if (StringUtils.isBlank(type)) {
			return DNHttpResponse
					.errorJson(res.getString("DNSERVER_100001"));
		}
		
		String resultType = request.getParameter("resultType");
		
		// resultType is passed on to errorResult and successResult; when it is missing, "json" is
		// used.
		if(StringUtils.isBlank(resultType)){
			resultType = "json";
		}
		
		if("checkTenantIdent".equalsIgnoreCase(type)){
			String tenantIdent = request.getParameter("tenantIdent");
			if (StringUtils.isBlank(tenantIdent)) {
				return DNHttpResponse
						.errorResult(res.getString("DNSERVER_100001")+":tenantIdent",resultType);
			}
			
			Tenant tenant = TenantOperation.getTenantByIdent(tenantIdent);
			
			// An existing tenant means the identifier is already taken, so the answer is an error;
			// an unknown identifier yields a success result.
			if(null != tenant){
				return DNHttpResponse
						.errorResult(res.getString("DNSERVER_100019"),resultType);
			}
			
			return DNHttpResponse.successResult(resultType);
					
		}else if("checkPhoneNo".equalsIgnoreCase(type)){
			Header header = new Header() ;
			// The header only names the system volume; no authId is set for these lookups.
			header.setTargetVolume(Const.SYSTEM_VOLUME) ;
			SelectDNObjectsRequest req = new SelectDNObjectsRequest();
			req.setDnObjectType(Const.ID_USER);
			String phoneNo = request.getParameter("phoneNo");
			if (StringUtils.isBlank(phoneNo)) {
				return DNHttpResponse
						.errorResult(res.getString("DNSERVER_100001") + ":phoneNo" ,resultType);
			}
			
			String tenantMode = request.getParameter("tenantMode") ;
			
			// Only the exact value "1" after trimming and lowercasing selects the phone-only
			// lookup. For example, " 1 " becomes "1", while "0", "2" or a blank value take the
			// tenant-scoped query.
			if(StringUtils.isBlank(tenantMode)){
				tenantMode = "0";	// 非租户模式
			}else{
				tenantMode = tenantMode.trim().toLowerCase();
			}
		
			StringBuffer sb = new StringBuffer();
			// The lookup spans all tenants by phone alone, and the answer is always JSON whatever
			// resultType is.
			if("1".equals(tenantMode)){		// 不需要对标识进行匹配，但手机号不能为空
				Tenant tenant =  TenantOperation.getTenantByPhone(phoneNo);
				if(null == tenant){
					Map<String,Object> outObjMap = new HashMap<String, Object>();
					outObjMap.put("exist", false);
					sb.append(DNHttpResponse.successJson(outObjMap)) ;	// 不存在
				}else{
					Map<String,Object> outObjMap = new HashMap<String, Object>();
					outObjMap.put("exist", true);
					sb.append(DNHttpResponse.successJson(outObjMap)) ;	// 存在
				}
			}else{
				// In single-tenant mode the tenantId and identification parameters are ignored,
				// and tenant "1" is used.
				String tenantId = "1" ;
				if(DNServerOption.multTenantMode){
					tenantId = request.getParameter("tenantId") ;
				}
				// A blank tenantId falls back to identification. An identification that matches no
				// tenant is reported as an error rather than as exist=false.
				if(StringUtils.isBlank(tenantId)){
					String identification = request.getParameter("identification") ;
					if(StringUtils.isBlank(identification)){
						 return DNHttpResponse
								.errorResult(res.getString("DNSERVER_100001") + ":tenantId or identification" ,resultType);
					}
					Tenant tenant = TenantOperation.getTenantByIdent(identification);
					
					if(null == tenant){
						return DNHttpResponse
								.errorResult(res.getString("DNSERVER_100001") + ":identification" ,resultType);
					}
					tenantId = tenant.getId();
				}
				
				
				
				// The user must match both the phone and the resolved tenant, so the same phone
				// registered under another tenant counts as absent.
				req.setConditionList(new Condition[] { new Condition("phone", phoneNo) , 
													   new Condition("tenantId" , tenantId)} );
				
				req.setExtraParams(new DNParameter[] { new DNParameter("notNeedVerifyAuthId","true" )	});
				
				DNService dnService = null ;
				try {
					dnService = new DNService() ;
				} catch (ServerInvalidException e) {
					e.printStackTrace();
				}		
				SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
				
				// A result is written only for resultType json, where a total count above zero
				// means exist=true. For any other resultType, sb stays empty and an empty string
				// is returned.
				if(resultType.equalsIgnoreCase("json")){
					if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
						sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
					} else {
						Map<String,Object> outObjMap = new HashMap<String, Object>();
						outObjMap.put("exist", resp.getTotalCount() > 0);
						sb.append(DNHttpResponse.successJson(outObjMap));
					}
				}
			}
			return sb.toString();
			
			
		} else if("checkUserName".equalsIgnoreCase(type)) {		// 用户名是否可以使用
			Header header = new Header() ;
			header.setTargetVolume(Const.SYSTEM_VOLUME) ;
			SelectDNObjectsRequest req = new SelectDNObjectsRequest();
			req.setDnObjectType(Const.ID_USER);
			
			// Tenant resolution follows the same rules as the checkPhoneNo branch: "1" in
			// single-tenant mode, otherwise tenantId or the tenant found by identification.
			String tenantId = "1" ;
			if(DNServerOption.multTenantMode){
				tenantId = request.getParameter("tenantId") ;
			}
			if(StringUtils.isBlank(tenantId)){
				String identification = request.getParameter("identification") ;
				if(StringUtils.isBlank(identification)){
					 return DNHttpResponse
							.errorResult(res.getString("DNSERVER_100001") + ":tenantId or identification" ,resultType);
				}
				Tenant tenant = TenantOperation.getTenantByIdent(identification);
				
				if(null == tenant){
					return DNHttpResponse
							.errorResult(res.getString("DNSERVER_100001") + ":identification" ,resultType);
				}
				tenantId = tenant.getId();
			}
			
			String name = request.getParameter("name");
			
			if(StringUtils.isBlank(name)){
				 return DNHttpResponse
						.errorResult(res.getString("DNSERVER_100001") + ":name" ,resultType);
			}
			
			// A user name is matched within the resolved tenant only, so exist=true means the name
			// is already taken in that tenant.
			req.setConditionList(new Condition[] { new Condition("tenantId" , tenantId) , 
					   new Condition("name" , name)} );
		
			req.setExtraParams(new DNParameter[] { new DNParameter("notNeedVerifyAuthId","true" )	});		
			
			DNService dnService = null ;
			try {
				dnService = new DNService() ;
			} catch (ServerInvalidException e) {
				e.printStackTrace();
			}	
			
			StringBuffer sb = new StringBuffer();
			SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
			
			if(resultType.equalsIgnoreCase("json")){
				if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
					sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
				} else {
					Map<String,Object> outObjMap = new HashMap<String, Object>();
					outObjMap.put("exist", resp.getTotalCount() > 0);
					sb.append(DNHttpResponse.successJson(outObjMap));
				}
			}
			return sb.toString();
		}

		// Any type other than the three handled above falls through to this error, which names the
		// type parameter.
		return DNHttpResponse
				.errorResult(res.getString("DNSERVER_100001") + ":type" ,resultType);
	}
}
