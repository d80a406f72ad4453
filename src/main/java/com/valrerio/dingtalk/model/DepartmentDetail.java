/*
 * Extends Department with the extra attributes that Department.get returns: hiding, permitted
 * departments and users, outer-department settings, an owner and manager ids. Several list fields
 * are converted by StringListTypeConverter rather than read as repeated elements. update sends the
 * whole object, inherited Department fields included, to ICorpDepartmentService.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.service.ICorpDepartmentService;
import com.valrerio.im.IMUtil;

import java.util.ArrayList;

public class DepartmentDetail extends Department {
	
	/**
	 * The boolean fields stay false until they are set or read in, as Java fields default.
	 */
	@SimpleElement(namingRule = NamingRule.Camel)
	protected boolean deptHiding;
	
	/**
	 * deptPerimits, userPerimits, outerPermitDepts, outerPermitUsers and deptManagerUseridList all
	 * share this converter, so a change to its format affects all five.
	 */
	@SimpleElement(namingRule = NamingRule.Camel)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> deptPerimits;
	
	@SimpleElement(namingRule = NamingRule.Camel)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> userPerimits;
	
	@SimpleElement(namingRule = NamingRule.Camel)
	protected boolean outerDept;
	
	@SimpleElement(namingRule = NamingRule.Camel)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> outerPermitDepts;
	
	@SimpleElement(namingRule = NamingRule.Camel)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> outerPermitUsers;
	
	@SimpleElement(namingRule = NamingRule.Camel)
	protected String orgDeptOwner;
	
	@SimpleElement(namingRule = NamingRule.Camel)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> deptManagerUseridList;


	

	public boolean isDeptHiding() {
		return deptHiding;
	}
	public void setDeptHiding(boolean deptHiding) {
		this.deptHiding = deptHiding;
	}
	/**
	 * The getters hand out the lists themselves, so changing a returned list changes this object.
	 */
	public ArrayList<String> getDeptPerimits() {
		return deptPerimits;
	}
	public void setDeptPerimits(ArrayList<String> deptPerimits) {
		this.deptPerimits = deptPerimits;
	}
	public ArrayList<String> getUserPerimits() {
		return userPerimits;
	}
	public void setUserPerimits(ArrayList<String> userPerimits) {
		this.userPerimits = userPerimits;
	}
	public boolean isOuterDept() {
		return outerDept;
	}
	public void setOuterDept(boolean outerDept) {
		this.outerDept = outerDept;
	}
	public ArrayList<String> getOuterPermitDepts() {
		return outerPermitDepts;
	}
	public void setOuterPermitDepts(ArrayList<String> outerPermitDepts) {
		this.outerPermitDepts = outerPermitDepts;
	}
	public ArrayList<String> getOuterPermitUsers() {
		return outerPermitUsers;
	}
	public void setOuterPermitUsers(ArrayList<String> outerPermitUsers) {
		this.outerPermitUsers = outerPermitUsers;
	}
	public String getOrgDeptOwner() {
		return orgDeptOwner;
	}
	public void setOrgDeptOwner(String orgDeptOwner) {
		this.orgDeptOwner = orgDeptOwner;
	}
	public ArrayList<String> getDeptManagerUseridList() {
		return deptManagerUseridList;
	}
	public void setDeptManagerUseridList(ArrayList<String> deptManagerUseridList) {
		this.deptManagerUseridList = deptManagerUseridList;
	}
	


	
	/**  
	 * @category 修改部门
	 */
	public final void update(String tenantId) {
		// Unlike Department.create, nothing is written back. The inherited id goes along with the
		// rest of the fields.
		ICorpDepartmentService  service = IMUtil.getDingTalkService(ICorpDepartmentService.class);
		service.updateDept(tenantId,this);
	}
}
