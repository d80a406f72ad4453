/*
 * Holds the identity of an authenticated user: ids, names, roles, department, supervisor, tenant
 * and tenant creator, with fields marked for attribute or element mapping. Some getters fill
 * missing values lazily: getOrgAlias, getSupervisorAlias and getCreatorId look them up in
 * system-volume storage or the user pool on first call and keep the result in the field.
 * getUserVars combines these fields into one semicolon-separated variable string. It builds the
 * string once and reuses it until setUserVars replaces it.
 */
package com.valrerio.knowledge.privilege;

import com.valrerio.auth.AuthConfig;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Creator;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 用户授权认证信息对象
 */
public class AuthInfo {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private static Logger logger = Logger.getLogger(AuthInfo.class.getName());

	/**
	 * 用户授权来源类型
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int sourceType = -1;

	/**
	 * 授权用户ID 服务器授权认证成功后将不为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId = "";

	/**
	 * 授权用户登录名称 服务器授权认证成功后将不为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userName = "";

	/**
	 * 授权用户姓名,如果userAlias为空则使用userName服务器授权认证成功后将不为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userAlias = "";

	/**
	 * 用户工号,如没有设置返回null 服务器授权认证成功后将不为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String jobNumber;

	/**
	 * 用户数据来源类型 0－系统默认类型 1-连接其他数据源 默认为:0
	 */
	public static final int USER_DATA_SRC_TYPE_DEFAULT = 0;
	public static final int USER_DATA_SRC_TYPE_EXT = 1;
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int userDataSrcType = USER_DATA_SRC_TYPE_DEFAULT;

	/**
	 * 获取用户信息的数据源连接名称 如果是系统默认的则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userDataConName;

	/**
	 * 用户所属租户ID
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String tenantId;

	/**
	 * 用户所属租户显示名
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String tenantAlias;
	
	/**
	 * 根据年份创建用户目录
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean userByYear;

	/**
	 * 创建者id
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String creatorId;

	/**
	 * 创建者显示名
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String creatorAlias;

	/**
	 * 授权用户所属角色ID 服务器授权认证成功后将不为空，否则为空
	 */
	@SimpleElement(isMultiple = true, objectType = String.class, namingRule = NamingRule.Camel)
	private ArrayList<String> roleIds;

	/**
	 * 授权用户所属角色名称 服务器授权认证成功后将可能为空，否则为空
	 */
	@SimpleElement(isMultiple = true, objectType = String.class, namingRule = NamingRule.Camel)
	private ArrayList<String> roleNames;

	/**
	 * 授权用户所属角色别名 服务器授权认证成功后将可能为空，否则为空
	 */
	@SimpleElement(isMultiple = true, objectType = String.class, namingRule = NamingRule.Camel)
	private ArrayList<String> roleAlias;

	/**
	 * 授权用户所属部门名称 服务器授权认证成功后将可能为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String orgName;

	/**
	 * 授权用户所属部门显示名称 服务器授权认证成功后将可能为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String orgAlias;

	/**
	 * 授权用户主管用户ID 服务器授权认证成功后将可能为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String supervisorId;
	/**
	 * 授权用户主管用户姓名 服务器授权认证成功后将可能为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String supervisorAlias;

	/**
	 * 自定义用户变量 服务器授权认证成功后将可能为空，否则为空
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userVars;

	public String getTenantAlias() {
		return tenantAlias;
	}

	public void setTenantAlias(String tenantAlias) {
		this.tenantAlias = tenantAlias;
	}

	public String getOrgAlias() {
		// The lookup runs only while a department name is set and no alias is stored; the first
		// organization found with that name supplies the alias. When none is found the field stays
		// null, so each later call searches again.
		if (orgName != null && orgAlias == null) {
			ArrayList<Condition> conds = new ArrayList<Condition>();
			conds.add(new Condition("name", orgName));
			List orgs = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
					new Organization().fetchMetadata(), conds.toArray(new Condition[0]));
			if (orgs != null && !orgs.isEmpty()) {
				Organization org = (Organization)orgs.get(0);
				orgAlias = org.getAlias();
			}
		}
		return orgAlias;
	}

	public void setOrgAlias(String orgAlias) {
		this.orgAlias = orgAlias;
	}

	public String getSupervisorAlias() {
		// Same lazy pattern: the supervisor's alias is read from the user pool by supervisorId and
		// kept once found. A missing user leaves it null, and the lookup repeats on the next call.
		if (supervisorId != null && supervisorAlias == null) {
			User user = UserPool.getInstance().getUser(Const.SYSTEM_VOLUME, supervisorId);
			if (user != null) {
				supervisorAlias = user.getAlias();
			}
		}
		return supervisorAlias;
	}

	public void setSupervisorAlias(String supervisorAlias) {
		this.supervisorAlias = supervisorAlias;
	}

	/**
	 * 获取用户显示名称
	 * 
	 * @return userAlias
	 */
	public String getUserAlias() {
		return userAlias;
	}

	/**
	 * 设置用户显示名称
	 * 
	 * @param userAlias
	 *            the userAlias to set
	 */
	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}

	/**
	 * 获取用户工号
	 * 
	 * @return jobNumber
	 */
	public String getJobNumber() {
		return jobNumber;
	}

	/**
	 * 设置用户工号
	 * 
	 * @param jobNumber
	 *            the jobNumber to set
	 */
	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	/**
	 * 获取所属部门名称
	 * 
	 * @return orgName
	 */
	public String getOrgName() {
		return orgName;
	}

	/**
	 * 设置所属部门名称
	 * 
	 * @param orgName
	 *            the orgName to set
	 */
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * 获取上级主管Id
	 * 
	 * @return supervisorId
	 */
	public String getSupervisorId() {
		return supervisorId;
	}

	/**
	 * 设置上级主管Id
	 * 
	 * @param supervisorId
	 *            the supervisorId to set
	 */
	public void setSupervisorId(String supervisorId) {
		this.supervisorId = supervisorId;
	}

	/**
	 * 获取用户的角色Id
	 * 
	 * @return roleIds
	 */
	public ArrayList<String> getRoleIds() {
		return roleIds;
	}

	/**
	 * 设置用户的角色Id
	 * 
	 * @param roleIds
	 *            the roleIds to set
	 */
	public void setRoleIds(ArrayList<String> roleIds) {
		this.roleIds = roleIds;
	}

	public ArrayList<String> getRoleNames() {
		return roleNames;
	}

	public void setRoleNames(ArrayList<String> roleNames) {
		this.roleNames = roleNames;
	}

	/**
	 * 获取用户的角色显示名
	 * 
	 * @return roleAlias
	 */
	public ArrayList<String> getRoleAlias() {
		return roleAlias;
	}

	/**
	 * 设置用户的角色显示名
	 * 
	 * @param roleAlias
	 *            the roleAlias to set
	 */
	public void setRoleAlias(ArrayList<String> roleAlias) {
		this.roleAlias = roleAlias;
	}

	/**
	 * 获取用户数据来源类型 0－系统默认类型 1-连接其他数据源
	 * 
	 * @return
	 */
	public int getUserDataSrcType() {
		return userDataSrcType;
	}

	/**
	 * 0－系统默认类型 1-连接其他数据源
	 * 
	 * @param userDataSrcType
	 */
	public void setUserDataSrcType(int userDataSrcType) {
		this.userDataSrcType = userDataSrcType;
	}

	/**
	 * 获取用户数据来源连接名称 如果用户是系统默认类型则为空
	 * 
	 * @return
	 */
	public String getUserDataConName() {
		return userDataConName;
	}

	/**
	 * 设置用户数据来源连接名称
	 * 
	 * @param userDataConName
	 */
	public void setUserDataConName(String userDataConName) {
		this.userDataConName = userDataConName;

		// A non-empty connection name switches the source type to external; an empty or null name
		// leaves the previous type in place.
		if (StringUtils.isNotEmpty(userDataConName))
			this.userDataSrcType = USER_DATA_SRC_TYPE_EXT;
	}

	/**
	 * 获取用户所属租户ID
	 * 
	 * @return
	 */
	public String getTenantId() {
		if (tenantId == null) // 单实例情况下用户没有租户ID,默认为1
			return "1";

		return tenantId;
	}

	/**
	 * 设置租户ID
	 */
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * 获取租户创建者id
	 * 
	 * @return
	 */
	public String getCreatorId() {
		// First tries a creator record linked to this user's id. Failing that, it takes the first
		// user of type 1 in the tenant and uses that user's creator record. The tenant search
		// reads the tenantId field directly, not getTenantId, so a null tenant is not defaulted to
		// 1. Both creatorId and creatorAlias come from whichever creator is found; if none is
		// found, creatorId stays null and the searches run again on the next call.
		if (creatorId == null) {
			Creator creator = getCreatorByUserId(userId);
			if (creator != null) {
				creatorId = creator.getId();
				creatorAlias = creator.getAlias();
			} else {
				// 租户创建者的userid取登录者所属租户的创建用户（租户创建用户对应）
				List users = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
						new User().fetchMetadata(),
						new Condition[] { new Condition("tenantId", tenantId), new Condition("type", "1") });
				if (users != null && !users.isEmpty()) {
					creator = getCreatorByUserId(((User)users.get(0)).getId());
					if (creator != null) {
						creatorId = creator.getId();
						creatorAlias = creator.getAlias();
					}
				}
			}
		}
		return creatorId;
	}

	/**
	 * Returns the first creator whose userId equals the argument, or null when the search finds
	 * none.
	 */
	private Creator getCreatorByUserId(String userId) {
		List creators = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME,
				new Creator().fetchMetadata(), new Condition[] { new Condition("userId", userId) });
		if (creators != null && !creators.isEmpty())
			return (Creator)creators.get(0);
		return null;
	}

	/**
	 * 设置租户创建者id
	 */
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	/**
	 * 获取租户创建者姓名
	 * 
	 * @return
	 */
	public String getCreatorAlias() {
		return creatorAlias;
	}

	/**
	 * 设置租户创建者姓名
	 * 
	 * @param creatorAlias
	 */
	public void setCreatorAlias(String creatorAlias) {
		this.creatorAlias = creatorAlias;
	}

	/**
	 * 获取用户来源授权类型
	 * 
	 * @return
	 */
	public int getSourceType() {
		return sourceType;
	}

	/**
	 * 设置用户Id
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 设置用户来源授权类型
	 * 
	 * @param sourceType
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * 设置登录用户名
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 获取登录用户名
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * 获取是否根据年份创建目录
	 * @return
	 */
	public boolean isUserByYear() {
		return userByYear;
	}
	
	/**
	 * 设置是否根据年份创建目录
	 * @param userByYear
	 */
	public void setUserByYear(boolean userByYear) {
		this.userByYear = userByYear;
	}

	/**
	 * Adds the source type to the user id's hash, so objects with the same type and user id hash
	 * alike.
	 */
	public int hashCode() {
		return sourceType + userId.hashCode();
	}

	/**
	 * Writes the source type, user id and login name, each on its own line.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nsourceType=").append(sourceType);
		sb.append("\nuserId=").append(userId);
		sb.append("\nuserName=").append(userName);

		sb.append("\nuserInfos=");

		return sb.toString();
	}

	public String getUserVars() {
		// A non-blank stored value is returned unchanged, so once built or set the string is not
		// recomputed when fields change later; a blank value forces a rebuild.
		if (!StringUtils.isBlank(userVars))
			return userVars;

		// This local buffer shadows the userVars field, which is why the result is stored through
		// setUserVars before the field is returned.
		StringBuffer userVars = new StringBuffer();
		// Each entry is written as name=value followed by a semicolon, and the ids and the
		// department name are wrapped in double quotes. For userId u1, userName bob and a blank
		// alias, the string starts 用户ID="u1";用户登录名=bob;用户姓名=bob;
		userVars.append("用户ID=\"").append(userId).append("\";");
		userVars.append("用户登录名=").append(userName).append(";");
		userVars.append("用户姓名=").append(StringUtils.isBlank(userAlias) ? userName : userAlias).append(";");
		if (StringUtils.isNotBlank(orgName))
			userVars.append("用户所属部门名=\"").append(orgName).append("\";");
		else
			userVars.append("用户所属部门名=;");
		// getOrgAlias is called so that orgAlias gets loaded, and the field is then appended
		// directly; getSupervisorAlias below is used the same way.
		if (StringUtils.isNotBlank(getOrgAlias()))
			userVars.append("用户所属部门显示名=").append(orgAlias).append(";");
		else
			userVars.append("用户所属部门显示名=;");
		if (roleNames != null && roleNames.size() > 0)
			userVars.append("用户角色名=").append(list2Str(roleNames)).append(";");
		else
			userVars.append("用户角色名=;");
		if (roleAlias != null && roleAlias.size() > 0)
			userVars.append("用户角色显示名=").append(list2Str(roleAlias)).append(";");
		else
			userVars.append("用户角色显示名=;");
		if (StringUtils.isNotBlank(supervisorId))
			userVars.append("用户主管ID=\"").append(supervisorId).append("\";");
		else
			userVars.append("用户主管ID=;");
		if (StringUtils.isNotBlank(getSupervisorAlias()))
			userVars.append("用户主管姓名=").append(supervisorAlias).append(";");
		else
			userVars.append("用户主管姓名=;");

		// Unlike the other entries, the tenant entries are left out entirely when blank instead of
		// written with an empty value. The raw tenantId field is used, so a null tenant gets no
		// entry rather than the default 1.
		if (StringUtils.isNotBlank(tenantId))
			userVars.append("租户ID=\"").append(tenantId).append("\";");
		if (StringUtils.isNotBlank(getTenantAlias()))
			userVars.append("租户显示名=").append(tenantAlias).append(";");

		if (StringUtils.isNotBlank(jobNumber))
			userVars.append("用户工号=").append(jobNumber).append(";");
		else
			userVars.append("用户工号=;");

		// License details from the tenant's auth configuration are appended only when it is not a
		// trial version; the system name and version are joined by a space.
		AuthConfig auth = DNServer.getAuth(tenantId);
		if (!auth.isTrialVersion()) {
			userVars.append("授权用户=").append((auth.getFinalUser())).append(";");
			userVars.append("系统名称=").append(auth.getSystemName()).append(" ").append(auth.getSystemVersion()).append(";");
		}

		setUserVars(userVars.toString());
		return this.userVars;
	}

	public void setUserVars(String userVars) {
		this.userVars = userVars;
	}

	/**
	 * Joins elements with commas and removes the trailing comma; a single element is wrapped in
	 * double quotes, while several are not. For example, [a] gives "a", [a, b] gives a,b, and a
	 * null or empty list gives an empty string.
	 */
	private String list2Str(ArrayList<String> list) {
		if (list != null && list.size() > 0) {
			StringBuffer buf = new StringBuffer();
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				String str = (String) iterator.next();
				buf.append(str).append(",");
			}

			buf.deleteCharAt(buf.length() - 1);
			if (list.size() == 1)
				return new StringBuilder().append("\"").append(buf.toString()).append("\"").toString();
			else
				return buf.toString();
		}

		return "";
	}

}
