/*
 * Answers login checks, user, role and organization lookups, and password changes for the server,
 * choosing per call between the internal store in the system volume (source type 0) and an
 * external user system reached through UserManagerHelper (any other type). Most methods read the
 * source type and tenant from SessionPool using the header's auth id; getUser can instead derive
 * them from the tenant record named in the request. Internal lookups either search the storage
 * managers directly with Condition lists, or rewrite the incoming request and header and hand them
 * to DNServer.getService().selectDNObjects. External results are mapped onto User, Role and
 * Organization by the convert helpers, and the append-data helpers enrich users by calling back
 * into getUserRoles, getOrg and getUser.
 */
package com.valrerio.dnserver;

import com.valrerio.auth.VersionConfig;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.MapUserRole;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetChildOrgsRequest;
import com.valrerio.knowledge.request.GetOrgRequest;
import com.valrerio.knowledge.request.GetOrgUsersRequest;
import com.valrerio.knowledge.request.GetRoleRequest;
import com.valrerio.knowledge.request.GetRoleUsersRequest;
import com.valrerio.knowledge.request.GetTenantOrgsRequest;
import com.valrerio.knowledge.request.GetTenantRolesRequest;
import com.valrerio.knowledge.request.GetTenantUsersRequest;
import com.valrerio.knowledge.request.GetUserRequest;
import com.valrerio.knowledge.request.GetUserRolesRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateUserPasswordRequest;
import com.valrerio.knowledge.response.GetChildOrgsResponse;
import com.valrerio.knowledge.response.GetOrgResponse;
import com.valrerio.knowledge.response.GetOrgUsersResponse;
import com.valrerio.knowledge.response.GetRoleResponse;
import com.valrerio.knowledge.response.GetRoleUsersResponse;
import com.valrerio.knowledge.response.GetTenantOrgsResponse;
import com.valrerio.knowledge.response.GetTenantRolesResponse;
import com.valrerio.knowledge.response.GetTenantUsersResponse;
import com.valrerio.knowledge.response.GetUserResponse;
import com.valrerio.knowledge.response.GetUserRolesResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateUserPasswordResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.valrerio.workflow.util.StringUtil;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.ErrorConst;

//拆分接口：登陆，获取用户，用户组（获取组下用户、获取角色下的用户、获取所有用户），获取单个角色，获取多个角色，组织，用户所有角色，密码修改
public class UserDataSrcOperation {

	/**
	 * Shared by every static method for localized error messages looked up by key; if the bundle
	 * cannot be found, getBundle throws MissingResourceException while the class initializes, so
	 * none of these methods can run.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	public static User verifyPassword(){
		return null;
	}
	/**
	 * Returns the matching user or throws; it never returns normally without a user from the
	 * internal path. The names "sa" and "administrator" are forced onto the internal store
	 * whatever type the caller passes. The checks run in a fixed order: tenant, password, then
	 * login-disabled. A disabled account therefore only reports its disabled message once the
	 * password is correct.
	 */
	public static User verifyPassword(int userDataSrcType,String tenantId,String userName,String password) throws Exception{
		if (StringUtils.equals(userName, "sa") || StringUtils.equals(userName, "administrator")) {
			userDataSrcType = 0;
		}
		if(userDataSrcType == 0){
			ArrayList<Condition> conds = new ArrayList<Condition>();
			// With a tenant, the user name may be either the account name or the phone number:
			// these four conditions build tenantId = ? and (name = ? or phone = ?), and the
			// condition with ")" and empty fields closes the group opened by "and (".
			if(StringUtils.isNotBlank(tenantId)){
				conds.add(new Condition("tenantId",tenantId));
				conds.add(new Condition("and (","name","=",userName));
				conds.add(new Condition("or","phone","=",userName));
				conds.add(new Condition(")","","",""));
			}else{
				//超级管理员登录
				if(StringUtils.equals(userName, "sa")){
					// Without a tenant, only "sa" is matched by name; every other tenant-less
					// login, including "administrator", is matched by phone below.
					conds.add(new Condition("name",userName));
				}else{
					//系统管理员
					conds.add(new Condition("phone",userName));
				}
			}
			@SuppressWarnings("unchecked")
			List<User> users = DNServer.storageManager.search(Const.SYSTEM_VOLUME,(new User()).fetchMetadata(), conds.toArray(new Condition[0]));
			
			//检查用户名和密码
			if (users != null){
				// Only exactly one match is accepted; an empty result, like a null list, falls
				// through to the user-not-found exception at the end.
				if(users.size() == 1){
					User user = users.get(0);
					//检查租户ID
					if(StringUtils.isNotBlank(tenantId) && !StringUtils.equals(tenantId, user.getTenantId())){
						throw new Exception("用户不存在");
					}
					//检查账号密码不一致错误
					if(!StringUtils.equals(user.getPassword(), StringUtil.md5(password))){
						throw new Exception(res.getString("DNSERVER_1450"));
					}
					//判断该用户是否允许登录
					if(user.isLoginDisabled()){
						throw new Exception(res.getString("DNSERVER_196"));
					}
					return user;
				}else if(users.size() > 1){
					// The duplicate message follows the search shape: with a tenant the match was
					// by name or phone, so the account is reported duplicated; without one the
					// match was by phone.
					if(StringUtils.isNotBlank(tenantId)){
						throw new Exception("账号存在重复，请联系管理员");
					}else{
						throw new Exception("手机号存在重复，请联系管理员");
					}
				}
			}
		}else{
			// The external-user feature is checked against the tenant's authorization only when a
			// tenant id is present; a blank tenant skips this check.
			if(StringUtils.isNotBlank(tenantId)){
				boolean bSupport = VersionConfig.getInstance().isSupportFun("FUN_EXTUSER",DNServer.getAuth(tenantId));
				if(!bSupport){
					throw new Exception("目前版本不支持外部系统用户功能！");
				}
			}
			//与外部用户登录
			boolean ret = UserManagerHelper.check(tenantId, userName, password);
			if(ret){
				IUser user = UserManagerHelper.getUserHelper(tenantId).getLogonUser(userName,tenantId);
				return convertUser(user);
			}
		}
		//未找到
		throw new Exception("用户不存在");
	}
	/**
	 * Applies the same tenant, password and disabled checks as verifyPassword, but finds the user
	 * by id, and always in the internal store whatever source type the session uses.
	 */
	public static User verifyPasswordByUserId(String tenantId,String userId,String password) throws Exception{
		ArrayList<Condition> conds = new ArrayList<Condition>();
		conds.add(new Condition("id",userId));
		@SuppressWarnings("unchecked")
		List<User> users = DNServer.storageManager.search(Const.SYSTEM_VOLUME,(new User()).fetchMetadata(), conds.toArray(new Condition[0]));
		
		//检查用户名和密码
		if (users != null){
			if(users.size() == 1){
				User user = users.get(0);
				//检查租户ID
				if(StringUtils.isNotBlank(tenantId) && !StringUtils.equals(tenantId, user.getTenantId())){
					throw new Exception("用户不存在");
				}
				//检查账号密码不一致错误
				if(!StringUtils.equals(user.getPassword(), StringUtil.md5(password))){
					throw new Exception(res.getString("DNSERVER_1450"));
				}
				//判断该用户是否允许登录
				if(user.isLoginDisabled()){
					throw new Exception(res.getString("DNSERVER_196"));
				}
				return user;
			}else if(users.size() > 1){
				if(StringUtils.isNotBlank(tenantId)){
					throw new Exception("账号存在重复，请联系管理员");
				}else{
					throw new Exception("手机号存在重复，请联系管理员");
				}
			}
		}
		//未找到
		throw new Exception("用户不存在");
	}
	/**
	 * Works like verifyPassword without a password check. When several users match, it takes the
	 * first in search order, whereas the verify methods reject duplicates. The external branch
	 * returns whatever convertUser produces, which is null if the helper finds no user.
	 */
	public static User getUserByUserName(int userDataSrcType,String tenantId,String userName) throws Exception{
		if (StringUtils.equals(userName, "sa") || StringUtils.equals(userName, "administrator")) {
			userDataSrcType = 0;
		}
		if(userDataSrcType == 0){
			ArrayList<Condition> conds = new ArrayList<Condition>();
			if(StringUtils.isNotBlank(tenantId)){
				conds.add(new Condition("tenantId",tenantId));
				conds.add(new Condition("and (","name","=",userName));
				conds.add(new Condition("or","phone","=",userName));
				conds.add(new Condition(")","","",""));
			}else{
				//超级管理员登录
				if(StringUtils.equals(userName, "sa")){
					conds.add(new Condition("name",userName));
				}else{
					//系统管理员
					conds.add(new Condition("phone",userName));
				}
			}
			@SuppressWarnings("unchecked")
			List<User> users = DNServer.storageManager.search(Const.SYSTEM_VOLUME,(new User()).fetchMetadata(), conds.toArray(new Condition[0]));
			
			if (users != null && users.size()>0){
				User user = users.get(0);
				//判断该用户是否允许登录
				if(user.isLoginDisabled()){
					throw new Exception(res.getString("DNSERVER_196"));
				}
				return user;
			}else{
				throw new Exception("用户不存在");
			}
		}else{
			//从外部系统获取用户
			IUser user = UserManagerHelper.getUserHelper(tenantId).getLogonUser(userName,tenantId);
			return convertUser(user);
		}
	}
	
	/**
	 * Accepts the user through either of two field pairs, preferring userId over id and userName
	 * over name. A user id, when present, wins over the name in the internal search below.
	 */
	public static GetUserResponse getUser(Header header,GetUserRequest request) throws Exception{
		GetUserResponse response = new GetUserResponse();
		
		String userId = request.getUserId();
		if (StringUtils.isBlank(userId)) {
			userId = request.getId();
		}
	    String userName = request.getUserName();
	    if (StringUtils.isBlank(userName)) {
			userName = request.getName();
		}
	    //创建系统管理员对象信息
	    if (StringUtils.equalsIgnoreCase(userName, "sa")) {
	    	response.setUser(SystemOperation.creatSAUserInfo());
	    	return response;
	    }
		//先获取用户的数据来源
	    String tenantId = request.getTenantId();
		// The source type defaults to 0. A request tenant id selects type 1 only when that tenant
		// has a non-empty userDataConName. Without a tenant id, both type and tenant come from the
		// session, and with no auth id either they stay 0 and null.
		int userDataSrcType = 0;
		if(StringUtils.isNotBlank(tenantId)){
			//获取租户信息中的用户数据来源
			Tenant tenant = (Tenant)TenantPool.getInstance().getDNObject(Const.SYSTEM_VOLUME, tenantId);
			if (tenant != null && StringUtils.isNotEmpty(tenant.getUserDataConName())) {
				userDataSrcType = 1;
			}
		}else if(StringUtils.isNotBlank(header.getAuthId())){
			userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
			tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
		}
		
		//如果是租户超级管理员、超级管理员或者内部系统管理员，不去外部user中读取
		request.setExtraParams(new DNParameter[]{new DNParameter("notNeedVerifyAuthId","true")});		
	    // Users with type 1 in UserPool are always read internally, even for a tenant configured
	    // for external users.
	    if (StringUtils.equals(userName, "sa") || StringUtils.equals(userName, "administrator")
	    		|| isAdminUser(userId)) {
			userDataSrcType = 0;
		}
		if(userDataSrcType == 0){
			//获取用户
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_USER);
			
			ArrayList<Condition> conds = new ArrayList<Condition>();
			if(StringUtils.isNotBlank(userId)){
				conds.add(new Condition("id",userId));
			}else {
				// In a tenant login, the user name is the tenant ident: the tenant's type-1 user
				// is searched, and tenantId is overwritten so that the tenant check below compares
				// against that tenant.
				if (request.isTenantLogin()) {
					Tenant userTenant = TenantPool.getInstance().getTenantByIdent(userName);
					if (null == userTenant || null == userTenant.getId()) {
						throw new Exception("用户不存在");
					}
					tenantId = userTenant.getId();
					conds.add(new Condition("tenantId",tenantId));
					conds.add(new Condition("type", "1"));//租户管理员
				} else if(StringUtils.isNotBlank(tenantId)){
					conds.add(new Condition("tenantId",tenantId));
					conds.add(new Condition("and (","name","=",userName));
					conds.add(new Condition("or","phone","=",userName));
					conds.add(new Condition(")","","",""));
				}else{
					//超级管理员登录
					if(StringUtils.equals(userName, "sa")){
						conds.add(new Condition("name",userName));
					}else{
						//系统管理员
						conds.add(new Condition("phone",userName));
					}
				}
			}
			request.setConditionList(conds.toArray(new Condition[0]));
			
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header,request);
			if (selectResponse != null){
				// Zero matches leave the response user null, which is turned into the not-found
				// exception at the end of the method.
				if(selectResponse.getItemCount() == 1){
					ArrayList<IConfigCreator<DNObject>> items = selectResponse.fetchItems();
					User user = (User) items.get(0);
					//检查租户ID
					if(StringUtils.isNotBlank(tenantId) && !StringUtils.equals(tenantId, user.getTenantId())){
						throw new Exception("用户不存在");
					}
					response.setUser(user);
				}else if(selectResponse.getItemCount() > 1){
					if(StringUtils.isNotBlank(tenantId)){
						throw new Exception("账号存在重复，请联系管理员");
					}else{
						throw new Exception("手机号存在重复，请联系管理员");
					}
				}
			}
		}else{
			if(StringUtils.isNotBlank(tenantId)){
				boolean bSupport = VersionConfig.getInstance().isSupportFun("FUN_EXTUSER",DNServer.getAuth(tenantId));
				if(!bSupport){
					throw new Exception("目前版本不支持外部系统用户功能！");
				}
			}
			//从外部系统获取用户
			IUser user = null;
			// An id lookup is preferred; the logon-name lookup is used only when no id was
			// supplied.
			if (StringUtils.isNotBlank(userId)) {
				user = UserManagerHelper.getUserHelper(tenantId).getUser(userId);
			} else {
				user = UserManagerHelper.getUserHelper(tenantId).getLogonUser(userName,tenantId);					
			}
			response.setUser(convertUser(user));
		}
		//补充数据
		if(request.isNeedUserAppendData()){
			response.setUser(getUserAppendData(header, response.getUser()));
		}
		// This single null check covers zero internal matches, external misses, and any branch
		// that never set a user.
		if(response.getUser() == null){
			throw new Exception("用户不存在");
		}else{
			return response;
		}
	}
	//获取组下用户
	public static GetOrgUsersResponse getOrgUsers(Header header,GetOrgUsersRequest request){
		// Internal users are searched with the caller's conditions first, followed by the session
		// tenant and the organization name. External users come from the helper's getOrgUsers for
		// that organization name.
		GetOrgUsersResponse response = new GetOrgUsersResponse();
		String orgName = request.getOrgName();
		
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		if(userDataSrcType == 0){
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_USER);
			
			ArrayList<Condition> conds = new ArrayList<Condition>();
			Condition[] baseConds = request.getConditionList();
			if (ArrayUtils.isNotEmpty(baseConds)) {
				// Collections here is the backport class imported above; addAll copies the
				// caller's condition array into the list.
				Collections.addAll(conds, baseConds);
			}
			String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
			conds.add(new Condition("tenantId",tenantId));
			conds.add(new Condition("orgName",orgName));
			request.setConditionList(conds.toArray(new Condition[0]));
			
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header, request);
			if(selectResponse!=null && selectResponse.getItemCount()>0){
				// The cast requires getItems to return an array whose runtime type is User[]; an
				// array of any other type throws ClassCastException.
				User[] items = (User[])selectResponse.getItems();
				ArrayList<User> users = new ArrayList<User>();
				Collections.addAll(users, items);
				response.putUsers(users);
				response.setTotalCount(selectResponse.getTotalCount());
			}
		}else{
			String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
			Collection<IUser> users = UserManagerHelper.getUserHelper(tenantId).getOrgUsers(orgName);
			// convertUsers returns null for an empty external result, so the response then holds
			// no user list, and the total count is not set on this path.
			response.putUsers(convertUsers(users));
		}
		if(request.isNeedUserAppendData()){
			response.putUsers(getUsersAppendData(header, response.fetchUsers()));
		}
		return response;
	}
	//获取角色用户
	public static GetRoleUsersResponse getRoleUsers(Header header,GetRoleUsersRequest request){
		// Internal lookup is two steps: the user-role map gives the user ids for the role, then
		// the users are selected by that id list. No mapping returns the empty response at once,
		// skipping the append-data step.
		GetRoleUsersResponse response = new GetRoleUsersResponse();
		
		String roleId = request.getRoleId();
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		if(userDataSrcType == 0){
			ArrayList<Condition> urConds = new ArrayList<Condition>();
			urConds.add(new Condition("roleId",roleId));
			// The map search goes through the HSqldbStorageManager singleton rather than
			// DNServer.storageManager, which the user searches in this class use.
			List<MapUserRole> urMaps = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, (new MapUserRole()).fetchMetadata(), 
					urConds.toArray(new Condition[0]));
			if(urMaps == null || urMaps.isEmpty()){
				return response;
			}
			ArrayList<String> userIds = new ArrayList<String>();
			Iterator<MapUserRole> iterator = urMaps.iterator();
			while(iterator.hasNext()){
				MapUserRole urMap = iterator.next();
				userIds.add(urMap.getUserId());
			}
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_USER);
			// The id list restricts the select to exactly the mapped users; the request is reused
			// as the query, as in the other internal branches.
			request.setIdList(userIds.toArray(new String[0]));
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header, request);
			if(selectResponse!=null && selectResponse.getItemCount()>0){
				User[] items = (User[])selectResponse.getItems();
				ArrayList<User> users = new ArrayList<User>();
				Collections.addAll(users, items);
				response.setUsers(users);
				response.setTotalCount(selectResponse.getTotalCount());
			}
		}else{
			String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
			Collection<IUser> users = UserManagerHelper.getUserHelper(tenantId).getRoleUsers(tenantId,roleId);
			response.setUsers(convertUsers(users));
		}
		if(request.isNeedUserAppendData()){
			response.setUsers(getUsersAppendData(header, response.getUsers()));
		}
		return response;
	}
	//获取当前租户下的用户
	public static GetTenantUsersResponse getTenantUsers(Header header,GetTenantUsersRequest request){
		// The tenant always comes from the session, so users of other tenants are never returned.
		// Caller conditions are kept, with the tenant condition appended after them.
		GetTenantUsersResponse response = new GetTenantUsersResponse();
		
		String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		if(userDataSrcType == 0){
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_USER);
			
			ArrayList<Condition> conds = new ArrayList<Condition>();
			Condition[] baseConds = request.getConditionList();
			if (ArrayUtils.isNotEmpty(baseConds)) {
				Collections.addAll(conds, baseConds);
			}
			conds.add(new Condition("tenantId",tenantId));
			request.setConditionList(conds.toArray(new Condition[0]));
			
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header, request);
			if(selectResponse!=null && selectResponse.getItemCount()>0){
				User[] items = (User[])selectResponse.getItems();
				ArrayList<User> users = new ArrayList<User>();
				Collections.addAll(users, items);
				response.setUsers(users);
				response.setTotalCount(selectResponse.getTotalCount());
			}
		}else{
			// The external helper is asked for every user of the session tenant, with no caller
			// conditions applied.
			Collection<IUser> users =  UserManagerHelper.getUserHelper(tenantId).getAllUsers(tenantId);
			response.setUsers(convertUsers(users));
		}
		if(request.isNeedUserAppendData()){
			response.setUsers(getUsersAppendData(header, response.getUsers()));
		}
		return response;
	}
	/**
	 * Returns null, not an empty list, for a null or empty input; otherwise the list keeps the
	 * collection's iteration order, one converted user per element.
	 */
	private static ArrayList<User> convertUsers(Collection<IUser> iUsers){
		if(iUsers == null || iUsers.isEmpty()){
			return null;
		}else{
			ArrayList<User> users = new ArrayList<User>();
			Iterator<IUser> iterator = iUsers.iterator();
			while(iterator.hasNext()){
				IUser iUser = iterator.next();
				users.add(convertUser(iUser));
			}
			return users;
		}
	}
	/**
	 * Maps the external user onto the internal shape: the logon name becomes name, the display
	 * name becomes alias, and the main org id and manager id fill orgName and supervisorId. Login
	 * is always enabled, and no password or tenant id is set.
	 */
	private static User convertUser(IUser iUser){
		if(iUser == null){
			return null;
		}
		User user = new User();
		user.setLoginDisabled(false);
		user.setId(iUser.getId());
		//设置登录名
		user.setName(iUser.getLogonName());
		user.setAlias(iUser.getName());
		user.setOrgName(iUser.getMainOrgId());
		user.setSupervisorId(iUser.getManagerId());
		
		user.setJobNumber(iUser.getWorkNo());//工号
		user.setEmailAddress(iUser.getEMail());
		user.setPhone(iUser.getMobile());
		// The organization and manager display names are copied only when those objects exist;
		// getUserAppendData can overwrite both later.
		if(iUser.getMainOrg() != null){
			user.setOrgAlias(iUser.getMainOrg().getName());
		}
		if(iUser.getManager() != null){
			user.setSupervisorAlias(iUser.getManager().getName());
		}
	    return user;
	}
	
	public static GetRoleResponse getRole(Header header, GetRoleRequest request){
		// The role id comes from roleId, falling back to id. Internally the role is selected by id
		// and accepted only when exactly one item returns; otherwise the response role stays null.
		GetRoleResponse response = new GetRoleResponse();
		
		String roleId = request.getRoleId();
		if (StringUtils.isBlank(roleId)) {
			roleId = request.getId();
		}
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		if(userDataSrcType == 0){
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_ROLE);
			// The request is reused as the select query, keyed by this resolved id.
			request.setId(roleId);
			
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header, request);
			if(selectResponse!=null && selectResponse.getItemCount()==1){
				ArrayList<IConfigCreator<DNObject>> items = selectResponse.fetchItems();
				response.setRole((Role) items.get(0));
			}
		}else{
			String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
			IRole role = UserManagerHelper.getRoleHelper(tenantId).getRole(roleId);
			response.setRole(convertRole(role));
		}
		return response;
	}
	/**
	 * Looks up each id through getRole using a header that carries only the auth id, so every role
	 * costs a separate lookup. Roles that are not found are skipped, and a null id list gives an
	 * empty list, never null.
	 */
	public static ArrayList<Role> getRoles(String authId, ArrayList<String> roleIds){
		ArrayList<Role> roles = new ArrayList<Role>();
		if(roleIds == null){
			return roles;
		}
		Header header = new Header();
		header.setAuthId(authId);
		for (String roleId : roleIds) {
			GetRoleRequest rolerequest = new GetRoleRequest();
			rolerequest.setRoleId(roleId);
			Role role = UserDataSrcOperation.getRole(header, rolerequest).getRole();
			if(role != null) {
				roles.add(role);
			}
		}
		return roles;
	}
	
	public static GetTenantRolesResponse getTenantRoles(Header header, GetTenantRolesRequest request){
		// Internally only roles of type 2 in the session tenant are selected, with the caller's
		// conditions first. External roles are also converted with type 2, so both paths yield the
		// same role type.
		GetTenantRolesResponse response = new GetTenantRolesResponse();
		
		String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		if(userDataSrcType == 0){
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_ROLE);
			
			ArrayList<Condition> conds = new ArrayList<Condition>();
			Condition[] baseConds = request.getConditionList();
			if (ArrayUtils.isNotEmpty(baseConds)) {
				Collections.addAll(conds, baseConds);
			}
			conds.add(new Condition("type", "2"));//业务角色
			conds.add(new Condition("tenantId",tenantId));
			request.setConditionList(conds.toArray(new Condition[0]));
			
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header,request);
			if (selectResponse!=null && selectResponse.getItemCount()>0){
				Role[] items = (Role[])selectResponse.getItems();
				ArrayList<Role> roles = new ArrayList<Role>();
				Collections.addAll(roles, items);
				response.setRoles(roles);
				response.setTotalCount(selectResponse.getTotalCount());
			}
		}else{
			Collection<IRole> roles = UserManagerHelper.getRoleHelper(tenantId).getRoles(tenantId);
			response.setRoles(convertRoles(roles));
		}
		//需要时在角色列表中加上创建人等特殊角色
		if(request.isNeedCreatorRoles()){
			ArrayList<Role> roles = response.getRoles();
			if(roles == null){
				roles = new ArrayList<Role>();
				response.setRoles(roles);
			}
			Role[] cRoles = Role.getCreatorRoles();
			Collections.addAll(roles, cRoles);
		}
		return response;
	}
	
	/**
	 * Enriches each user in place and returns the same list; null or empty lists are returned
	 * unchanged.
	 */
	private static ArrayList<User> getUsersAppendData(Header header, ArrayList<User> users){
		if(users == null || users.size() == 0){
			return users;
		}
		for (User user : users) {
			getUserAppendData(header,user);
		}
		return users;
	}
	
	/**
	 * Each enrichment issues further lookups: the user's roles, the organization by orgName, and
	 * the supervisor through getUser, so enriching many users costs several queries per user. The
	 * looked-up org and supervisor aliases replace earlier values, including with null.
	 */
	public static User getUserAppendData(Header header, User user){
		if(user == null || StringUtils.isBlank(user.getId())){
			return user;
		}
		user.putRoleAlias(getUserRoles(header, user.getId()));
		user.setOrgAlias(getUserOrgAlias(header, user.getOrgName()));
		
		user.setSupervisorAlias(getSupervisorAlias(header, user.getSupervisorId()));
		
		return user;
	}
	/**
	 * Any exception from getUser, including not-found, is printed and swallowed, so the result is
	 * simply null. Because the request has no tenant id, getUser takes the source type from the
	 * session.
	 */
	public static String getSupervisorAlias(Header header,String userId){
		if(StringUtils.isBlank(userId)){
			return null;
		}
		GetUserRequest req = new GetUserRequest();
		req.setUserId(userId);
		GetUserResponse res = null;
		try {
			res = getUser(header,req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String superVisorAlias = null;
		if(res != null && res.getUser() != null){
			superVisorAlias = res.getUser().getAlias();
		}
		return superVisorAlias;
	}
	
	/**
	 * The organization is resolved through getOrg by name; null is returned for a blank name or
	 * when no single organization matches.
	 */
	private static String getUserOrgAlias(Header header,String orgName){
		if(StringUtils.isBlank(orgName)){
			return null;
		}
		GetOrgRequest req = new GetOrgRequest();
		req.setOrgName(orgName);
		GetOrgResponse res = getOrg(header,req);
		String orgAlias = null;
		if(res.getOrg()!=null){
			orgAlias = res.getOrg().getAlias();
		}
		return orgAlias;
	}
	/**
	 * Each role is shown by its alias, falling back to its name when the alias is blank. No roles
	 * gives null, not an empty list.
	 */
	private static ArrayList<String> getUserRoles(Header header, String userId){
		GetUserRolesRequest req = new GetUserRolesRequest();
		req.setUserId(userId);
		GetUserRolesResponse res = getUserRoles(header,req);
		ArrayList<String> names = null;
		if(res.getRoles() != null && res.getRoles().size()>0){
			names = new ArrayList<String>();
			for (Role role : res.getRoles()) {
				if(!StringUtils.isBlank(role.getAlias())){
					names.add(role.getAlias());
				}else{
					names.add(role.getName());
				}
			}
		}
		return names;
	}
	public static GetUserRolesResponse getUserRoles(Header header,GetUserRolesRequest request){
		// Type-1 users are always read from the internal user-role map. External failures are
		// printed and swallowed, leaving an empty response, unlike getRole and the user lookups,
		// where they propagate.
		GetUserRolesResponse response = new GetUserRolesResponse();
		
		String userId = request.getUserId();
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		//如果是系统管理员角色，不去外部角色读取
		if(isAdminUser(userId)){
			userDataSrcType = 0;
		}
		if(userDataSrcType == 0){
			ArrayList<Condition> urConds = new ArrayList<Condition>();
			urConds.add(new Condition("userId",userId));
			List<MapUserRole> urMaps = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, (new MapUserRole()).fetchMetadata(), 
					urConds.toArray(new Condition[0]));
			// A user with no mappings returns the empty response before the request is rewritten
			// for a select.
			if(urMaps == null || urMaps.isEmpty()){
				return response;
			}
			ArrayList<String> roleIds = new ArrayList<String>();
			Iterator<MapUserRole> iterator = urMaps.iterator();
			while(iterator.hasNext()){
				MapUserRole urMap = iterator.next();
				roleIds.add(urMap.getRoleId());
			}
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_ROLE);
			// The request is reused as the query, restricted to the mapped role ids.
			request.setIdList(roleIds.toArray(new String[0]));
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header, request);
			if(selectResponse!=null && selectResponse.getItemCount()>0){
				Role[] items = (Role[])selectResponse.getItems();
				ArrayList<Role> roles = new ArrayList<Role>();
				Collections.addAll(roles, items);
				response.setRoles(roles);
				response.setTotalCount(selectResponse.getTotalCount());
			}
		}else{
			try {
				String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
				Collection<IRole> roles = UserManagerHelper.getRoleHelper(tenantId).getUserRoles(userId);
				response.setRoles(convertRoles(roles));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}
	/**
	 * Returns null for null or empty input, keeping iteration order otherwise.
	 */
	private static ArrayList<Role> convertRoles(Collection<IRole> iRoles){
		if(iRoles == null || iRoles.isEmpty()){
			return null;
		}else{
			ArrayList<Role> roles = new ArrayList<Role>();
			Iterator<IRole> iterator = iRoles.iterator();
			while(iterator.hasNext()){
				IRole iRole = iterator.next();
				roles.add(convertRole(iRole));
			}
			return roles;
		}
	}
	/**
	 * The external id fills both id and name, the external name becomes alias, and the type is
	 * always 2.
	 */
	private static Role convertRole(IRole iRole){
		if(iRole == null){
			return null;
		}
		Role role = new Role();
		role.setId(iRole.getId());
		role.setType(2);
		role.setName(iRole.getId());
		role.setAlias(iRole.getName());
		return role;
	}
	
	public static GetOrgResponse getOrg(Header header,GetOrgRequest request){
		// The name comes from orgName, falling back to name. Internally the organization is
		// searched in the session tenant, limited to the current calendar year when the session is
		// by year, and accepted only when exactly one item matches.
		GetOrgResponse response = new GetOrgResponse();
		
		String orgName = request.getOrgName();
		if (StringUtils.isBlank(orgName)) {
			orgName = request.getName();
		}
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		boolean userByYear = SessionPool.getInstance().isUserByYear(header.getAuthId());
		String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
		if(userDataSrcType == 0){
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_ORGANIZATION);
			ArrayList<Condition> conds = new ArrayList<Condition>();
			conds.add(new Condition("tenantId",tenantId));
			if(userByYear){
				conds.add(new Condition("year", Calendar.getInstance().get(Calendar.YEAR)+""));
			}
			// The select is keyed by name, with the tenant and year conditions narrowing it.
			request.setName(orgName);
			request.setConditionList(conds.toArray(new Condition[0]));
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header, request);
			if(selectResponse != null && selectResponse.getItemCount()==1){
				ArrayList<IConfigCreator<DNObject>> items = selectResponse.fetchItems();
				response.setOrg(((Organization) items.get(0)));
			}
		}else{
			IOrganization org = UserManagerHelper.getOrgHelper(tenantId).getOrganization(orgName);
			response.setOrg(convertOrg(org));
		}
		return response;
	}
	
	//获取租户下的组织
	public static GetTenantOrgsResponse getTenantOrgs(Header header, GetTenantOrgsRequest request) {
		// Caller conditions come first, then the session tenant, plus the current-year condition
		// when the session is by year. The external branch asks for every organization of the
		// tenant, with no year filter.
		GetTenantOrgsResponse response = new GetTenantOrgsResponse();
		
		String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		boolean userByYear = SessionPool.getInstance().isUserByYear(header.getAuthId());
		if(userDataSrcType == 0){
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_ORGANIZATION);
			
			ArrayList<Condition> conds = new ArrayList<Condition>();
			Condition[] baseConds = request.getConditionList();
			if (ArrayUtils.isNotEmpty(baseConds)) {
				Collections.addAll(conds, baseConds);
			}
			conds.add(new Condition("tenantId",tenantId));
			if(userByYear){
				conds.add(new Condition("year", Calendar.getInstance().get(Calendar.YEAR)+""));
			}
			request.setConditionList(conds.toArray(new Condition[0]));
			
			SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header,request);
			if (selectResponse!=null && selectResponse.getItemCount()>0){
				Organization[] items = (Organization[]) selectResponse.getItems();
				ArrayList<Organization> orgs = new ArrayList<Organization>();
				Collections.addAll(orgs, items);
				response.putOrgs(orgs);
				response.setTotalCount(selectResponse.getTotalCount());
			}
		}else{
			Collection<IOrganization> orgs = UserManagerHelper.getOrgHelper(tenantId).getAllOrganizations(tenantId);
			response.putOrgs(convertOrgs(orgs));
		}
		return response;
	}
	
	public static GetChildOrgsResponse getChildOrgs(Header header,GetChildOrgsRequest request){
		// Children are found by matching parentId to the given organization name; convertOrg
		// stores the parent's code in parentId, so both paths key the parent by code or name.
		GetChildOrgsResponse response = new GetChildOrgsResponse();
		
		String orgName = request.getOrgName();
		
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(header.getAuthId());
		boolean userByYear = SessionPool.getInstance().isUserByYear(header.getAuthId());
		String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
		if(userDataSrcType == 0){
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			request.setDnObjectType(Const.ID_ORGANIZATION);
			
			ArrayList<Condition> conditions = new ArrayList<Condition>();
			Condition[] baseconditions = request.getConditionList();
			if (ArrayUtils.isNotEmpty(baseconditions)) {
				Collections.addAll(conditions, baseconditions);
			}
			conditions.add(new Condition("parentId", orgName));
			conditions.add(new Condition("tenantId",tenantId));
			if(userByYear){
				conditions.add(new Condition("year", Calendar.getInstance().get(Calendar.YEAR)+""));
			}
			request.setConditionList(conditions.toArray(new Condition[0]));
			
			SelectDNObjectsResponse selectRes = DNServer.getService().selectDNObjects(header, request);
			
			if (selectRes != null && selectRes.getItemCount() > 0) {
				Organization[] items = (Organization[]) selectRes.getItems();
				ArrayList<Organization> orgs = new ArrayList<Organization>();
				Collections.addAll(orgs, items);
				response.putOrgs(orgs);
				response.setTotalCount(selectRes.getTotalCount());
			}
		}else{
			// A blank name or "0" stands for the top level; it is replaced by the top
			// organization's code, and stays as given when the helper finds no top organization.
			if(StringUtils.isBlank(orgName) || orgName.equals("0")){//获取顶层组织
				IOrganization topOrg = UserManagerHelper.getTopOrganization(tenantId);
				if(topOrg != null){
					orgName = topOrg.getCode();
				}
			}
			Collection<IOrganization> orgs = UserManagerHelper.getOrgHelper(tenantId).getChildOrganizations(orgName);
			response.putOrgs(convertOrgs(orgs));
		}
		return response;
	}
	/**
	 * Returns null for null or empty input; otherwise keeps iteration order.
	 */
	private static ArrayList<Organization> convertOrgs(Collection<IOrganization> iOrgs){
		if(iOrgs == null || iOrgs.isEmpty()){
			return null;
		}else{
			ArrayList<Organization> orgs = new ArrayList<Organization>();
			Iterator<IOrganization> iterator = iOrgs.iterator();
			while(iterator.hasNext()){
				IOrganization iOrg = iterator.next();
				orgs.add(convertOrg(iOrg));
			}
			return orgs;
		}
	}
	/**
	 * The external code becomes name, the external name becomes alias, and the parent's code
	 * becomes parentId only when a parent exists.
	 */
	private static Organization convertOrg(IOrganization iOrg){
		if(iOrg == null){
			return null;
		}
		Organization org = new Organization();
		org.setId(iOrg.getId());
		org.setName(iOrg.getCode());
		org.setAlias(iOrg.getName());
		if(iOrg.getParent() != null){
			org.setParentId(iOrg.getParent().getCode());
		}
		return org;
	}
	
	//更改用户密码
	public static UpdateUserPasswordResponse updateUserPassword(Header header,UpdateUserPasswordRequest request) {
		// Only the internal store is handled; for any other source type the response is returned
		// with no error and nothing changed. A change counts as the user's own only when a user id
		// is given and equals the session's user id, and then the old password must be verified.
		UpdateUserPasswordResponse response = new UpdateUserPasswordResponse();
		String authId = header.getAuthId();
		boolean isTenantManager = SessionPool.getInstance().isTenantManager(authId);
		String loginUserId = SessionPool.getInstance().getUserId(authId);
		
		int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(authId);
		String tenantId = SessionPool.getInstance().getTenantId(authId);
		
		String userId = request.getUserId();
		String oldPassword = request.getOldPassword();
		String newPassword = request.getNewPassword();
		boolean isUpdateSelf = (userId!=null && loginUserId.equals(userId));//修改自己 需要验证原来的密码
		if(userDataSrcType == 0){
			User user = null;
			// The target user is loaded only for a self change or for a tenant manager; lookup
			// failures are printed, leaving user null.
			if(isUpdateSelf || (!isUpdateSelf && isTenantManager)){
				GetUserRequest userRequest = new GetUserRequest();
				userRequest.setUserId(userId);
				try {
					user = getUser(header,userRequest).getUser();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Outside verify mode, a missing user or one from another tenant stops the change with
			// the update-password error; a non-manager changing someone else reaches this check
			// with a null user.
			if (!request.isVerify() && (user == null || !user.getTenantId().equals(tenantId))) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_UPDATE_PASSWORD_ERROR,res.getString("DNSERVER_1449"));
				return response;
			}
			
			//更改手机注册的密码具有唯一性
			if(request.isVerify()){
				GetUserRequest userRequest = new GetUserRequest();
				userRequest.setTenantId(tenantId);
				userRequest.setPhone(request.getPhone());
				try {
					user = getUserByUserPhone(userRequest).getUser();
				} catch (Exception e) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_UPDATE_PASSWORD_ERROR,e.getMessage());
					return response;
				}
			}
			// For a self change, the old password is checked through verifyPassword with the
			// user's name, and the freshly verified user replaces the one loaded earlier.
			if(isUpdateSelf){
				try {
					user = UserDataSrcOperation.verifyPassword(userDataSrcType, tenantId, user.getName(), oldPassword);
				} catch (Exception e) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_UPDATE_PASSWORD_ERROR,e.getMessage());
					return response;
				}
			}
			
			// Hashed with the same StringUtil.md5 that the verify methods compare against, so the
			// next login with the new password matches.
			String md5password = StringUtil.md5(newPassword);
			
			UpdateDNObjectRequest updateRequest = new UpdateDNObjectRequest();
			user.setPassword(md5password);
			// Verify mode writes straight to storage for the user matched by phone and tenant;
			// otherwise the update goes through the service as an update of this user id.
			if(request.isVerify()){
				Condition[] conds = new Condition[2];
				conds[0] = (new Condition("phone",request.getPhone()));
				conds[1] = (new Condition("tenantId",tenantId));
				DNServer.storageManager.update(Const.SYSTEM_VOLUME, user, conds);
			}else{
				updateRequest.setAttributes(user);
				updateRequest.setId(userId);
				updateRequest.setDnObjectType(Const.ID_USER);//用户类
				DNServer.getService().updateDNObject(header, updateRequest);
			}
		}
		
		return response;
	}
	
	/**
	 * 通过手机号/账号修改密码
	 */
	public static UpdateUserPasswordResponse updateUserPasswordByNotLogin(Header header,UpdateUserPasswordRequest request) {
		// The source type is fixed at 0, so only the internal store is used and the branch below
		// always runs. The user is found by id when one is given, otherwise or on failure by phone
		// in the request tenant, and the new password is set without checking an old one.
		UpdateUserPasswordResponse response = new UpdateUserPasswordResponse();
		int userDataSrcType = 0;//手机注册用户只能在系统内部
		String userId = request.getUserId();
		String newPassword = request.getNewPassword();
		if(userDataSrcType == 0){
			GetUserRequest userRequest = new GetUserRequest();
			userRequest.setTenantId(request.getTenantId());
			User user = null;
			if(StringUtils.isNotBlank(userId)){
				userRequest.setUserId(userId);
				try {
					// Failures of the id lookup are ignored on purpose, so that the phone lookup
					// below gets a chance.
					user = getUser(header,userRequest).getUser();
				} catch (Exception e) {
				}
			}
			//只根据手机号修改部分操作
			if(null == user){
				userRequest.setPhone(request.getPhone());
				try {
					user = getUserByUserPhone(userRequest).getUser();
				} catch (Exception e) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_UPDATE_PASSWORD_ERROR,e.getMessage());
					return response;
				}
			}
			String md5password = StringUtil.md5(newPassword);
			
			UpdateDNObjectRequest updateRequest = new UpdateDNObjectRequest();
			user.setPassword(md5password);
			if(request.isVerify()){
				// Only in verify mode is the update sent with notNeedVerifyAuthId set.
				updateRequest.setExtraParams(new DNParameter[]{new DNParameter("notNeedVerifyAuthId","true")});//修改登录密码时，手机注册用户不需登陆
			}
			updateRequest.setAttributes(user);
			updateRequest.setId(user.getId());
			updateRequest.setDnObjectType(Const.ID_USER);//用户类
			updateRequest.setDebugModel(true);
			OperationResponse upd_response = DNServer.getService().updateDNObject(header, updateRequest);
			// A non-zero error type from the update is copied into this response with the
			// update-password error code; a null response is not reported.
			if(null != upd_response && 0 != upd_response.getError().getErrorType()){
				response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_UPDATE_PASSWORD_ERROR,upd_response.getError().getErrorInfo());
			}
		}
		
		return response;
	}

	/**
	 * True only for a non-blank id whose cached system-volume user has type 1; blank ids and
	 * unknown users give false.
	 */
	private static boolean isAdminUser(String userId){
		if(StringUtils.isNotBlank(userId)){
			User user = UserPool.getInstance().getUser(Const.SYSTEM_VOLUME, userId); 
			if(user != null && user.getType() == 1){
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据手机号查询用户
	 */
	public static GetUserResponse getUserByUserPhone(GetUserRequest request) throws Exception {
		// Matches the phone within the request's tenant id and takes the first match when several
		// exist. It throws for no match, and for a login-disabled user.
		GetUserResponse response = new GetUserResponse();
		
		String tenantId = request.getTenantId();
		ArrayList<Condition> conds = new ArrayList<Condition>();
		conds.add(new Condition("phone",request.getPhone()));
		conds.add(new Condition("tenantId",tenantId));
		@SuppressWarnings("unchecked")
		List<User> users = DNServer.storageManager.search(Const.SYSTEM_VOLUME,(new User()).fetchMetadata(), conds.toArray(new Condition[0]));
		
		if (users != null && users.size() > 0){
			User user = users.get(0);
			//判断该用户是否允许登录
			if(user.isLoginDisabled()){
				throw new Exception(res.getString("DNSERVER_196"));
			}
			response.setUser(user);
		}else{
			throw new Exception("用户不存在");
		}
		return response;
	}

	//使用新用户系统，租户超级管理员登录
	public static User verifyPasswordByTenantIdent(int userDataSrcType, String tenantId, String userName, String password) throws Exception {
		// The user name is resolved first as a tenant ident, then as a tenant phone. The incoming
		// tenantId is always overwritten, and userDataSrcType is not read.
		Tenant userTenant = TenantPool.getInstance().getTenantByIdent(userName);
		if (null != userTenant) {
			tenantId = userTenant.getId();
		} else {
			userTenant = TenantPool.getInstance().getTenantByPhone(userName);
			if (null == userTenant) {
				throw new Exception("用户不存在");
			}
			tenantId = userTenant.getId();
		}

		ArrayList<Condition> conds = new ArrayList<Condition>();
		// The tenant's type-1 users are searched; a tenant record without an id ends in the
		// not-found exception before any search.
		if(StringUtils.isNotBlank(tenantId)){
			conds.add(new Condition("tenantId",tenantId));
			conds.add(new Condition("type", "1"));//租户管理员
		}else{
			throw new Exception("用户不存在");
		}
		@SuppressWarnings("unchecked")
		List<User> users = DNServer.storageManager.search(Const.SYSTEM_VOLUME,(new User()).fetchMetadata(), conds.toArray(new Condition[0]));
		
		//检查用户名和密码
		if (users != null){
			if(users.size() == 1){
				User user = users.get(0);
				//检查租户ID
				if(StringUtils.isNotBlank(tenantId) && !StringUtils.equals(tenantId, user.getTenantId())){
					throw new Exception("用户不存在");
				}
				//检查账号密码不一致错误
				if(!StringUtils.equals(user.getPassword(), StringUtil.md5(password))){
					throw new Exception(res.getString("DNSERVER_1450"));
				}
				//判断该用户是否允许登录
				if(user.isLoginDisabled()){
					throw new Exception(res.getString("DNSERVER_196"));
				}
				return user;
			}else if(users.size() > 1){
				// Here more than one type-1 user in the tenant is reported as a duplicate user
				// name, whatever was matched.
				throw new Exception("用户名重复");
			}
		}
		//未找到
		throw new Exception("用户不存在");
	}

}
