/*
 * Creates a portal menu entry. After resolving the auth id and reading the tenant id from the
 * session, it copies request parameters into a new Function and asks DNService to create it in the
 * system volume. Blank parentId and index default to "0", and optional fields are set only when
 * non-blank. For applyType 4, a missing dingId is filled from Dingding.getTenantFirstDingId.
 * applyType and nodeType are required decimal integers, because they go through Integer.valueOf
 * with no blank check. The service's error text, if any, becomes error JSON; otherwise plain
 * success JSON is returned.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.protal.sysData.StringTools;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;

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
 * 类名: MenuInfoAdd <br/>
 * 功能: 新增门户菜单. <br/>
 */
@Controller
public class MenuInfoAdd {

	protected static ResourceBundle	res=ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes=ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * Shares the userDataEx path with the other menu handlers; Spring picks this method by the
	 * type and op parameter pair.
	 */
	@RequestMapping(value = "userDataEx", params = { "type=mapTenantFunctionInfo", "op=add" }, 
			produces = "application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request) throws UnsupportedEncodingException {
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		// The tenant id comes only from the session, never from a parameter, and is stamped on the
		// new menu.
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		CreateDNObjectRequest req = new CreateDNObjectRequest();
		
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		String urlType = request.getParameter("urlType");
		String applyType = request.getParameter("applyType");
		String index = request.getParameter("index");
		String parentId = request.getParameter("parentId");
		
		String imgId = request.getParameter("imgId");
		String imgCoordinate = request.getParameter("imgCoordinate");
		
		String nodeType = request.getParameter("nodeType");
		String functionId = request.getParameter("functionId");
		String url = request.getParameter("url");
		String sysPage = request.getParameter("sysPage");
		String alias = request.getParameter("alias");
		String description = request.getParameter("description");
		String name = request.getParameter("name");
		String cateDisplayType = request.getParameter("cateDisplayType");
		String config = request.getParameter("config");
		// The default "0" matches the parentId that MenuListQuery.query uses when none is given,
		// so a new entry without a parent appears in that default listing.
		if (StringUtils.isBlank(parentId)) {
			parentId = "0";
		}
		if (StringUtils.isBlank(index)) {
			index = "0";
		}
		
		String imgFontColor = request.getParameter("imgFontColor");
		String imgBgColor = request.getParameter("imgBgColor");
		
		String dingId = request.getParameter("dingId");
		// Only applyType "4" triggers the lookup, and only when the caller sent no dingId; a
		// caller-supplied value is kept as is.
		if("4".equals(applyType) && StringUtils.isBlank(dingId)) {
			dingId = Dingding.getTenantFirstDingId(authId, tenantId);
		}
		
		Function func = new Function();
		func.setTenantId(tenantId);
		
		func.setApplyType(Integer.valueOf(applyType));
		func.setParentId(parentId);
		func.setIndex(Integer.valueOf(index));
		func.setMediumImgId(imgId);
		func.setMediumImgCoordinate(imgCoordinate);
		// Type is fixed at 0 for every menu created here; the caller's choice goes into nodeType
		// further down.
		func.setType(0);
		
		
		if (StringUtils.isNotBlank(urlType)) {
			func.setUrlType(Integer.valueOf(urlType));
		}
		if (StringUtils.isNotBlank(sysPage)) {
			func.setSysPage(sysPage);
		}
		if (StringUtils.isNotBlank(url)) {
			func.setUrl(url);
		}
		if (StringUtils.isNotBlank(functionId)) {
			func.setAppFunctionId(functionId);
		}
		
		
		// Alias and description pass through StringTools.replaceCode, while name is URL-decoded as
		// UTF-8. MenuInfoUpdate URL-decodes these two fields instead.
		func.setAlias(StringTools.replaceCode(alias));
		func.setDescription(StringTools.replaceCode(description));
		
		// The name check comes after most fields are set, but nothing has been sent yet, so
		// returning here creates nothing.
		if (StringUtils.isBlank(name)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		// URLDecoder turns '+' into a space, so "A+B" is stored as "A B". A malformed percent
		// sequence throws IllegalArgumentException.
		func.setName(URLDecoder.decode(name, "UTF-8"));
		if (StringUtils.isNotBlank(cateDisplayType)) {
			func.setCateDisplayType(Integer.valueOf(cateDisplayType));
		}
		if (StringUtils.isNotBlank(config)) {
			func.setConfig(config);
		}
		if (StringUtils.isNotBlank(imgFontColor)) {
			func.setImgFontColor(imgFontColor);
		}
		if (StringUtils.isNotBlank(imgBgColor)) {
			func.setImgBgColor(imgBgColor);
		}
		
		func.setNodeType(Integer.valueOf(nodeType));
		// New menus always start enabled; only MenuInfoUpdate changes the disabled flag.
		func.setDisabled(false);
		
		// Set even when dingId is null, which happens whenever applyType is not "4" and no dingId
		// was sent.
		func.setDingId(dingId);
				
		req.setObject(func);
		CreateDNObjectResponse resp = dnService.createDNObject(header, req);
		
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}
		
		return DNHttpResponse.successJson();
		
		
	}
	
}
