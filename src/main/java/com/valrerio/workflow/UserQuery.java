/*
 * Exposes read-only HTTP endpoints that look up users, roles and organizations through
 * UserManagerHelper and return the results as JSON strings. Each handler takes an optional
 * tenantId, which Spring passes as null when the request omits it. The handler then fetches a full
 * list, a name search, a single lookup or the top organization, and serializes the result with the
 * shared Gson instance. The class keeps no state between calls; it only forwards request
 * parameters and converts the results.
 */
package com.valrerio.workflow;

import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.google.gson.Gson;

import java.util.Collection;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/hWorkFlowServlet/userQuery")
public class UserQuery {
	
	/**
	 * Shared by every handler for serialization. It holds no per-request data, so a single
	 * instance serves all requests.
	 */
	public static Gson gson = new Gson();
	/**
	 * Used as the produces value of every mapping, so each response advertises JSON in UTF-8,
	 * which matches what Gson writes.
	 */
	public static final String DEFULT_CONTENT_TYPE = "application/json; charset=UTF-8";
	
	/**
	 * 获取用户信息
	 */
	@RequestMapping(value="/allUsers", produces=DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String allUsers(@RequestParam(value="tenantId", required=false) String tenantId) {
		
		Collection<IUser> allUsers = UserManagerHelper.getAllUsers(tenantId);
		
		// If the helper returns a null collection, Gson writes the JSON literal null rather than
		// an empty array.
		return gson.toJson(allUsers);
	}

	@RequestMapping(value="/searchUsersByName", produces=DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String searchUsersByName(@RequestParam(value="tenantId", required=false) String tenantId,
			@RequestParam("name") String name) {
		
		// The user helper is chosen by tenant, and the tenant is also passed again to the name
		// query itself.
		Collection<IUser> users = UserManagerHelper.getUserHelper(tenantId).queryName(name, tenantId);
		
		return gson.toJson(users);	
	}
	
	@RequestMapping(value="/searchUsersById", produces=DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String searchUsersById(@RequestParam(value="tenantId", required=false) String tenantId,
			@RequestParam("userId") String userId) {
		
		// Returns one user, so the response is a single JSON object rather than an array like the
		// search endpoints return.
		IUser users = UserManagerHelper.getUserHelper(tenantId).getUser(userId);
		
		return gson.toJson(users);	
	}
	
	@RequestMapping(value="/allRoles", produces=DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String allRoles(@RequestParam(value="tenantId", required=false) String tenantId) {
		
		Collection<IRole> allRoles = UserManagerHelper.getRoles(tenantId);
		
		return gson.toJson(allRoles);
	}
	
	@RequestMapping(value="/searchRoles", produces=DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String searchRoles(@RequestParam(value="tenantId", required=false) String tenantId,
			@RequestParam("name") String name) {
		
		Collection<IRole> roles = UserManagerHelper.getRoleHelper(tenantId).queryName(name, tenantId);
		
		return gson.toJson(roles);	
	}
	
	@RequestMapping(value="/allOrganizations", produces=DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String allOrganizations(@RequestParam(value="tenantId", required=false) String tenantId) {
		
		Collection<IOrganization> allOrganizations = UserManagerHelper.getAllOrganizations(tenantId);
		
		return gson.toJson(allOrganizations);
	}

	@RequestMapping(value="/searchOrganizations", produces=DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String searchOrganizations(@RequestParam(value="tenantId", required=false) String tenantId,
			@RequestParam("name") String name) {
		
		// Unlike the user and role searches, the organization query receives only the name. Here
		// the tenant only selects which helper runs the query.
		Collection<IOrganization> organizations = UserManagerHelper.getOrgHelper(tenantId).queryName(name);
		
		return gson.toJson(organizations);	
	}
	
	@RequestMapping(value="/topOrganizations", produces=DEFULT_CONTENT_TYPE)
	@ResponseBody
	public String topOrganizations(@RequestParam(value="tenantId", required=false) String tenantId) {
		
		// Returns a single organization object, not a collection.
		IOrganization topOrganizations = UserManagerHelper.getTopOrganization(tenantId);
		
		return gson.toJson(topOrganizations);
	}

	
}
