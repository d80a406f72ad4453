/*
 * Declares user endpoints: looking up a user id by mobile or union id, creating, updating and
 * deleting users, batch delete, and department member lists in full and paged forms. It also
 * covers a company user count, attendance records and the admin list. The constants supply the
 * order and onlyActive arguments. Methods with isMultiple and objectType return a List of that
 * type read from the named resultJsonKey. The ForPage variants return a page result object and add
 * offset and size.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.AdminSimpleInfo;
import com.valrerio.dingtalk.model.Attendance;
import com.valrerio.dingtalk.model.AttendanceCondition;
import com.valrerio.dingtalk.model.SimpleUserInfo;
import com.valrerio.dingtalk.model.SimpleUserInfoPageResult;
import com.valrerio.dingtalk.model.UserIdList;
import com.valrerio.dingtalk.model.UserInfo;
import com.valrerio.dingtalk.model.UserInfoPageResult;
import com.valrerio.im.BaseResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

import java.util.List;

@DingTalkService(description = "用户相关", createDate = "2016-08-16", author = "dev-a")
public interface IUserService {

	// values for the "order" parameter of the user list queries
	String ORDER_DEFAULT = "";
	/**
	 * These values are used as the order argument of the four department list methods, and nothing
	 * here rejects other strings.
	 */
	String ORDER_ADDTIME_ASC = "entry_asc";
	String ORDER_ADDTIME_DESC = "entry_desc";
	String ORDER_MODIFYTIME_ASC = "modify_asc";
	String ORDER_MODIFYTIME_DESC = "modify_desc";

	// values for the "onlyActive" parameter of getCorpUserCount
	int USER_IS_ACTIVED_TAG = 1;
	/**
	 * Any other int can also be passed, since the parameter is a plain int.
	 */
	int USER_NOT_ACTIVED_TAG = 0;

	@ApiMethod(uriPath = "/user/get_by_mobile", resultJsonKey = "userid")
	String getUserIdByMobile(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "mobile") String mobile);

	/**
	 * Like getUserIdByMobile, returns only the "userid" field for the union id.
	 */
	@ApiMethod(uriPath = "/user/getUseridByUnionid", resultJsonKey = "userid")
	String getUserIdByUnionId(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "unionid") String unionId);

	/**
	 * Returns the whole reply as a UserInfo, since no resultJsonKey is set.
	 */
	@ApiMethod(uriPath = "/user/get")
	UserInfo getUserInfoById(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "userid") String userId);

	/**
	 * POSTs a UserInfo and keeps only the userid key, the same key that get_by_mobile returns.
	 */
	@ApiMethod(uriPath = "/user/create", resultJsonKey = "userid", method = HttpMethod.Post)
	String create(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) UserInfo user);

	@ApiMethod(uriPath = "/user/update", method = HttpMethod.Post)
	BaseResult update(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) UserInfo user);

	/**
	 * Deletes one user by a userid query parameter. batchdelete below POSTs a UserIdList instead.
	 */
	@ApiMethod(uriPath = "/user/delete")
	BaseResult delete(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "userid") String userId);

	@ApiMethod(uriPath = "/user/batchdelete", method = HttpMethod.Post)
	BaseResult batchdelete(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) UserIdList userIdList);

	/**
	 * Reads the userlist array into SimpleUserInfo items. getDepUsers below reads the same key
	 * from /user/list into full UserInfo items.
	 */
	@ApiMethod(uriPath = "/user/simplelist", isMultiple = true, objectType = SimpleUserInfo.class, resultJsonKey = "userlist")
	List<SimpleUserInfo> getDepSimpleUsers(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "department_id") long departmentId, @ApiParam(paramName = "order") String order);

	@ApiMethod(uriPath = "/user/list", isMultiple = true, objectType = UserInfo.class, resultJsonKey = "userlist")
	List<UserInfo> getDepUsers(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "department_id") long departmentId, @ApiParam(paramName = "order") String order);

	/**
	 * Uses the same path as getDepSimpleUsers but sets neither resultJsonKey nor isMultiple. The
	 * whole reply therefore comes back as a page result, and offset and size are sent as extra
	 * named parameters.
	 */
	@ApiMethod(uriPath = "/user/simplelist")
	SimpleUserInfoPageResult getDepSimpleUsersForPage(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "department_id") long departmentId, @ApiParam(paramName = "offset") int offset,
			@ApiParam(paramName = "size") int size, @ApiParam(paramName = "order") String order);

	@ApiMethod(uriPath = "/user/list")
	UserInfoPageResult getDepUsersForPage(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "department_id") long departmentId, @ApiParam(paramName = "offset") int offset,
			@ApiParam(paramName = "size") int size, @ApiParam(paramName = "order") String order);

	/**
	 * Pass USER_IS_ACTIVED_TAG or USER_NOT_ACTIVED_TAG as onlyActiveTag. The result is read from
	 * the count key as an int.
	 */
	@ApiMethod(uriPath = "/user/get_org_user_count", resultJsonKey = "count")
	int getCorpUserCount(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "onlyActive") int onlyActiveTag);

	/**
	 * Unlike the other lists, this one is a POST whose filter travels as an AttendanceCondition
	 * Content object. The records come from the recordresult key.
	 */
	@ApiMethod(uriPath = "/attendance/list", resultJsonKey = "recordresult", isMultiple = true, objectType = Attendance.class, method = HttpMethod.Post)
	List<Attendance> getAttendance(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) AttendanceCondition condition);

	/**
	 * Takes only the tenant id and reads AdminSimpleInfo items from the adminList key.
	 */
	@ApiMethod(uriPath = "/user/get_admin", resultJsonKey = "adminList", isMultiple = true, objectType = AdminSimpleInfo.class)
	List<AdminSimpleInfo> getAdminList(@ApiParam(location = ParamLocation.TenantId) String tenantId);
}
