/*
 * Returns, as JSON, the child organisations of a named organisation for the userDataEx endpoint
 * with type=child_orgs and op=query. The auth id comes from the authId parameter or, failing that,
 * the session. The request is sorted by index ascending and sent through a new DNService instance.
 * Service exceptions and non-blank error info both become JSON errors, and results are emitted
 * under the Orgs key.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetChildOrgsRequest;
import com.valrerio.knowledge.response.GetChildOrgsResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ChildOrgsQuery {
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	@RequestMapping(value = "userDataEx", params = { "type=child_orgs", "op=query" }, produces = { "application/json; charset=gbk" })
	public @ResponseBody
	String query(HttpServletRequest request) {
		
		String authId = request.getParameter("authId");
		if( StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		
		if( StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		String orgName = request.getParameter("orgName");
		if(StringUtils.isBlank(orgName)){
			// A blank orgName falls back to "0", which is passed on unchanged as the organisation
			// name.
			orgName = "0" ;
		}

		// The header carries only the auth id; no target volume is set, unlike the server-config
		// and carry-over handlers.
		Header header = new Header();
		header.setAuthId(authId);
		GetChildOrgsRequest req = new GetChildOrgsRequest();
		req.setSorts(new Sort[]{new Sort("index", Sort.SORT_ASC)});
		req.setOrgName(orgName);
		GetChildOrgsResponse resp = null;
		try {
			DNService dnService = new DNService();
			resp = dnService.getChildOrgs(header, req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			// A ServerInvalidException is turned into a JSON error carrying its message, so resp
			// is never read when null.
			return DNHttpResponse.errorJson(e.getMessage());
		}

		StringBuffer sb = new StringBuffer();
		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		} else {
			sb.append(DNHttpResponse.successJson("Orgs", resp.fetchOrgs()));
		}

		return sb.toString();
	}
}
