/*
 * Spring MVC controller that turns HTTP query parameters into one SelectDNObjectsRequest, sends it
 * through DNService and returns the result as a JSON string. query() checks the type and auth id,
 * reads paging into a shared Header and request, then calls one helper for that type. Each helper
 * reads its own parameters from the injected request and mutates the same Header and request,
 * setting the target volume, object type, conditions and sorts. After that, query() sends the
 * request and wraps totalCount and items. The tenantConfig type and the imagePath endpoint skip
 * this path: the first reads the tenant pool, and the second walks an image's parent chain one
 * lookup at a time.
 */
package com.valrerio.dnserver.http.protal.objectOperate;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.UserOperations;
import com.valrerio.dnserver.cache.KnowleadgeVirtualObjectCacheManager;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FetchPropertys;
import com.valrerio.toolkit.string.JsonStringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import com.valrerio.knowledge.Const;

@Controller
public class ObjectQeuryImpl {
	/**
	 * Spring injects a proxy for the request of the call in progress, so this one controller and
	 * every helper read the parameters of the current call.
	 */
	@Autowired  
	private HttpServletRequest request;
	
	/**
	 * Both bundles load once, when the class initialises; KlRes is used only for the DNSERVER_2041
	 * message, and every other key comes from res.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle( "com.valrerio.res.server.Res" );
	protected static ResourceBundle KlRes = ResourceBundle.getBundle( "com.valrerio.knowledge.Res" );

	/**
	 * Matches the appData and userData paths when op=query and type is anything but appList; with
	 * Spring's != syntax a request with no type also matches, so the blank check below is still
	 * needed.
	 */
	@RequestMapping(value={"appData","userData"},params={"op=query","type!=appList"},produces="application/json; charset=gbk")
	@ResponseBody
  public String query() throws UnsupportedEncodingException {

		String type = request.getParameter("type");
		if( StringUtils.isBlank( type ) ){
			return DNHttpResponse.errorJson( res.getString("DNSERVER_100001") );
		}
		// Only "json" (in any case) writes a body in the main path; for any other resultType the
		// buffer stays empty and an empty string is returned.
		String resultType = request.getParameter("resultType");
		if( StringUtils.isBlank( resultType ) ){
			resultType = "json";
		}
		
		// 租户相关参数
		if( "tenantConfig".equalsIgnoreCase( type ) ) {
			// tenantConfig is answered before the auth id is checked; it only needs configs and a
			// tenant id, taken from the parameter or else from the HTTP session.
			String configs = request.getParameter("configs");
			if( StringUtils.isBlank(configs) ){
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100001") + ":configs", resultType );
			}
			
			String tenantId = request.getParameter("tenantId");
			if( StringUtils.isBlank( tenantId ) ){
				tenantId = com.valrerio.dnserver.http.protal.session.HttpSessionManage.getInstance().getTenantId( request.getSession() );
				if( StringUtils.isBlank( tenantId ) ){
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"), resultType );
				}
			}
			
			StringBuffer sb = new StringBuffer();
			tenantConfigs( sb, resultType, configs, tenantId );
			
			return sb.toString();
		} 
		
		// The auth id parameter takes precedence over the one held in the session; with neither,
		// the request stops here.
		String authId = request.getParameter("authId");
		if( StringUtils.isBlank(authId) ) {
			authId = com.valrerio.dnserver.http.protal.session.HttpSessionManage.getInstance().getAuthId( request.getSession() );
		}
		if( StringUtils.isBlank(authId) ) {
			return DNHttpResponse.errorJson( KlRes.getString("DNSERVER_2041") );
		}
		
		// "0" is passed on as the parent id for helpers that filter by parent when the caller
		// gives none.
		String parentId = request.getParameter("parentId");
		if( StringUtils.isBlank( parentId ) ){
			parentId = "0";
		}
		// Paging is normalised in strings first: a pageSize of zero or less becomes "0", which
		// later skips paging entirely, and a blank page or one below 1 becomes "1". For example,
		// pageSize=20 and page=-3 gives page 1 and size 20.
		String pageSize = request.getParameter("pageSize");
		String fetchTotalCount = null;
		String page = null;
		if( StringUtils.isNotBlank( pageSize ) ){
			pageSize = pageSize.trim();
			if( Integer.parseInt( pageSize ) <= 0 ){
				pageSize = "0";
			} else {
				// fetchTotalCount is trimmed and lowercased, so " TRUE " counts as true below; it
				// is only read when the page size is positive.
				fetchTotalCount = request.getParameter("fetchTotalCount");
				if( StringUtils.isNotBlank( fetchTotalCount ) ){
					fetchTotalCount = fetchTotalCount.trim().toLowerCase();
				}
				
				page = request.getParameter("page");
				if( StringUtils.isBlank( page ) ){
					page = "1";
				} else if( Integer.parseInt( page ) <= 0 ){
					page = "1";
				}
			}
		}
		
		// The header starts with only the auth id; each type helper sets the target volume it
		// needs.
		Header header = new Header();
		header.setAuthId( authId );
		
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		
		// Paging is set on the request only for a positive page size, and the total count is
		// requested only when fetchTotalCount is exactly "true" after normalisation.
		if( StringUtils.isNotBlank( pageSize ) && Integer.parseInt( pageSize ) > 0 ){
			if( "true".equals( fetchTotalCount ) ){
				req.setFetchTotalCount( true );
			}
			
			req.setPage( Integer.parseInt( page ) );
			req.setPageSize( Integer.parseInt( pageSize ) );
		} 
		
		StringBuffer sb = new StringBuffer( );
		// Each branch only fills the shared header and request; none of them returns a value. The
		// query is sent once, after the chain.
		if( "appFuncList".equalsIgnoreCase( type ) || "tenantFuncList".equalsIgnoreCase( type ) ){//功能列表
			functionList(header,req,type,parentId);
		} else if( "workflowList".equalsIgnoreCase( type ) ) {//工作流列表
			workflowList(header, req, authId, parentId);
		} else if( "functionInfo".equalsIgnoreCase( type ) ){//根据functionId返回功能信息
			functionInfo( header, req);	
		} else if( "imageInfo".equalsIgnoreCase( type ) ) {//根据imageId返回图片文件
			imageInfo(header, req);
		} else if( "volume_roles".equalsIgnoreCase( type ) ){//工作空间角色列表
			volumeRoles( header, req);		
		} else if("tenantFunc_roles".equalsIgnoreCase(type)) {//***返回租户功能包含的roles
			tenantFuncRoles( header, req);
		} else if("appFunc_roles".equalsIgnoreCase(type)) {//*** 返回工作空间功能包含的roles
			appFuncRoles( header, req);
		} else if("tenantRole_funcs".equalsIgnoreCase(type)) {//*** 根据roleId返回租户功能列表
			tenantRoleFuncs( header, req);
		} else if("appRole_funcs".equalsIgnoreCase(type)) {// *** 根据角色ID返回工作空间功能列表
			appRoleFuncs( header, req);
		} else if( "imageList".equalsIgnoreCase( type ) ){
			imageList(header, req, parentId);
 		} else if( "appInfo".equalsIgnoreCase( type ) ){//应用信息
			appInfo(header, req);
		} else if( "sysresources".equalsIgnoreCase( type ) ){
			sysresources( header, req ,parentId);
		} else if( "volumeConfigList".equalsIgnoreCase( type ) ){
			volumeConfigList(header, req);
		} else if( "volumeConfigInfo".equalsIgnoreCase( type ) ){
			volumeConfigInfo(header,req);
		} else if( "sysresourcesConvert".equalsIgnoreCase( type ) ){
			sysresourcesConvert(header, req);
		} else if( "userDBresourceList".equalsIgnoreCase( type ) ){
			// userDBresourceList filters by tenant, so the tenant id is resolved here from the
			// parameter or the session, the same way as in the tenantConfig branch.
			String tenantId = request.getParameter("tenantId");
			if( StringUtils.isBlank( tenantId ) ){
				tenantId = com.valrerio.dnserver.http.protal.session.HttpSessionManage.getInstance().getTenantId( request.getSession() );
				if( StringUtils.isBlank( tenantId ) ){
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"), resultType );
				}
			}
			
			userDBresourceList( header, req, tenantId);
		}
		else {
			return DNHttpResponse.errorResult(res.getString("DNSERVER_100001") + ":type - ", type );
		}
		
  	    // A new DNService is built for each call.
  	    DNService dnService = null;
  	    
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
  	    SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
  	  
  	    // Service errors come back in resp.getError() rather than as exceptions; any non-blank
  	    // error info replaces the item list with an error JSON.
  	    if( resultType.equalsIgnoreCase("json") ) {
			if( StringUtils.isNotBlank( resp.getError().getErrorInfo() ) ){
				sb.append(DNHttpResponse.errorJson( resp.getError().getErrorInfo() ));
			} else {
				Map<String, Object> outObjMap = new HashMap<String, Object>();
				outObjMap.put("totalCount", resp.getTotalCount());
				String filterDisabled = request.getParameter("filterDisabled");
				// For appFuncList, items pass through getFunctinTree with the same parentId unless
				// filterDisabled is exactly "false"; an absent parameter counts as filtering.
				if("appFuncList".equalsIgnoreCase( type ) && !StringUtils.equals(filterDisabled, "false")){
					List<Function> menus = new ArrayList<Function>();
					// The cast to Function[] holds because the appFuncList branch set the object
					// type to ID_FUNCTION in functionList.
					Function[] fun = (Function[])resp.getItems();
					if(null != fun){
						menus = Arrays.asList(fun);
						//过滤禁用菜单
						menus = UserOperations.getFunctinTree(menus,parentId);
					}
					// A null item array from the service is sent as an empty array.
					outObjMap.put("items", menus.toArray());
				}else{
					outObjMap.put("items", resp.getItems());
				}
				sb.append(DNHttpResponse.successJson( outObjMap ));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 获取系统图标路径
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	@RequestMapping(value="sysData",params={"op=query","type=imagePath"},produces="application/json; charset=gbk")
	@ResponseBody
	public String imagePath() throws UnsupportedEncodingException{
		// The mapping already requires type=imagePath, so this endpoint serves only image paths.
		String type = request.getParameter("type");
		if( StringUtils.isBlank( type ) ){
			return DNHttpResponse.errorJson( res.getString("DNSERVER_100001") );
		}
		String resultType = request.getParameter("resultType");
		if( StringUtils.isBlank( resultType ) ){
			resultType = "json";
		}
		
		String imgId = request.getParameter("imgId");
		if( StringUtils.isBlank(imgId) ) {
			return DNHttpResponse.errorJson( res.getString("DNSERVER_100001") + ":imgId" );
		}
		// The system icon path is tried first; the tenant's images are searched only when it is
		// blank.
		String path = DNServer.getSysIconImagePath(imgId);
		if( StringUtils.isBlank(path) ){
			String tenantId = request.getParameter("tenantId");
			if( StringUtils.isBlank(tenantId) ){
				tenantId = com.valrerio.dnserver.http.protal.session.HttpSessionManage.getInstance().getTenantId( request.getSession() );
				if( StringUtils.isBlank( tenantId ) ) {
					return DNHttpResponse.errorJson( res.getString("DNSERVER_100001") + ":tenantId" );
				}
			}
			// getImagePath returns null on a lookup failure and may return an empty string; both
			// count as blank, so both are reported as a bad imgId.
			path = getImagePath(imgId,tenantId);
			if(StringUtils.isBlank(path)){
				return DNHttpResponse.errorJson( res.getString("DNSERVER_100001") + ":imgId" );
			}
		}
		
		return DNHttpResponse.successJson("path",path);
	}
	
	
	/**
	 * 根据VolumeName,config 获取volume配置详细消息
	 * @param header
	 * @param req
	 */
	public void volumeConfigInfo(Header header,SelectDNObjectsRequest req){
		// The config parameter is passed whole to the single-argument Condition constructor, so
		// its format is whatever Condition parses.
		String volumeName = request.getParameter("volumeName");
		String config = request.getParameter("config");
		
		header.setTargetVolume( volumeName );
		req.setDnObjectType( Const.ID_VOLUMECONFIG );
		req.setCondition( new Condition( config ));
		
	}
	
	/**
	 * 返回所有volume的配置消息列表
	 * @param header
	 * @param req
	 */
	public void volumeConfigList(Header header,SelectDNObjectsRequest req){
		// No condition is set, so every volume-config object of the named volume is selected.
		String volumeName = request.getParameter("volumeName");
		
		header.setTargetVolume( volumeName );
		req.setDnObjectType( Const.ID_VOLUMECONFIG );
	}
	
	/**
	 * 获取所有数据源列表
	 * @param header
	 * @param req
	 * @param tenantId
	 */
	public void  userDBresourceList(Header header,SelectDNObjectsRequest req,String tenantId){
        // Data sources live in the system volume and are told apart only by their tenantId
        // condition.
        header.setTargetVolume( com.valrerio.knowledge.Const.SYSTEM_VOLUME );
        req.setDnObjectType( Const.ID_USERDBRESOURCES );
        req.setConditionList( new Condition[] { new Condition( "tenantId", tenantId ) } ) ;
	}
	
	/**
	 * 获取所有系统资源数据源列表
	 * @param header
	 * @param req
	 * @param parentId
	 */
	public void  sysresources(Header header,SelectDNObjectsRequest req,String parentId){
        // Both conditions are always added, category as given (possibly null) and parentId as
        // defaulted by query().
        String category = request.getParameter("category");

        header.setTargetVolume( com.valrerio.knowledge.Const.SYSTEM_VOLUME );
        req.setDnObjectType( Const.ID_SYSRESOURCES );
        req.setConditionList( new Condition[] { new Condition( "category", category )
        	,	new Condition("parentId",parentId) } ) ;		
	}
	/**
	 * 通过name 获取系统资源信息
	 * @param header
	 * @param req
	 */
	public void  sysresourcesConvert(Header header,SelectDNObjectsRequest req){
        // The same ID_SYSRESOURCES objects as sysresources, looked up by name instead of by
        // category and parent.
        String name = request.getParameter("name");

        header.setTargetVolume( com.valrerio.knowledge.Const.SYSTEM_VOLUME );
        req.setDnObjectType( Const.ID_SYSRESOURCES );
        req.setCondition( new Condition( "name", name ) );
	}
	
	/**
	 * 查询应用信息
	 * @param header
	 * @param req
	 */
	public void appInfo(Header header,SelectDNObjectsRequest req){
		// Applications are ID_VOLUME objects in the system volume, fetched by id, so volumeId
		// selects a single application.
		header.setTargetVolume( com.valrerio.knowledge.Const.SYSTEM_VOLUME );
        String volumeId = request.getParameter("volumeId");

        req.setDnObjectType( Const.ID_VOLUME );
        req.setId( volumeId );
	}
	
	/**
	 * 获取角色包括的工作空间功能列表
	 * @param header
	 * @param req
	 */
	public void appRoleFuncs(Header header,SelectDNObjectsRequest req){
        // appRoleFuncs, tenantRoleFuncs, appFuncRoles and tenantFuncRoles all query
        // ID_MAPROLEFUNCTION objects. The app variants use the volume named by the targetVolume
        // parameter and the tenant variants use the system volume; the Funcs variants filter by
        // roleId and the Roles variants by functionId.
        String roleId = request.getParameter("roleId");
        String targetVolume = request.getParameter("targetVolume");
        
        header.setTargetVolume( targetVolume );

        req.setDnObjectType( Const.ID_MAPROLEFUNCTION );
        req.setConditionList( new Condition[] { new Condition( "roleId", roleId ) } ) ;
	}
	
	/**
	 * 获取角色包括的租户级功能列表
	 * @param header
	 * @param req
	 */
	public void tenantRoleFuncs(Header header,SelectDNObjectsRequest req){
        String roleId = request.getParameter("roleId");
        // In the tenant variant, applyType is added as a second condition.
        String applyType = request.getParameter("applyType"); //应用防范
        
		header.setTargetVolume( com.valrerio.knowledge.Const.SYSTEM_VOLUME );
        req.setDnObjectType( Const.ID_MAPROLEFUNCTION );
        req.setConditionList( new Condition[] { new Condition( "roleId", roleId ), new Condition( "applyType", applyType) } ) ;
	}

	/**
	 * 获取工作空间功能包含的角色列表
	 * @param header
	 * @param req
	 */
	public void appFuncRoles(Header header,SelectDNObjectsRequest req){
        // Here the target volume comes from the targetVolume parameter, not from volumeName as in
        // functionList.
        String functionId = request.getParameter("functionId");
        String targetVolume = request.getParameter("targetVolume");
        
        header.setTargetVolume( targetVolume );
        req.setDnObjectType( Const.ID_MAPROLEFUNCTION );
        req.setConditionList( new Condition[] { new Condition( "functionId", functionId ) } ) ;
	}
	
	/**
	 * 获取租户级功能包含的角色列表
	 * @param header
	 * @param req
	 */
	public void tenantFuncRoles(Header header,SelectDNObjectsRequest req){
		String functionId = request.getParameter("functionId");

		header.setTargetVolume( com.valrerio.knowledge.Const.SYSTEM_VOLUME );
 		req.setDnObjectType( Const.ID_MAPROLEFUNCTION );
      	req.setConditionList( new Condition[] { new Condition( "functionId", functionId ) } ) ;
	}

	/**
	 * 获取工作空间角色列表，只能在租户级别获取工作空间角色，工作空间级别获取的是本身的角色
	 * @param header
	 * @param req
	 */
	public void volumeRoles(Header header,SelectDNObjectsRequest req){
		// subType is normalised by getSubType: "1" or "creator" selects ID_ROLE objects, and "0"
		// or "tenant" selects ID_MAPROLEVOLUME. Any other value leaves the object type unset here.
		String volumeName = request.getParameter("volumeName");		
		String subType = getSubType( request.getParameter("subType") );
		if("1".equals(subType)){
			req.setDnObjectType( Const.ID_ROLE );
		}else if("0".equals(subType)){
			req.setDnObjectType( Const.ID_MAPROLEVOLUME );
		}
      	header.setTargetVolume( volumeName );
	}

	/**
	 * 根据imageId或名称和租户ID取得图片信息
	 * @param header
	 * @param req
	 */	
	public void imageInfo(Header header,SelectDNObjectsRequest req){
		// An id alone is enough; otherwise both name and tenantId must be present. If neither form
		// is complete, no condition is set.
		String id = request.getParameter("id");
		String name = null;
		String tenantId = null;
    	req.setDnObjectType( Const.ID_IMAGES );
      	header.setTargetVolume( com.valrerio.knowledge.Const.SYSTEM_VOLUME );
      	if(StringUtils.isNotBlank(id)){
      		req.setConditionList( new Condition[]{ new Condition("id",id), new Condition("specifyVolume","true") } );
      	} else {
      		name = request.getParameter("name");
      		tenantId = request.getParameter("tenantId");
    		if(StringUtils.isNotBlank(name) && StringUtils.isNotBlank(tenantId)) {
    			req.setConditionList( new Condition[]{ new Condition("name",name), new Condition("tenantId",tenantId), new Condition("specifyVolume","true") } );
    		}
      	}
	}
	
	/**
	 * appFuncList targets the volume named by volumeName, and tenantFuncList targets the system
	 * volume. Results are sorted by index ascending, with the parentId condition dropped when
	 * isGetAll is "1". The type condition is always added with the normalised subType, and
	 * disabled="0" is added unless filterDisabled is "false" in any case.
	 */
	public void functionList(Header header,SelectDNObjectsRequest req,String type,String parentId) throws UnsupportedEncodingException{
		/**
		 * 功能类型 0为租户级功能，1为工作空间级功能
		 */
		String isGetAll = request.getParameter("isGetAll");//是否获取节点下的所有节点
		String subType = getSubType( request.getParameter("subType") );
		String filterDisabled = null;
		
		if( "appFuncList".equalsIgnoreCase( type ) ) {
			String volumeName = request.getParameter("volumeName");
			if( StringUtils.isNotBlank(volumeName) ){
				// volumeName is URL-decoded once more as UTF-8, so a value that arrives as
				// my%20space reaches the header as "my space".
				volumeName = java.net.URLDecoder.decode(volumeName, "UTF-8");
			}
			header.setTargetVolume( volumeName );
		}else if( "tenantFuncList".equalsIgnoreCase( type ) ){
			header.setTargetVolume( com.valrerio.knowledge.Const.SYSTEM_VOLUME );
		}
        
		//是否过滤禁用的菜单项
		filterDisabled = request.getParameter("filterDisabled");

		req.setDnObjectType( Const.ID_FUNCTION );
		req.setSorts(new Sort[]{ new Sort( "index", Sort.SORT_ASC )} );
		List<Condition> conditionList = new ArrayList<Condition>();
		if(!("1".equals(isGetAll))){//不获取全部时按父节点过滤
			conditionList.add(new Condition("parentId",parentId));
		}
		conditionList.add(new Condition("type",subType));
		if(!("false".equalsIgnoreCase(filterDisabled))){//默认过滤
			conditionList.add(new Condition("disabled","0"));
		}
		req.setConditionList(conditionList.toArray(new Condition[0]));			
	}
	
	/**
	 * The parentId argument is replaced by a virtual object id from
	 * KnowleadgeVirtualObjectCacheManager, looked up by auth id, volume and "hwf". Files of type
	 * hwf under that folder are selected through extra parameters rather than conditions.
	 */
	public void workflowList(Header header,SelectDNObjectsRequest req,String authId,String parentId) throws UnsupportedEncodingException{
        String volumeName = request.getParameter("volumeName");
        if(StringUtils.isNotBlank(volumeName)){
	        volumeName = java.net.URLDecoder.decode(volumeName, "UTF-8");
        }
		
        header.setTargetVolume( volumeName );
        parentId = KnowleadgeVirtualObjectCacheManager.getVirtualObjectId(authId, volumeName, "hwf");
        req.setDnObjectType( Const.ID_FILEPROPERTY );
        req.setExtraParams( new DNParameter[]{new DNParameter("parentFolderId","",0,"",parentId),new DNParameter("fileType","",0,"","hwf")});	
	}
	
	public void functionInfo(Header header,SelectDNObjectsRequest req){
		String id = request.getParameter("id");
		
		// A single id takes precedence over idList. idList is split on commas into an "in" match
		// list, so "a,b,c" matches three ids; with neither parameter, no condition is set.
		String idList = request.getParameter("idList");
		req.setDnObjectType(Const.ID_FUNCTION);
		header.setTargetVolume(com.valrerio.knowledge.Const.SYSTEM_VOLUME);
		if(StringUtils.isNotBlank(id)){
			req.setConditionList(new Condition[]{new Condition("id",id),new Condition("specifyVolume","true")});	
		}else {
			if(StringUtils.isNotBlank(idList)){
				Condition cond = new Condition();
				cond.setOperator("in");
				cond.setPropertyName("id");
				cond.setMatchList(idList.split(","));
				req.setConditionList(new Condition[]{new Condition("specifyVolume","true"),cond});
			}
		}
	}
	
	/**
	 * level "1" searches the volume named by volumeName. Levels "0" and "2" search the system
	 * volume, and "2" also filters by the tenant found in SessionPool for the header's auth id.
	 * Any other level searches the system volume with no type filter.
	 */
	public void imageList(Header header,SelectDNObjectsRequest req,String parentId) {
		String level = request.getParameter("level");
		String filterParent = request.getParameter("filterParent");
		String imgType = request.getParameter("imgType");//根据图片类型imgType查询图片
		List<Condition> con = new ArrayList<Condition>();
		if(("1").equals(level)) {
			header.setTargetVolume(request.getParameter("volumeName"));
			con.add(new Condition("type",level));
		}else if(("0").equals(level)||("2").equals(level)){
			header.setTargetVolume(com.valrerio.knowledge.Const.SYSTEM_VOLUME);
			con.add(new Condition("type",level));
			if(("2").equals(level)){
				con.add(new Condition("tenantId",SessionPool.getInstance().getTenantId(header.getAuthId())));
			}
		}else{
			header.setTargetVolume(com.valrerio.knowledge.Const.SYSTEM_VOLUME);
		}
		
		// Unless filterParent is exactly "true", results are limited to children of parentId,
		// which defaults to "0" in query().
		if (!("true").equals(filterParent)) {
			con.add(new Condition("parentId", parentId));
		}

		if (StringUtils.isNotBlank(imgType)) {
			con.add(new Condition("imgType", imgType.trim()));
		}

		req.setConditionList(con.toArray(new Condition[con.size()]));
		req.setSorts(new Sort[] { new Sort("index", Sort.SORT_ASC) });
		req.setDnObjectType(Const.ID_IMAGES);
		req.setPropertys(new FetchPropertys(150,new String[]{"data"}));
	}
	
	/**
	 * 通过传过来的subType参数获得图标的类型值,精确查询，只有subType值是（creator或1）或（tenant或0）的时候才能有查询结果
	 * @param subType
	 * @return
	 */
	public static String getSubType(String subType){
		// The words match in any case and the digits exactly, so "Tenant" gives "0", while "2" or
		// null gives null.
		if("creator".equalsIgnoreCase( subType ) || "1".equals(subType) ) {
			return "1" ;//"1" creator
		} else if ( "tenant".equalsIgnoreCase( subType )||  "0".equals(subType) ) {
			return "0" ;//"0" tenant
		} else {
			return null;
		}
	}
	
	/**
	 * 返回配置项配置
	 * @param sb
	 * @param resultType
	 * @param configs
	 * @param tenantId
	 */
	public void tenantConfigs(StringBuffer sb,String resultType,String configs,String tenantId){
		// The tenant comes from TenantPool in the system volume. When it is missing, an error JSON
		// is written whatever resultType is; when it exists but resultType is not json, nothing is
		// written.
		Tenant tenant = (Tenant) TenantPool.getInstance().getDNObject( com.valrerio.knowledge.Const.SYSTEM_VOLUME, tenantId );
		if(null != tenant) {
			if( resultType.equalsIgnoreCase("json") ) {
				String[] keys = configs.split(",");
				
				sb.append("{");
				sb.append("\"success\":true");
				sb.append(",\"items\":[");
				boolean bFirst = true;
				// Blank keys are skipped, and bFirst places commas only between written items. For
				// example, configs "a,,b" yields two items, a and b, separated by one comma.
				for( int i = 0; i < keys.length; i++ ){
					if( StringUtils.isNotBlank( keys[i] ) ){
						if( bFirst ){						
							bFirst = false;
						} else {
							sb.append(",");
						}
						
						sb.append("{\"key\":\"").append( JsonStringUtils.toJsonString(keys[i]) ).append("\"");
						
						sb.append(",\"value\":\"");
						// A config the tenant does not have is written as an empty string value.
						String value = tenant.fetchConfig( keys[i] );
						if( null != value ){
							sb.append( JsonStringUtils.toJsonString(value) );
						}
		      		    
						sb.append("\"}");
					}
				}
				
				sb.append("]}");
			}
		}else {
			sb.append(DNHttpResponse.errorJson(res.getString("DNSERVER_100015")));
		}
	}

	/**
	 * The auth id is resolved the same way as in query(). When it is missing, the exception
	 * message itself is the error JSON, and the header is aimed at the system volume.
	 */
	private Header getHeader() throws Exception{
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = com.valrerio.dnserver.http.protal.session.HttpSessionManage
					.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			throw new Exception(DNHttpResponse.errorJson(KlRes
					.getString("DNSERVER_2041")));
		}
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(com.valrerio.knowledge.Const.SYSTEM_VOLUME);
		return header;
	}
	/**
	 * 根据图片ID获取图片的全路径
	 * @param imgId
	 * @param tenantId
	 * @return
	 */
	private String getImagePath(String imgId,String tenantId){
		if(StringUtils.isEmpty(imgId)){
			return null;
		}
		// A missing auth id makes getImagePath return null, which imagePath reports as a bad
		// imgId.
		Header header = null;
		try {
			header = getHeader();
			header.setTenantId(tenantId);
		} catch (Exception e1) {
			return null;
		}
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		SelectDNObjectsRequest req = null;
		SelectDNObjectsResponse resp = null;
		String path = "";
		// The loop fetches one image per pass by id, then moves to its parent. The requested image
		// itself is left out, and each ancestor id is put in front of the path. For C with parent
		// B, parent A, and A's parent not found: C adds nothing, then B gives "B", then A gives
		// "A/B", and the empty lookup returns "A/B".
		String curImgId = imgId; //可能会发生高层节点的路径获取不到的情况 
		while(true){
			req = new SelectDNObjectsRequest();
			req.setId(curImgId);
			req.setDnObjectType(Const.ID_IMAGES);
			resp = dnService.selectDNObjects(header, req);
			if( StringUtils.isNotBlank( resp.getError().getErrorInfo() ) ){
				return null;
			} else {
				// An empty result ends the walk and returns the path built so far, which is ""
				// when even the first image has no resolvable parent.
				if(null == resp.getItems() || resp.getItems().length < 1){
					return path;
				}
				Images img = (Images) resp.getItems()[0];
				if(null != img){
					if(!imgId.equalsIgnoreCase(img.getId())){
						if(StringUtils.isNotBlank(path)){
							path = img.getId() + "/" + path;
						}else{
							path = img.getId();
						}
					}
					curImgId = img.getParentId();
				}
			}
		}
	}
	
}
