/*
 * Static creator-side operations that list, re-permission, rename and reconfigure knowledge-app
 * volumes, working through HSqldbStorageManager directly or through the DNServer service. The app
 * list queries the system volume for the session's creator. Privilege saving replaces every
 * role-function map of one target, optionally for the child functions first. Role sync copies
 * tenant roles into an app volume as platform roles and links each copy to its source with a
 * MapRole record. Rename and config update change the stored volume and then bring VolumePool in
 * line; several methods also retarget the caller's Header, which stays changed after they return.
 */
package com.valrerio.dnserver;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.MapRole;
import com.valrerio.knowledge.object.MapRoleFunction;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.object.VolumeConfig;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.GetCreatorAppListRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.SyncTenantRoles2AppRequest;
import com.valrerio.knowledge.request.UpdateAppMenusPrivilegesRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateVolumeConfigRequest;
import com.valrerio.knowledge.request.VolumeRenameRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.GetCreatorAppListResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.SyncTenantRoles2AppResponse;
import com.valrerio.knowledge.response.UpdateAppMenusPrivilegesResponse;
import com.valrerio.knowledge.response.UpdateVolumeConfigResponse;
import com.valrerio.knowledge.response.VolumeRenameResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.SearchResult;
import com.valrerio.knowledge.storager.Condition;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.ErrorConst;

/**
 * 创作侧原子操作.
 */
public class CreatorOperation {
	
/**
 * Message bundle shared by all methods for error texts looked up by key; a method that declares
 * its own local named res hides it.
 */
static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/**
	 * 获取知识应用列表(包括全部和已上线知识应用）
	 * @param req 
	 * @return
	 */
	public static GetCreatorAppListResponse getCreatorAppList(Header header, GetCreatorAppListRequest req) {
		// This local hides the bundle field, so within this method res is the response.
		GetCreatorAppListResponse res = new GetCreatorAppListResponse();
		
		//从Session获取创作者dnServer需要的
		String creatorId = SessionPool.getInstance().getCreatorId(header.getAuthId());
		
		ArrayList<Condition> conditions = new ArrayList<Condition>();
		List<Volume> volumeList;
		//根据创作者ID查找
		conditions.add(new Condition("creatorId",creatorId));
		//只查找已上线的知识应用
		boolean onlineOnly = req.isOnlineOnly();
		// Without this filter, offline apps are returned too; the descending sort on online lists
		// the online ones first.
		if(onlineOnly) conditions.add(new Condition("online","1")); 
		
		// Apps are rows of the system volume, so the search runs there rather than in the header's
		// target volume.
		SearchResult result = HSqldbStorageManager.getInstance().search(
				Const.SYSTEM_VOLUME,
				//主表
				new Volume().fetchMetadata(),
				//搜索条件
				conditions.toArray(new Condition[0]),
				//排序
				new Sort[] {
						new Sort("online",Sort.SORT_DESC)
				},
				//分页
				req.getPage(),
				req.getPageSize(),
				//是否返回记录总数
				req.isFetchTotalCount());
		//有查找到数据才返回
		volumeList = result.getObjs();		
		// On an empty result the response keeps its default total count and volume array.
		if(volumeList != null && !volumeList.isEmpty() ) {
			res.setTotalCount(result.getTotalCount());
			res.setVolumes(volumeList.toArray(new Volume[0]));
		}
		
		return res;
	}
	
	/**
	 * 保存菜单权限关系
	 * @return
	 */
	public static UpdateAppMenusPrivilegesResponse updateAppMenusPrivileges(Header header, UpdateAppMenusPrivilegesRequest request) {
		UpdateAppMenusPrivilegesResponse response = new UpdateAppMenusPrivilegesResponse();
		String targetId = request.getTargetId();
		int targetType = request.getTargetType();
		// Type 1 means targetId is a function id; any other value treats it as a role id.
		boolean isFunctionType = targetType == 1;
		
		if(StringUtils.isEmpty(targetId)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR,
					"未指定需要设置权限的"+(isFunctionType?"功能菜单项!":"角色!"));
			return response;
		}
		ArrayList<MapRoleFunction> temp = request.getMaps();
		
		// Every map is checked before anything is deleted, so one blank role or function id aborts
		// the call with nothing changed. A null or empty list passes and ends up just clearing the
		// target's maps.
		if(temp != null && !temp.isEmpty()) {
			Iterator<MapRoleFunction> iterator = temp.iterator();
			while(iterator.hasNext()) {
				MapRoleFunction map = iterator.next();
				if(StringUtils.isBlank(map.getRoleId())|| StringUtils.isBlank(map.getFunctionId()) ){
					response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR,res.getString("DNSERVER_2045"));
						return response;
				}
			}
		}
		
		
		// Children are rewritten before the target itself. Their responses are discarded, so
		// errors raised for a child do not reach the caller.
		if(isFunctionType && request.isRecursive()) {
			
//			查询
			ArrayList<Function> funcs = TenantOperation.getChildrenFunctions(header,targetId);
			List<UpdateAppMenusPrivilegesRequest> reqs = createRecursiveReqs(funcs,request);
			for(UpdateAppMenusPrivilegesRequest req:reqs) {
				updateAppMenusPrivileges(header,req);
			}
		}
		//1.删除旧的
		Condition con = null;
		if(isFunctionType) {
			con = new Condition("functionId",targetId);
		} else {
			con = new Condition("roleId",targetId);
		}
		
		// Removes every map in the target volume whose functionId or roleId equals targetId, not
		// only the maps being replaced.
		HSqldbStorageManager.getInstance().delete(header.getTargetVolume(),                                             
				new MapRoleFunction().fetchMetadata(),                                             
				new Condition[] {con});
		
		
		//2.填入新的
		ArrayList<MapRoleFunction> maps = request.getMaps();
		if(maps != null && !maps.isEmpty() ) {
			Iterator<MapRoleFunction> iterator = maps.iterator();
			while(iterator.hasNext()) {
				MapRoleFunction map = iterator.next();
				// Maps are inserted as sent; nothing checks that each map's function or role id
				// matches targetId.
				HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), map);
			}
		}
		return response;
	}
	
	/**
	 * Builds one request per child function that copies the target type and each map's volume and
	 * role but puts the child's id as function id. Example: target F with maps (R1,F),(R2,F) and
	 * children C1,C2 gives two requests, C1 with (R1,C1),(R2,C1) and C2 with (R1,C2),(R2,C2). The
	 * recursive flag is not copied.
	 */
	private static List<UpdateAppMenusPrivilegesRequest> createRecursiveReqs(ArrayList<Function> funcs,UpdateAppMenusPrivilegesRequest request) {
		List<UpdateAppMenusPrivilegesRequest> res = new ArrayList<UpdateAppMenusPrivilegesRequest>();
		if(funcs != null) {
			for(Function func:funcs) {
				UpdateAppMenusPrivilegesRequest  newReq = new UpdateAppMenusPrivilegesRequest();
				newReq.setTargetId(func.getId());
				newReq.setTargetType(request.getTargetType());
				if(request.getMaps() != null) {
					for(MapRoleFunction map:request.getMaps()) {
						// The list is created only when there is at least one map to copy.
						if(newReq.getMaps() == null) {
							newReq.setMaps(new ArrayList<MapRoleFunction>());
						}
						MapRoleFunction newMap = new MapRoleFunction();
						newMap.setVolumeId(map.getVolumeId());
						newMap.setFunctionId(func.getId());
						newMap.setRoleId(map.getRoleId());
						newReq.getMaps().add(newMap);						
					}
				}				
				res.add(newReq);
			}
		}
		return res;
	}
	
	/**
	 * 将租户的角色导入到知识应用的创建表中
	 * @param request
	 */
	public static SyncTenantRoles2AppResponse syncTenantRoles2App(Header header, SyncTenantRoles2AppRequest request) {
		
		SyncTenantRoles2AppResponse response = new SyncTenantRoles2AppResponse();
		ArrayList<String> tenantRoleIds = request.getRoleIds();
		String volumeId = request.getVolumeId();

		// Both a non-empty role id list and a volume id are required before any lookup.
		if(tenantRoleIds == null || tenantRoleIds.isEmpty() || StringUtils.isBlank(volumeId)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, res.getString("DNSERVER_2045"));
			return response;
		}
		
		// The name is needed because the header addresses volumes by name; a blank name means the
		// volume id is not in the pool.
		String volumeName = VolumePool.getInstance().getVolumeName(volumeId);
		
		if(StringUtils.isBlank(volumeName)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, res.getString("DNSERVER_2046"));
			return response;
		}
		
		
		ArrayList<Role> tenantRoles = UserDataSrcOperation.getRoles(header.getAuthId(), tenantRoleIds);
		StringBuffer logInfo = new StringBuffer();
		ArrayList<String> errorIds = new ArrayList<String>();
		for(Role role:tenantRoles) {
			// Only tenant roles of type 2 may be copied; any other type is recorded as an error
			// and skipped later.
			if(role.getType() != 2) {
				logInfo.append("[" + role.getAlias() + "]"+res.getString("DNSERVER_2043")+";");
				errorIds.add(role.getId());
			} else {
				//是否已经存在有同名的角色
				if(isAppRoleExits(header.getAuthId(), volumeName, role.getName())) {
					// A role whose name already exists as a platform role in the app is rejected
					// rather than duplicated.
					logInfo.append("[" + role.getAlias() + "]"+res.getString("DNSERVER_2053")+"[" + role.getName() + "]"+res.getString("DNSERVER_2042")+";");
					errorIds.add(role.getId());
				}
			}
		}
		// All fetched roles are converted, including rejected ones; those are skipped below by
		// their tenant id.
		Map<String, Role> appRoles = changeTenantRoles2AppRoles(tenantRoles,volumeId);
		int successCount = 0;
		for(Map.Entry<String, Role> entry:appRoles.entrySet()) {
			String tenantRoleId = entry.getKey();
			Role appRole = entry.getValue();
			if(errorIds.contains(tenantRoleId)) continue;
			
			//在数据里面处理唯一性
			CreateDNObjectRequest createReq = new CreateDNObjectRequest();
			createReq.setObject(appRole);
			createReq.setIgnoreDup(true);
			createReq.setIgnoreUniqueFields(true);
			
			// The caller's header now targets the app volume and keeps doing so after this method
			// returns.
			header.setTargetVolume(volumeName);
			CreateDNObjectResponse createRes = DNServer.getService().createDNObject(header, createReq);
			String appRoleId = createRes.getReturnId();
			// A null id means no role was created: no MapRole is written and the role is neither
			// counted nor listed among the errors.
			if(appRoleId != null) {
				successCount++;
				//保存主表与新表之间的关系
				MapRole mapper = new MapRole();
				mapper.setTenantRoleId(tenantRoleId);
				mapper.setAppRoleId(appRoleId);
				
				// The same request, with its ignore flags, is reused to store the mapping in the
				// app volume.
				createReq.setObject(mapper);
				DNServer.getService().createDNObject(header, createReq);
			}			
		}
		// An error is reported only when some role was rejected; the extra note is added when
		// others went through.
		if(errorIds.size() > 0) {
			if(successCount > 0) logInfo.append(res.getString("DNSERVER_2054"));
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYNC_TENANT_ROLE,logInfo.toString());
		}
		return response;
	}
	
	/**
	 * 已经存在平台角色的名字
	 */
	private static boolean isAppRoleExits(String authId,String volumeName,String name) {
		// A fresh header is used so the caller's header is not retargeted by this lookup.
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(volumeName);
		
		boolean exits = false;
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_ROLE);
		request.setName(name);
		ArrayList<Condition> conditionList = new ArrayList<Condition>();
		// Type 1 is the platform-role type given to copied roles, so only platform roles are
		// compared, not type-2 roles.
		conditionList.add(new Condition("type", String.valueOf(1)));
		request.setConditionList(conditionList.toArray(new Condition[0]));
		SelectDNObjectsResponse selectResponse = DNServer.getService().selectDNObjects(header,request);
		// A null response counts as no match.
		if(selectResponse != null && selectResponse.getItemCount() > 0) exits = true;
		return exits;
	}
	
	/**
	 * 角色转换
	 */
	private static Map<String, Role> changeTenantRoles2AppRoles(ArrayList<Role> tenantRoles,String volumeId) {
		Map<String, Role> tenantRoleIdWithAppRole = new HashMap<String, Role>();
		for(Role tenantRole:tenantRoles) {	
			// Keyed by tenant role id, so a role id fetched twice yields one entry.
			tenantRoleIdWithAppRole.put(tenantRole.getId(), changeTenantRole2AppRole(tenantRole,volumeId));
		}
		return tenantRoleIdWithAppRole;
	}
	
	/**
	 * 角色转换
	 */
	private static Role changeTenantRole2AppRole(Role tenantRole,String volumeId) {
		Role appRole = new Role();
		// The id is not copied, so the created record gets its own id.
		appRole.setType(1);//平台角色
		appRole.setName(tenantRole.getName());
		appRole.setVolumeId(volumeId);
		appRole.setAlias(tenantRole.getAlias());
		appRole.setDescription(tenantRole.getDescription());
		return appRole;
	}
	
	/**
	 * 修改知识引擎名字
	 * @param header
	 * @param request
	 * @return
	 */
	public static VolumeRenameResponse volumeRename(Header header, VolumeRenameRequest request){
		VolumeRenameResponse response = new VolumeRenameResponse();
		// The old name must be read before the header is redirected to the system volume, because
		// the volume is looked up by that name when no id is given.
		String oldVolumeName = header.getTargetVolume();
		//1.Query volume Object
		SelectDNObjectsRequest selectReq = new SelectDNObjectsRequest();
		// An explicit volume id wins; otherwise the volume is found by the header's current name.
		if (!Strings.isNullOrEmpty(request.getTargetVolumeId())) {
			selectReq.setId(request.getTargetVolumeId());
		}else {
			selectReq.setName(oldVolumeName);
		}
		selectReq.setDnObjectType(Const.ID_VOLUME);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		SelectDNObjectsResponse selectRes = DNServer.getService().selectDNObjects(header, selectReq);
		// The lookup runs before the new-name check, so an unknown volume reports not found even
		// when the new name is blank.
		if(selectRes.getItemCount() == 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_CHANGE_VOLUME_INFO, res.getString("DNSERVER_241"));
			return response;
		}
		if (StringUtils.isBlank(request.getUpdateVolumeName())) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_CHANGE_VOLUME_INFO, res.getString("DNSERVER_2045"));
			return response;
		}
		Volume volume = (Volume)selectRes.getItems()[0];
		// Taken from the stored record so the pool key removed below is correct even when the
		// lookup used an id.
		oldVolumeName = volume.getName();
		volume.setName(request.getUpdateVolumeName());
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		UpdateDNObjectRequest req = new UpdateDNObjectRequest();
		req.setIgnoreUniqueFields(true);
		req.setDnObjectType(Const.ID_VOLUME);
		req.setId(volume.getId());
		req.setAttributes(volume);;
		DNServer.getService().updateDNObject(header, req);
		//3.remove oldkey and add new key in VolumeNamePool
		VolumePool.getInstance().removeVolume(oldVolumeName);
		VolumePool.getInstance().addVolume(volume);
		
		return response;
	}
		
	/**
	 * 更新知识引擎的配置信息
	 * @param header
	 * @param request
	 * @return
	 */
	public static UpdateVolumeConfigResponse updateVolumeConfig(Header header, UpdateVolumeConfigRequest request){
		UpdateVolumeConfigResponse response = new UpdateVolumeConfigResponse();
		// The header's target volume name is resolved through the pool; null means it is unknown
		// there.
		String volumeId = VolumePool.getInstance().getVolumeId(header.getTargetVolume());
		if (volumeId == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, res.getString("DNSERVER_241"));
			return response;
		}
		// 删除所有配置信息
		DeleteDNObjectRequest delReq = new DeleteDNObjectRequest();
		delReq.setDnObjectType(Const.ID_VOLUMECONFIG);
		// Only the type is set, so the delete is scoped by the header's target volume alone.
		DNServer.getService().deleteDNObject(header, delReq);
		// 删除所有内存中的配置信息
		Volume volume = VolumePool.getInstance().getVolumeById(volumeId);
		// The cached configs are cleared even when no new ones follow, so an empty request leaves
		// the volume without configs in both store and memory.
		if (volume != null) {
			volume.setConfigs(null);
			volume.putMapConfigs(null);
		}
		// 重新保存配置信息
		if (request.getConfigs() != null && request.getConfigs().size() > 0) {
			// One request object is reused, its object replaced for each config.
			CreateDNObjectRequest creReq = new CreateDNObjectRequest();
			for (VolumeConfig config : request.getConfigs()) {
				creReq.setObject(config);
				DNServer.getService().createDNObject(header, creReq);
			}
			if (volume != null) {
				// The in-memory configs are the request's own objects, set once all of them have
				// been sent for creation.
				DNObject[] configs = request.getConfigs().toArray(new VolumeConfig[0]);
				volume.setConfigs(configs);
			}
		}
		return response;
	}
}
