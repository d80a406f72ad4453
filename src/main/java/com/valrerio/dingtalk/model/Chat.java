/*
 * Models a group chat and performs its remote operations through IChatService, which is obtained
 * from IMUtil on every call. create sends this object and stores the id the service returns in
 * chatId, so a chat built in memory gets its id only after create. update sends the object as it
 * stands, chatId included. get loads a chat by id. bindAgent and unBindAgent link or unlink an
 * agent and a chat by their ids alone, with no Chat instance.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.service.IChatService;
import com.valrerio.im.BaseResult;
import com.valrerio.im.IMUtil;

import java.util.ArrayList;

public class Chat extends BaseResult {

	@SimpleElement(namingRule = NamingRule.Lower)
	private String chatId;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String name;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String owner;

	/**
	 * add_useridlist and del_useridlist carry explicit local names, while userIdList and
	 * agentIdList use the lower naming rule instead.
	 */
	@SimpleElement(isMultiple = true, objectType = String.class, localName = "add_useridlist")
	private ArrayList<String> addUserIdList;

	@SimpleElement(isMultiple = true, objectType = String.class, localName = "del_useridlist")
	private ArrayList<String> delUserIdList;

	@SimpleElement(isMultiple = true, objectType = String.class, namingRule = NamingRule.Lower)
	private ArrayList<String> userIdList;

	@SimpleElement(isMultiple = true, objectType = String.class, namingRule = NamingRule.Lower)
	private ArrayList<String> agentIdList;

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public ArrayList<String> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(ArrayList<String> userIdList) {
		this.userIdList = userIdList;
	}

	public ArrayList<String> getAgentIdList() {
		return agentIdList;
	}

	public void setAgentIdList(ArrayList<String> agentIdList) {
		this.agentIdList = agentIdList;
	}

	public ArrayList<String> getAddUserIdList() {
		return addUserIdList;
	}

	public void setAddUserIdList(ArrayList<String> addUserIdList) {
		this.addUserIdList = addUserIdList;
	}

	public ArrayList<String> getDelUserIdList() {
		return delUserIdList;
	}

	public void setDelUserIdList(ArrayList<String> delUserIdList) {
		this.delUserIdList = delUserIdList;
	}

	/**  
	 * @category 创建群会话
	 */
	public final void create(String tenantId) {
		IChatService service = IMUtil.getDingTalkService(IChatService.class);
		// The returned id overwrites chatId, replacing any value set before create.
		String id = service.createChat(tenantId, this);
		this.chatId = id;
	}

	/**  
	 * @category 修改群会话
	 */
	public final void update(String tenantId) {
		IChatService service = IMUtil.getDingTalkService(IChatService.class);
		// Nothing from the response is copied back, so the local fields keep exactly what was
		// sent.
		service.updateChat(tenantId, this);
	}

	/**  
	 * @category 获取群会话信息
	 */
	public static Chat get(String tenantId, String id) {
		IChatService service = IMUtil.getDingTalkService(IChatService.class);
		// The chat arrives as the object the service returns, and no existing instance is changed.
		return service.getChat(tenantId, id);
	}
	
	/**  
	 * @category 绑定微应用和群会话
	 */
	public static void bindAgent(String tenantId, String chatId,String agentId) {
		IChatService service = IMUtil.getDingTalkService(IChatService.class);
		// Both ids are Strings here, agentId included, and are passed to the service unchanged.
		service.bindChatAndAgent(tenantId, chatId, agentId);
	}
	
	/**  
	 * @category 解绑微应用和群会话
	 */
	public static void unBindAgent(String tenantId, String chatId,String agentId) {
		IChatService service = IMUtil.getDingTalkService(IChatService.class);
		service.unbindChatAndAgent(tenantId, chatId, agentId);
	}

}
