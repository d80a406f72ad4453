/*
 * Spring controller that returns, as JSON, the enabled function entries of the system volume under
 * one parent node, filtered by a numeric match type. query resolves the auth id from the request
 * or the HTTP session, lets through only a "sysManager" role or a tenant account, then calls
 * sysFuncQuery, which builds a SelectDNObjectsRequest and sends it through DNService. For match
 * type 5 the first returned item is replaced by the tenant's configured start-page function or by
 * a placeholder, and for parent "dn_fd_kl" an upgrade entry is appended when it is missing.
 * getFunction and getFunctinObject are single-item lookups used only by that start-page step.
 */
package com.valrerio.dnserver.http.protal.sysData;

import com.valrerio.auth.VersionConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.pageView.UserCenter;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取系统功能点数据
 *
 */
@Controller
public class SysFuncListQuery {
	
	/**
	 * Both bundles are loaded when the class is initialised, so a missing bundle makes the class
	 * fail to load.
	 */
	protected static ResourceBundle res =ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes =ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	@RequestMapping(value="sysData", params = { "type=sysFuncList","op=query" }, produces="application/json; charset=gbk")
	@ResponseBody	
	public String query(HttpServletRequest request){
		
		// resultType only shapes the error replies below; the success path and the query-failure
		// reply are always JSON.
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}
		
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			// The HTTP session is the fallback source of the auth id when the request does not
			// carry one.
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2041"), resultType); //无效的authId
		}
		
		ArrayList<String> userRoleNames = null;
		// When no AuthInfo exists for the auth id, userRoleNames stays null and is passed to
		// UserCenter.isHave as it is.
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(authId);
		if(null != authInfo){
			userRoleNames = authInfo.getRoleNames();
		}
		
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		String tenantId = httpSessionManage.getTenantId(request.getSession()); // 租户ID
		// Access needs either the "sysManager" role or a tenant id in the session; having either
		// one is enough.
		if(!UserCenter.isHave(userRoleNames, "sysManager") && StringUtils.isBlank(tenantId)){// 不是系统管理员 且 非租户帐号
			return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"), resultType); // 无权限使用此功能
		}
		
		String matchType = request.getParameter("matchType"); //0：知识图谱 1:知识搜索 2:数据仪表 3：控制面板 4：桌面功能 5：开始界面 99:所有
		String parentId = request.getParameter("parentId");
		String mobileMode = request.getParameter("mobileMode");
		
		Function[] funcs = null;
		// Any failure in sysFuncQuery, including a NumberFormatException from a non-numeric
		// matchType, becomes the same generic error JSON.
		try{
			funcs = sysFuncQuery(matchType, parentId, tenantId, authId,mobileMode);
		}catch(Exception e){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2040")); //获取系统功能列表失败
		}
		
		StringBuffer sb = new StringBuffer();
		// funcs is null when the match type is unknown or the service returned no response; that
		// still replies with success, just without items.
		if (null != funcs) {
			sb.append(DNHttpResponse.successJson("items", funcs));
		} else {
			sb.append(DNHttpResponse.successJson());
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns null for an unknown match type, throws on a service error and otherwise returns the
	 * matched functions; a blank parentId means the root node "0".
	 */
	public static Function[] sysFuncQuery(String matchType, String parentId,String tenantId, String authId,String mobileMode) throws Exception{
		Function[] funcs = null;
		
		if(StringUtils.isBlank(parentId)){
			parentId = "0";
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		req.setDnObjectType(Const.ID_FUNCTION);
			
		List<Condition> listCondition = new ArrayList<Condition>();
		listCondition.add(new Condition("parentId",parentId));
		listCondition.add(new Condition("disabled","0"));
		
		int nMatchType = 99;
		if(StringUtils.isNotBlank(matchType)){
			// The trimmed text must parse as an integer, or this throws NumberFormatException.
			nMatchType = Integer.valueOf(matchType.trim());
		}
		String[] types = null;
		// Each match type maps to stored type codes, e.g. matchType "2" gives {"100","101"} and so
		// the condition type in (100, 101); 99 adds no type condition.
		switch(nMatchType){
			case 0: //0：知识图谱
				types = new String[]{"110"};
				break;
			case 1: //1:知识搜索
				types = new String[]{"102"};
				break;
			case 2: //2:数据仪表
				types = new String[]{"100","101"};
				break;
			case 3: //3：控制面板
				types = new String[]{"100"};
				break;
			case 4: //4：桌面功能
				types = new String[]{"99"};
				// For the desktop, the "dn_fd_tasks" function is excluded when the tenant's
				// licence does not support workflow.
				if(!VersionConfig.getInstance().isSupportFun("FUN_WORKFLOW",DNServer.getAuth(tenantId))){
					listCondition.add(new Condition("id","!=","dn_fd_tasks"));//不支持工作流时排除任务功能
				}
				break;
			case 5: //5：开始界面
				types = new String[]{"103"};
				break;		
			case 99: //99:所有
				break;	
			// Any other match type returns null without querying.
			default:
				return null;
		}
		
		if(99 != nMatchType){
			listCondition.add(new Condition("type","in",types));
		}
		
		req.setConditionList(listCondition.toArray(new Condition[listCondition.size()]));
		// Results come sorted by index ascending, so funcs[0] is the first entry, which the
		// start-page step replaces.
		req.setSorts(new Sort[]{new Sort("index",Sort.SORT_ASC)});
		
		DNService dnService = null;
		SelectDNObjectsResponse resp = null;
		try {
			dnService = new DNService();
			resp = dnService.selectDNObjects(header, req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			// The service failure is printed and rethrown with an empty message; query turns it
			// into its generic error.
			throw new Exception("");	
		}
		
		if(null != resp){
			// A non-blank error text from the service becomes the exception message instead of
			// returning items.
			if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
				throw new Exception(resp.getError().getErrorInfo());
			}			
			
			funcs = (Function[]) resp.getItems();
			if(5 ==nMatchType){
				//开始界面获取配置功能
				if(null != funcs && funcs.length>0){
					Function funcHomePage = funcs[0];
					Function cfgFunc = null;
					// The start-page configuration is looked up with applyType "3" in mobile mode
					// and "2" otherwise.
					if("true".equals(mobileMode)){//移动配置开始界面
						cfgFunc = getFunction(tenantId,authId,"3");
					}else{
						cfgFunc = getFunction(tenantId,authId,"2");
					}
					
					// Without a configuration, an introduction entry of type 1000 takes the first
					// entry's name, alias and icon.
					if(null == cfgFunc){//无配置开始页面相应的功能，默认介绍页
						cfgFunc = new Function();
						cfgFunc.setNodeType(1);
						cfgFunc.setId("dn_sys_fc_introduce");
						cfgFunc.setName(funcHomePage.getName());
						cfgFunc.setAlias(funcHomePage.getAlias());
						cfgFunc.setMediumImgId(funcHomePage.getMediumImgId());
						cfgFunc.setMediumImgCoordinate(funcHomePage.getMediumImgCoordinate());
						cfgFunc.setType(1000);
						funcs[0] = cfgFunc;
					}else if(cfgFunc.getUrlType()==3){//如果是知识应用则返回具体功能
						String funcId = cfgFunc.getAppFunctionId();
						cfgFunc = null;
						cfgFunc = getFunctinObject(authId,funcId);
						if(cfgFunc!=null){
							String volumeId = cfgFunc.getVolumeId();
							Volume volume = VolumePool.getInstance().getVolumeById(volumeId);
							if(volume.getOnline()){//应用状态
								cfgFunc.setId(funcHomePage.getId());
								cfgFunc.setName(funcHomePage.getName());
								cfgFunc.setAlias(funcHomePage.getAlias());
								cfgFunc.setMediumImgId(funcHomePage.getMediumImgId());
								cfgFunc.setMediumImgCoordinate(funcHomePage.getMediumImgCoordinate());
								cfgFunc.setType(funcHomePage.getType());
								funcs[0] = cfgFunc;
							}else{
								cfgFunc = new Function();
								cfgFunc.setNodeType(1);
								cfgFunc.setId("dn_sys_fc_error");				
								cfgFunc.setName(funcHomePage.getName());
								cfgFunc.setAlias(funcHomePage.getAlias());
								cfgFunc.setMediumImgId(funcHomePage.getMediumImgId());
								cfgFunc.setMediumImgCoordinate(funcHomePage.getMediumImgCoordinate());							
								cfgFunc.setType(999);
								cfgFunc.setDescription("{\"msg\":\"出错了！\",\"detail\":\"应用未启用。\"}");
								funcs[0] = cfgFunc;
							}
						}else{
							cfgFunc = new Function();
							cfgFunc.setNodeType(1);
							cfgFunc.setId("dn_sys_fc_error");				
							cfgFunc.setName(funcHomePage.getName());
							cfgFunc.setAlias(funcHomePage.getAlias());
							cfgFunc.setMediumImgId(funcHomePage.getMediumImgId());
							cfgFunc.setMediumImgCoordinate(funcHomePage.getMediumImgCoordinate());	
							cfgFunc.setType(999);
							cfgFunc.setDescription("{\"msg\":\"出错了！\",\"detail\":\"配置的功能未找到。\"}");
							funcs[0] = cfgFunc;
						}						
					}else{
						// Any other configured function keeps its own target but takes the first
						// entry's id, name, alias, icon and type.
						cfgFunc.setId(funcHomePage.getId());
						cfgFunc.setName(funcHomePage.getName());
						cfgFunc.setAlias(funcHomePage.getAlias());
						cfgFunc.setMediumImgId(funcHomePage.getMediumImgId());
						cfgFunc.setMediumImgCoordinate(funcHomePage.getMediumImgCoordinate());
						cfgFunc.setType(funcHomePage.getType());
						funcs[0] = cfgFunc;
					} 
				}else{//如果开始界面为空的情况下，默认一条StartPage记录
					Function cfgFunc = new Function();
					cfgFunc.setNodeType(1);
					cfgFunc.setId("dn_sys_fc_introduce");		
					cfgFunc.setType(1000);					
					resp.addItem(cfgFunc);
					funcs = (Function[]) resp.getItems();
				}
			}
		}
		
		// Under the knowledge-base parent "dn_fd_kl", an upgrade entry is appended unless the
		// query already returned one with that id.
		if("dn_fd_kl".equals(parentId)){
			boolean isFind = false;
			if(null != funcs){
				for(int i =0;i<funcs.length;i++){
					if(null != funcs[i] && "dn_fc_kl_update".equals(funcs[i].getId())){
						isFind = true;
						break;
					}
				}
			}
			
			if(!isFind){
				Function zsk = new Function();
				zsk.setId("dn_fc_kl_update");
				zsk.setName("dn_fc_kl_update");
				zsk.setAlias("升级");			
				zsk.setParentId("dn_fd_kl");
				zsk.setVolumeId("0");
				zsk.setTenantId("0");
				zsk.setNodeType(1);
				zsk.setType(110);
				zsk.setUrlType(99);
				zsk.setHasSubMenu(false);
				zsk.setDescription("");
				zsk.setIndex(0);
				zsk.setUrl("portal/pc/sysMgr/knowledge/updateKnowledge.jsp");
				// The entry is added to the response, and the items are read again so the returned
				// array includes it.
				resp.addItem(zsk);

				if(null != resp && null != resp.getItems()){
					funcs = (Function[]) resp.getItems();
				}
			}
		}
		
		return funcs;
	}
	
	/**
	 * 获取开始界面配置功能
	 * @param tenantId
	 * @param authId
	 * @return
	 */
	private static Function getFunction(String tenantId,String authId,String applyType) {
		// Finds the tenant's start-page function for the given applyType and returns the first
		// match, or null when none exists or the service fails.
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		req.setDnObjectType(Const.ID_FUNCTION); // 140:Function
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		header.setTenantId(tenantId);
		SelectDNObjectsResponse resp = null;
		try {
			DNService dnService = new DNService();
			req.setConditionList(new Condition[] { new Condition("tenantId", tenantId), 
					new Condition("applyType", applyType),new Condition("specifyVolume","true")});
			resp = dnService.selectDNObjects(header, req);

			if (null == resp || null == resp.getItems() || resp.getItems().length <= 0) {
				return null;
			} 		
			return (Function) resp.getItems()[0];
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Looks a function up by id in the system volume and returns the first match, or null when
	 * none exists or the service fails.
	 */
	private static Function getFunctinObject(String authId,String funcId){
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		req.setDnObjectType(Const.ID_FUNCTION); // 140:Function
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		SelectDNObjectsResponse resp = null;
		try {
			DNService dnService = new DNService();
			req.setConditionList(new Condition[] { new Condition("id", funcId), new Condition("specifyVolume","true")});
			resp = dnService.selectDNObjects(header, req);

			if (null == resp || null == resp.getItems() || resp.getItems().length <= 0) {
				return null;
			} 	
			return (Function) resp.getItems()[0];
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		return null;
	}

}
