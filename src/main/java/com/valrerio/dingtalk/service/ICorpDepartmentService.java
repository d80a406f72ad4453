package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.Department;
import com.valrerio.dingtalk.model.DepartmentDetail;
import com.valrerio.im.BaseResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

import java.util.List;

/**
 * 部门相关接口
 */
@DingTalkService(description = "操作钉钉部门", createDate = "2016-08-12", author = "dev-b")
public interface ICorpDepartmentService {
	/**
	 * 获取部门列表
	 */
	@ApiMethod(uriPath = "/department/list", isMultiple = true, objectType = Department.class, resultJsonKey = "department")
	List<Department> getDeptList(@ApiParam(location = ParamLocation.TenantId) String tenantId);

	/**
	 * 创建部门，返回部门id
	 */
	@ApiMethod(uriPath = "/department/create", method = HttpMethod.Post, resultJsonKey = "id")
	int createDept(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) Department dept);

	/**
	 * 删除部门
	 */
	@ApiMethod(uriPath = "/department/delete")
	BaseResult deleteDept(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "id") int id);

	/**
	 * 获取部门详情
	 */
	@ApiMethod(uriPath = "/department/get")
	DepartmentDetail getDeptDetail(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "id") int id);

	/**
	 * 根据部门id修改部门信息
	 */
	@ApiMethod(uriPath = "/department/update", method = HttpMethod.Post)
	BaseResult updateDept(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) DepartmentDetail dept);

}
