/*
 * Spring controller that maps portalView to a view chosen by the type parameter. For js, css and
 * ftl it renders the view named in res after checkViewName accepts it, and ftl adds a pc or mobile
 * template prefix. For appConfigEdit it queries the DN service for file-property objects and
 * passes them to an edit template.
 */
package com.valrerio.dnserver.http.protal.pageView;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;
import com.valrerio.knowledge.Const;

@Controller
public class JsCssFtlView {


	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * Spring injects a proxy here that resolves to the current thread's request, so this singleton
	 * controller can read request parameters.
	 */
	@Autowired
	private HttpServletRequest request;


	@RequestMapping(value = "portalView", params = { "type=js" })
	public ModelAndView jsView() {
		// This local res shadows the static resource bundle of the same name.
		String res = checkViewName(this.request.getParameter("res"));
		return new ModelAndView(res);
	}
	
	@RequestMapping(value = "portalView", params = { "type=css" })
	public ModelAndView cssView() {
		String res = checkViewName(this.request.getParameter("res"));
		return new ModelAndView(res);
	}
	
	@RequestMapping(value = "portalView", params = { "type=ftl" })
	public ModelAndView ftlView() {
		String res = checkViewName(this.request.getParameter("res"));
        String mobileMode = request.getParameter("mobileMode");
        if ("true".equalsIgnoreCase(mobileMode)) {
            return new ModelAndView("portal/mobile/userform/ftl/" + res);
        } else {
            return new ModelAndView("portal/pc/userform/ftl/" + res);
        }
	}

	@RequestMapping(value = "portalView", params = { "type=appConfigEdit" })
	public ModelAndView ftlDataLink() {
		ModelAndView mav = new ModelAndView("portal/pc/userform/ftl/appConfig/appConfigEdit");

		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			// When the authId parameter is blank, the session's auth id from HttpSessionManage is
			// used.
			authId= HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		String volumeName = request.getParameter("volumeName");
		String fileTypeName = "con";
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(volumeName);
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		req.setDnObjectType(Const.ID_FILEPROPERTY);
		// Selects objects of the file-property type whose fileTypeName is "con", on the volume
		// named by volumeName.
		req.setCondition(new Condition("fileTypeName", fileTypeName));

		SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
		ArrayList<DNObject> list = new ArrayList<DNObject>();
		// A null response, or a null or empty item array, leaves the list empty, so the template
		// always receives an items list.
		if ((resp != null) && (null != resp.getItems()) && (resp.getItems().length > 0)) {
			for (DNObject dnObject : resp.getItems()) {
				list.add(dnObject);
			}
		}
		mav.addObject("items", list);
		return mav;
	}

	/**
	 * Returns null for null input and otherwise the name unchanged. It throws
	 * IllegalArgumentException if the name contains ':' or a backslash, or has a '/'-separated
	 * segment that trims to "..". For example, "a/ .. /b" is rejected while "a/..b" passes.
	 */
	private static String checkViewName(String name) {
		if (name == null) {
			return null;
		}
		if (name.indexOf(':') >= 0 || name.indexOf('\\') >= 0) {
			throw new IllegalArgumentException("Invalid view name: " + name);
		}
		for (String part : name.split("/")) {
			if ("..".equals(part.trim())) {
				throw new IllegalArgumentException("Invalid view name: " + name);
			}
		}
		return name;
	}
	
}
