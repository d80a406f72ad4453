package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.service.ICorpDepartmentService;
import com.valrerio.im.BaseResult;
import com.valrerio.im.IMUtil;

import java.util.List;

/**
 * Department model sent on create; DepartmentDetail adds the fields used for update.
 */
public class Department extends BaseResult  {
	public Department() {}
	/**
	 * Sets every field except id, which is only assigned by create.
	 */
	public Department(String name,int parentId,boolean createDeptGroup, boolean autoAddUser, int order) {
		this.name =  name;
		this.parentId = parentId;
		this.createDeptGroup = createDeptGroup;
		this.autoAddUser = autoAddUser;
		this.order = order;
	}
	
	/**
	 * A primitive int stays 0 until create or a read sets it, so 0 means no id yet.
	 */
	@SimpleElement(namingRule = NamingRule.Camel)
	protected int id;

	@SimpleElement(namingRule = NamingRule.Camel)
	protected String name;

	/**
	 * Lower naming gives the key "parentid".
	 */
	@SimpleElement(namingRule = NamingRule.Lower)
	protected int parentId;

	@SimpleElement(namingRule = NamingRule.Camel)
	protected boolean createDeptGroup;

	@SimpleElement(namingRule = NamingRule.Camel)
	protected boolean autoAddUser;

	@SimpleElement(namingRule = NamingRule.Camel)
	protected int order;
	
	/**
	 * @return the id
	 */
	public final int getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the parentId
	 */
	public final int getParentId() {
		return parentId;
	}

	/**
	 * @return the createDeptGroup
	 */
	public final boolean isCreateDeptGroup() {
		return createDeptGroup;
	}

	/**
	 * @return the autoAddUser
	 */
	public final boolean isAutoAddUser() {
		return autoAddUser;
	}

	/**
	 * @return the order
	 */
	public final int getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public final void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @param id the id to set
	 */
	public final void setId(int id) {
		this.id = id;
	}

	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public final void setParentId(int parentId) {
		this.parentId = parentId;
	}

	/**
	 * @param createDeptGroup the createDeptGroup to set
	 */
	public final void setCreateDeptGroup(boolean createDeptGroup) {
		this.createDeptGroup = createDeptGroup;
	}

	/**
	 * @param autoAddUser the autoAddUser to set
	 */
	public final void setAutoAddUser(boolean autoAddUser) {
		this.autoAddUser = autoAddUser;
	}

	/**  
	 * @category 创建部门
	 */
	public final void create(String tenantId) {
		ICorpDepartmentService  service = IMUtil.getDingTalkService(ICorpDepartmentService.class);
		int id = service.createDept(tenantId,this);
		this.id = id;
	}
	
	/**  
	 * @category 获取部门列表
	 */
	public static List<Department> getDeptList(String tenantId){
		ICorpDepartmentService  service = IMUtil.getDingTalkService(ICorpDepartmentService.class);
		return service.getDeptList(tenantId);
	}

	/**  
	 * @category 获取部门详情
	 */
	public static DepartmentDetail get(String tenantId,int id) {
		ICorpDepartmentService  service = IMUtil.getDingTalkService(ICorpDepartmentService.class);
		return service.getDeptDetail(tenantId, id);
	}
	
	/**  
	 * @category 删除部门
	 */
	public static void delete(String tenantId, int id) {
		ICorpDepartmentService  service = IMUtil.getDingTalkService(ICorpDepartmentService.class);
		service.deleteDept(tenantId, id);
	}
}
