/*
 * Edits an existing portal menu entry by reading it and writing it back. It fetches the Function
 * with the given id from the system volume through DNService.selectDNObjects and overlays the
 * non-blank request parameters onto it. It then sends the whole object in an
 * UpdateDNObjectRequest. Blank parameters keep their stored values, except description, which a
 * blank value clears to an empty string. Errors from either service call are returned as error
 * JSON. If the select returns no item array, nothing is updated and success is still reported.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 类名: MenuInfoUpdate <br/>
 * 功能: 修改门户菜单. <br/>
 */
@Controller
public class MenuInfoUpdate {

	protected static ResourceBundle	res=ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes=ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	@RequestMapping(value = "userDataEx", params = { "type=mapTenantFunctionInfo", "op=edit" }, 
			produces = "application/json; charset=gbk")
	@ResponseBody
	public String edit(HttpServletRequest request) throws UnsupportedEncodingException {
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		// The tenant id serves only the dingId lookup below; unlike the add handler, it is never
		// written onto the menu.
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		String id = request.getParameter("id");
		
		String imgId = request.getParameter("imgId");
		String imgCoordinate = request.getParameter("imgCoordinate");
		
		String cateDisplayType = request.getParameter("cateDisplayType");
		String alias = request.getParameter("alias");
		String index = request.getParameter("index");
		String urlType = request.getParameter("urlType");
		String url = request.getParameter("url");
		String sysPage = request.getParameter("sysPage");
		String functionId = request.getParameter("functionId");
		String description = request.getParameter("description");
		String config = request.getParameter("config");
		String disabled = request.getParameter("disabled");
		
		String imgFontColor = request.getParameter("imgFontColor");
		String imgBgColor = request.getParameter("imgBgColor");
		
		String applyType = request.getParameter("applyType");
		String dingId = request.getParameter("dingId"); 
		// applyType itself is not written to the menu here; it only decides whether a default
		// dingId is fetched.
		if("4".equals(applyType) && StringUtils.isBlank(dingId)) {
			dingId = Dingding.getTenantFirstDingId(authId, tenantId);
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		// Selecting by id and the function type reads the current state first, so the update later
		// sends back every stored attribute, not only the changed ones.
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		req.setId(id);
		req.setDnObjectType(Const.ID_FUNCTION);
		
		SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}
		
		if(resp.getItems() != null) {
			// Only the first item is taken, since the select is by a single id.
			Function function = (Function) resp.getItems()[0];
			if(StringUtils.isNotBlank(alias)) {
				// Alias and description are URL-decoded as UTF-8 here, whereas MenuInfoAdd passes
				// them through StringTools.replaceCode.
				function.setAlias(URLDecoder.decode(alias, "UTF-8"));
			}
			if(StringUtils.isNotBlank(index)) {
				// Index must be a decimal integer: "3" sets index 3, while "3a" throws
				// NumberFormatException.
				function.setIndex(Integer.parseInt(index));
			}
			if(StringUtils.isNotBlank(cateDisplayType)) {
				function.setCateDisplayType(Integer.valueOf(cateDisplayType));
			}
			if(StringUtils.isNotBlank(imgId)) {
				function.setMediumImgId(imgId);
			}
			if(StringUtils.isNotBlank(imgCoordinate)) {
				function.setMediumImgCoordinate(imgCoordinate);
			}
			
			if(StringUtils.isNotBlank(urlType)) {
				function.setUrlType(Integer.valueOf(urlType));
			}
			if(StringUtils.isNotBlank(url)) {
				function.setUrl(url);
			}
			if(StringUtils.isNotBlank(sysPage)) {
				function.setSysPage(sysPage);
			}
			if(StringUtils.isNotBlank(functionId)) {
				function.setAppFunctionId(functionId);
			}
			// Description is the only field reset when blank, so an edit that omits it wipes any
			// stored description.
			if(StringUtils.isNotBlank(description)) {
				function.setDescription(URLDecoder.decode(description, "UTF-8"));
			} else {
				function.setDescription("");
			}
			if(StringUtils.isNotBlank(config)) {
				function.setConfig(config);
			}
			
			// "true" in any case disables the menu. Any other non-blank value, such as "yes" or
			// "1", enables it, and a blank value leaves the flag unchanged.
			if(StringUtils.isNotBlank(disabled)) {
				if("true".equalsIgnoreCase(disabled)) {
					function.setDisabled(true);
				} else {
					function.setDisabled(false);
				}
			}
			
			if(StringUtils.isNotBlank(imgFontColor)) {
				function.setImgFontColor(imgFontColor);
			}
			if(StringUtils.isNotBlank(imgBgColor)) {
				function.setImgBgColor(imgBgColor);
			}
			
			// A blank dingId keeps the stored one, so an edit cannot clear it.
			if(StringUtils.isNotBlank(dingId)) {
				function.setDingId(dingId);
			}
			
			UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
			updReq.setId(id);
			updReq.setDnObjectType(Const.ID_FUNCTION);
			// The full fetched object is passed as the attributes, carrying the unchanged fields
			// along with the edited ones.
			updReq.setAttributes(function);
		
			OperationResponse updResp = dnService.updateDNObject(header, updReq);
			if(StringUtils.isNotBlank(updResp.getError().getErrorInfo())) {
				return DNHttpResponse.errorJson(updResp.getError().getErrorInfo());
			}
		}
		return DNHttpResponse.successJson();
	}
	
}
