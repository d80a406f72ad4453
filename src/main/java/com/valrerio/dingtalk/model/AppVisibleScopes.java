/*
 * Holds a micro-app's visibility settings (a hidden flag, a list of department ids and a list of
 * user ids) and moves them to and from IMicroappService, which is fetched through IMUtil on every
 * call. The annotated fields are mapped by the camel naming rule, with the two lists read as
 * repeated Long and String elements. get builds a bare AgentIdCondition from the agent id and
 * returns what the service hands back. save sends this whole object, with its inherited
 * AgentIdCondition state, so scopes read by get can be changed and written back.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.service.IMicroappService;
import com.valrerio.im.IMUtil;

import java.util.ArrayList;
import java.util.List;

public class AppVisibleScopes extends AgentIdCondition {
	@SimpleElement(namingRule = NamingRule.Camel)
	private boolean isHidden;
	
	@SimpleElement(namingRule = NamingRule.Camel, isMultiple = true, objectType = Long.class)
	private ArrayList<Long> deptVisibleScopes;
	
	@SimpleElement(namingRule = NamingRule.Camel, isMultiple = true, objectType = String.class)
	private ArrayList<String> userVisibleScopes;

	/**
	 * @return the isHidden
	 */
	public boolean isHidden() {
		return isHidden;
	}

	/**
	 * @param isHidden the isHidden to set
	 */
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	/**
	 * @return the deptVisibleScopes
	 */
	public List<Long> getDeptVisibleScopes() {
		return deptVisibleScopes;
	}
	public ArrayList<String> getUserVisibleScopes() {
		return userVisibleScopes;
	}
	public void setUserVisibleScopes(ArrayList<String> userVisibleScopes) {
		this.userVisibleScopes = userVisibleScopes;
	}
	public void setDeptVisibleScopes(ArrayList<Long> deptVisibleScopes) {
		this.deptVisibleScopes = deptVisibleScopes;
	}
	
	/**  
	 * @category 获取微应用可见范围
	 */
	public static AppVisibleScopes get(String tenantId,long agentId) {
		IMicroappService  service = IMUtil.getDingTalkService(IMicroappService.class);
		// Only the agent id goes into the lookup, wrapped in a plain AgentIdCondition rather than
		// an AppVisibleScopes.
		return service.getMicroappVisibleScopes(tenantId, new AgentIdCondition(agentId));
	}
	
	/**  
	 * @category 设置微应用可见范围
	 */
	public final void save(String tenantId) { 
		IMicroappService  service = IMUtil.getDingTalkService(IMicroappService.class);
		service.setMicroappVisibleScopes(tenantId, this);
	}
	
}
