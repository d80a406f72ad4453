/*
 * Static helpers for tenant lookup, role and function privilege maps, yearly carry-over of
 * organization and user maps, role-to-volume maps and tenant configuration. Most lookups check for
 * a blank key and then ask TenantPool; getTenant instead searches system-volume storage directly.
 * Writes follow a delete-then-recreate pattern: updateFirstMenusPrivileges writes through
 * HSqldbStorageManager, and the other methods go through DNServer.getService(). Several methods
 * set the caller's Header target volume to the system volume, and the header keeps that value
 * after they return. The static bundle res supplies localized error texts.
 */
package com.valrerio.dnserver;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.cache.CacheDependentBase;
import com.valrerio.knowledge.dts.DTSIdResolveContainer;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.MapRoleFunction;
import com.valrerio.knowledge.object.MapRoleVolume;
import com.valrerio.knowledge.object.MapUserOrg;
import com.valrerio.knowledge.object.MapUserSupervisor;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.TenantConfig;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CarryOverUserInfoRequest;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateFirstMenusPrivilegesRequest;
import com.valrerio.knowledge.request.UpdateTenantConfigRequest;
import com.valrerio.knowledge.response.CarryOverUserInfoResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateFirstMenusPrivilegesResponse;
import com.valrerio.knowledge.request.UpdateRoleVolumeMapRequest;
import com.valrerio.knowledge.response.UpdateRoleVolumeMapResponse;
import com.valrerio.knowledge.response.UpdateTenantConfigResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.google.common.base.Strings;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.ErrorConst;

public class TenantOperation {
	/**
	 * Loaded once when the class initializes; the local variables named res in createRecursiveReqs
	 * and getChildrenFunctions hide this field inside those methods.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * Searches system-volume storage rather than the pool and returns the first match, or null
	 * when nothing matches; conds must not be null, because toArray is called on it.
	 */
	public static Tenant getTenant(ArrayList<Condition> conds) {
		List tenants = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, new Tenant().fetchMetadata(), conds.toArray(new Condition[0]));
		if (tenants != null && !tenants.isEmpty()) {
			return (Tenant) tenants.get(0);
		}
		return null;
	}

	/**
	 * A blank id returns null without consulting the pool.
	 */
	public static Tenant getTenantById(String tenantId) {
		if (StringUtils.isBlank(tenantId)) {
			return null;
		}
		return TenantPool.getInstance().getTenantById(tenantId);
	}

	public static Tenant getTenantByIdent(String ident) {
		if (StringUtils.isBlank(ident)) {
			return null;
		}
		return TenantPool.getInstance().getTenantByIdent(ident);
	}

	public static Tenant getFirstTenant() {
		return TenantPool.getInstance().getFristObject();
	}

	/**
	 * Returns null when the pool yields no tenant.
	 */
	public static String getFirstTenantId() {
		Tenant tenant = getFirstTenant();
		if (null != tenant)
			return tenant.getId();
		else
			return null;

	}

	/**
	 * Returns null both for a blank ident and for an ident that has no tenant.
	 */
	public static String getTenantIdByIdent(String ident) {
		Tenant tenant = getTenantByIdent(ident);
		if (null == tenant) {
			return null;
		} else {
			return tenant.getId();
		}
	}

	public static Tenant getTenantByPhone(String phoneNo) {
		if (StringUtils.isBlank(phoneNo)) {
			return null;
		}
		return TenantPool.getInstance().getTenantByPhone(phoneNo);
	}

	/**
	 * A targetType of 1 treats targetId as a function, and any other value treats it as a role.
	 * This choice sets both the error text and the delete condition. All validation runs before
	 * anything is deleted. The target's maps for this applyType are then deleted and replaced by
	 * request.getMaps(), so null or empty maps only clear them.
	 */
	public static UpdateFirstMenusPrivilegesResponse updateFirstMenusPrivileges(Header header, UpdateFirstMenusPrivilegesRequest request) {
		UpdateFirstMenusPrivilegesResponse response = new UpdateFirstMenusPrivilegesResponse();
		String targetId = request.getTargetId();
		int targetType = request.getTargetType();
		int applyType = request.getApplyType();
		boolean isFunctionType = targetType == 1;
		if (StringUtils.isEmpty(targetId)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, "未指定需要设置权限的" + (isFunctionType ? "功能菜单项!" : "角色!"));
			return response;
		}
		ArrayList<MapRoleFunction> temp = request.getMaps();
		// Checking every map first means one map with a blank role or function rejects the whole
		// request, and stored data is left untouched.
		if (temp != null && !temp.isEmpty()) {
			Iterator iterator = temp.iterator();
			while (iterator.hasNext()) {
				MapRoleFunction map = (MapRoleFunction) iterator.next();
				if (StringUtils.isBlank(map.getRoleId()) || StringUtils.isBlank(map.getFunctionId())) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, res.getString("DNSERVER_2045"));
					return response;
				}
			}
		}
		// For a recursive function request the descendants are processed first, each through its
		// own full call, and only then is the target itself replaced. Child requests carry the
		// parent's apply type and are built only from the parent's maps.
		if (isFunctionType && request.isRecursive()) {
			ArrayList<Function> funcs = getChildrenFunctions(header, targetId);
			List<UpdateFirstMenusPrivilegesRequest> reqs = createRecursiveReqs(funcs, request);
			for (UpdateFirstMenusPrivilegesRequest req : reqs) {
				// Each child call returns its own response, and that response is discarded, so an
				// error in a descendant does not stop the parent from being processed.
				updateFirstMenusPrivileges(header, req);
			}
		}
		Condition con = null;
		if (isFunctionType) {
			con = new Condition("functionId", targetId);
		} else {
			con = new Condition("roleId", targetId);
		}
		// Only rows with the same apply type are removed; for example, with applyType 2, maps
		// stored with applyType 1 for the same target survive.
		Condition applyTypeCon = new Condition("applyType", applyType + "");
		HSqldbStorageManager.getInstance().delete(Const.SYSTEM_VOLUME, new MapRoleFunction().fetchMetadata(), new Condition[] { con, applyTypeCon });
		ArrayList<MapRoleFunction> maps = request.getMaps();
		if (maps != null && !maps.isEmpty()) {
			Iterator iterator = maps.iterator();
			while (iterator.hasNext()) {
				MapRoleFunction map = (MapRoleFunction) iterator.next();
				// An id is generated only when the map has none and a resolver is registered for
				// the table's id column. The seed is the first 20 characters of a random UUID,
				// scoped by the caller's session tenant. Otherwise the map is inserted with the id
				// it carries.
				if (Strings.isNullOrEmpty(map.getId()) && null != DTSIdResolveContainer.getInstance().getResolver(map.fetchMetadata().getTableName(), "id")) {
					String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
					map.setId(DTSIdResolveContainer.getInstance().resolveId(map.fetchMetadata().getTableName(), "id", tenantId, UUID.randomUUID().toString().substring(0, 20)));
				}
				HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME, map);
			}
		}
		return response;
	}

	/**
	 * Builds one request per descendant function, copying each map's role, volume and apply type
	 * but pointing it at that descendant. With null maps on the source, the child requests carry null maps and
	 * clear that child's privileges when run.
	 */
	private static List<UpdateFirstMenusPrivilegesRequest> createRecursiveReqs(ArrayList<Function> funcs, UpdateFirstMenusPrivilegesRequest request) {
		List<UpdateFirstMenusPrivilegesRequest> res = new ArrayList<UpdateFirstMenusPrivilegesRequest>();
		if (funcs != null) {
			for (Function func : funcs) {
				UpdateFirstMenusPrivilegesRequest newReq = new UpdateFirstMenusPrivilegesRequest();
				newReq.setTargetId(func.getId());
				newReq.setTargetType(request.getTargetType());
				newReq.setApplyType(request.getApplyType());
				if (request.getMaps() != null) {
					for (MapRoleFunction map : request.getMaps()) {
						// The list is created lazily, so an empty source list also leaves the
						// child request with null maps. The copied maps have no id, so ids are
						// resolved when the child request runs.
						if (newReq.getMaps() == null) {
							newReq.setMaps(new ArrayList<MapRoleFunction>());
						}
						MapRoleFunction newMap = new MapRoleFunction();
						newMap.setVolumeId(map.getVolumeId());
						newMap.setFunctionId(func.getId());
						newMap.setRoleId(map.getRoleId());
						newMap.setApplyType(map.getApplyType());
						newReq.getMaps().add(newMap);
					}
				}
				res.add(newReq);
			}
		}
		return res;
	}

	/**
	 * Walks parentId links depth-first and adds each child after its own descendants, so deeper
	 * functions come first. For example, if A has child B, and B has child C, then
	 * getChildrenFunctions(A) returns [C, B]. The starting function itself is not included.
	 */
	public static ArrayList<Function> getChildrenFunctions(Header header, String functionId) {
		ArrayList<Function> funcs = new ArrayList<Function>();
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		req.setCondition(new Condition("parentId", functionId));
		req.setDnObjectType(Const.ID_FUNCTION);
		SelectDNObjectsResponse res = DNServer.getService().selectDNObjects(header, req);
		if (res.getItemCount() > 0) {
			for (DNObject obj : res.getItems()) {
				Function func = (Function) obj;
				funcs.addAll(getChildrenFunctions(header, func.getId()));
				funcs.add(func);
			}
		}
		return funcs;
	}

	/**
	 * Copies the previous year's data into toYear; for example, toYear 5 reads year 4. Year 0 is
	 * tried only when all three object types (134, 135, 132) are empty for the previous year. Only
	 * types that have source data get their toYear rows deleted. The copy then runs organizations
	 * first, then user-org maps, then user-supervisor maps. Results of the delete and create calls
	 * are not checked.
	 */
	public static CarryOverUserInfoResponse carryOverUserInfo(Header header, CarryOverUserInfoRequest request) {
		CarryOverUserInfoResponse response = new CarryOverUserInfoResponse();
		int toYear = request.getToYear();
		int fromYear = toYear - 1;
		String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
		SelectDNObjectsResponse muoRes = getDataForCarryOver(header, tenantId, fromYear, 134);
		SelectDNObjectsResponse musRes = getDataForCarryOver(header, tenantId, fromYear, 135);
		SelectDNObjectsResponse orgRes = getDataForCarryOver(header, tenantId, fromYear, 132);
		boolean needCarryOverMUO = muoRes.getItemCount() > 0;
		boolean needCarryOverMUS = musRes.getItemCount() > 0;
		boolean needCarryOverORG = orgRes.getItemCount() > 0;
		if (!needCarryOverMUO && !needCarryOverMUS && !needCarryOverORG) {
			// 上一年没有数据时，改查年度为0的数据
			muoRes = getDataForCarryOver(header, tenantId, 0, 134);
			musRes = getDataForCarryOver(header, tenantId, 0, 135);
			orgRes = getDataForCarryOver(header, tenantId, 0, 132);
		}
		// The flags are recomputed because the responses may have been replaced by the year-0
		// query.
		needCarryOverMUO = muoRes.getItemCount() > 0;
		needCarryOverMUS = musRes.getItemCount() > 0;
		needCarryOverORG = orgRes.getItemCount() > 0;
		if (!needCarryOverMUO && !needCarryOverMUS && !needCarryOverORG) {
			// 没有任何数据需要结转，返回错误
			response.getError().fillErrorInfo(ErrorConst.NORMAL_CARRY_OVER_INFO, res.getString("DNSERVER_2047"));
			return response;
		}
		// Deleting the target year first means a second run replaces the rows instead of
		// duplicating them.
		if (needCarryOverMUO) {
			deleteDataForCarryOver(header, tenantId, toYear, 134);
		}
		if (needCarryOverMUS) {
			deleteDataForCarryOver(header, tenantId, toYear, 135);
		}
		if (needCarryOverORG) {
			deleteDataForCarryOver(header, tenantId, toYear, 132);
		}
		// Empty responses are passed too; their loops simply run zero times.
		carryOverOrganizations(header, orgRes, toYear);
		carryOverMapUserOrg(header, muoRes, toYear);
		carryOverMapUserSupervisor(header, musRes, toYear);
		return response;
	}

	/**
	 * Each selected item is cloned, its id is cleared so creation assigns a new one, and its year
	 * is set to toYear before it is created in the system volume.
	 */
	private static void carryOverMapUserSupervisor(Header header, SelectDNObjectsResponse res, int toYear) {
		if (res == null || res.getItems() == null) {
			return;
		}
		MapUserSupervisor mus;
		for (DNObject obj : res.getItems()) {
			mus = (MapUserSupervisor) obj;
			mus = (MapUserSupervisor) mus.clone();
			mus.setId(null);
			mus.setYear(toYear);
			CreateDNObjectRequest createReq = new CreateDNObjectRequest();
			createReq.setObject(mus);
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			DNServer.getService().createDNObject(header, createReq);
		}
	}

	private static void carryOverMapUserOrg(Header header, SelectDNObjectsResponse res, int toYear) {
		if (res == null || res.getItems() == null) {
			return;
		}
		MapUserOrg muo;
		for (DNObject obj : res.getItems()) {
			muo = (MapUserOrg) obj;
			muo = (MapUserOrg) muo.clone();
			muo.setId(null);
			muo.setYear(toYear);
			CreateDNObjectRequest createReq = new CreateDNObjectRequest();
			createReq.setObject(muo);
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			DNServer.getService().createDNObject(header, createReq);
		}
	}

	/**
	 * Same copy pattern as the map copies, except that creation is marked to ignore duplicates.
	 */
	private static void carryOverOrganizations(Header header, SelectDNObjectsResponse res, int toYear) {
		if (res == null || res.getItems() == null) {
			return;
		}
		Organization org;
		for (DNObject obj : res.getItems()) {
			org = (Organization) obj;
			org = (Organization) org.clone();
			org.setId(null);
			org.setYear(toYear);
			CreateDNObjectRequest createReq = new CreateDNObjectRequest();
			createReq.setObject(org);
			createReq.setIgnoreDup(true);
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			DNServer.getService().createDNObject(header, createReq);
		}
	}

	/**
	 * Removes every object of the given type for this tenant and year. The returned response is
	 * ignored by carryOverUserInfo.
	 */
	private static OperationResponse deleteDataForCarryOver(Header header, String tenantId, int year, int objectType) {
		DeleteDNObjectRequest delReq = new DeleteDNObjectRequest();
		ArrayList<Condition> conditions = new ArrayList<Condition>();
		conditions.add(new Condition("tenantId", tenantId));
		conditions.add(new Condition("year", year + ""));
		delReq.setDnObjectType(objectType);
		delReq.setConditionList(conditions.toArray(new Condition[0]));
		return DNServer.getService().deleteDNObject(header, delReq);
	}

	/**
	 * Any conditions already on the new request are kept, and tenant and year filters are
	 * appended. Setting the target volume here changes the caller's header as well.
	 */
	private static SelectDNObjectsResponse getDataForCarryOver(Header header, String tenantId, int year, int objectType) {
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		request.setDnObjectType(objectType);
		ArrayList<Condition> conds = new ArrayList<Condition>();
		Condition[] baseConds = request.getConditionList();
		if (ArrayUtils.isNotEmpty(baseConds)) {
			Collections.addAll(conds, baseConds);
		}
		conds.add(new Condition("tenantId", tenantId));
		conds.add(new Condition("year", year + ""));
		request.setConditionList(conds.toArray(new Condition[0]));
		return DNServer.getService().selectDNObjects(header, request);
	}

	/**
	 * The volume is taken from the header's target volume name, and an unknown name is rejected. A
	 * blank role id rejects the request before deletion. All role maps for the volume are then
	 * deleted and one map is created per listed role, so a null or empty list only clears them and
	 * a repeated id creates repeated maps.
	 */
	public static UpdateRoleVolumeMapResponse updateRoleVolumeMap(Header header, UpdateRoleVolumeMapRequest request) {
		UpdateRoleVolumeMapResponse response = new UpdateRoleVolumeMapResponse();
		String volumeName = header.getTargetVolume();
		String volumeId = VolumePool.getInstance().getVolumeId(volumeName);
		List<String> roleIds = request.getRoleIds();
		if (StringUtils.isBlank(volumeId)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, res.getString("DNSERVER_2046"));
			return response;
		}
		// 检测角色ID
		if (roleIds != null && !roleIds.isEmpty()) {
			for (String roleId : roleIds) {
				if (StringUtils.isBlank(roleId)) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, res.getString("DNSERVER_2045"));
					return response;
				}
			}
		}
		// 删除和该作用域的所有角色映射关系
		DeleteDNObjectRequest delReq = new DeleteDNObjectRequest();
		delReq.setDnObjectType(Const.ID_MAPROLEVOLUME);
		delReq.setCondition(new Condition("volumeId", volumeId));
		DNServer.getService().deleteDNObject(header, delReq);
		// 增加映射关系
		if (roleIds != null && !roleIds.isEmpty()) {
			for (String roleId : roleIds) {
				MapRoleVolume mapper = new MapRoleVolume();
				mapper.setRoleId(roleId);
				mapper.setVolumeId(volumeId);
				CreateDNObjectRequest createReq = new CreateDNObjectRequest();
				createReq.setObject(mapper);
				DNServer.getService().createDNObject(header, createReq);
			}
		}
		return response;
	}

	/**
	 * Needs at least one config and a tenant for the session. Each config is written into the
	 * pooled tenant, updated in storage by tenant and key, or created when no row was updated. A
	 * cache update is then launched for the tenant. Each config key must be non-null, because
	 * equals is called on it.
	 */
	public static UpdateTenantConfigResponse updateTenantConfig(Header header, UpdateTenantConfigRequest request) {
		UpdateTenantConfigResponse response = new UpdateTenantConfigResponse();
		ArrayList<TenantConfig> configs = request.getConfigs();
		if (configs == null || configs.size() == 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, "租户配置信息为空！");
			return response;
		}
		String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
		DNObject obj = TenantPool.getInstance().getDNObject(Const.SYSTEM_VOLUME, tenantId);
		if (obj == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, "租户不存在！");
			return response;
		}
		Tenant tenant = (Tenant) obj;
		header.setTargetVolume(Const.SYSTEM_VOLUME);

		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		UpdateDNObjectRequest updRequest = new UpdateDNObjectRequest();
		updRequest.setDnObjectType(Const.ID_TENANTCONFIG); // 114 => 配置表
		for (TenantConfig config : configs) {
			// The pooled tenant is changed before storage is written, so it reflects the new value
			// even if the storage write does not succeed.
			tenant.putConfig(config.getKey(), config.getValue());
			if (config.getKey().equals("userByYear")) {
				if (authInfo != null) {
					// Any value other than the exact string "0" enables the flag: "0" gives false,
					// while "1" or null gives true.
					authInfo.setUserByYear(!StringUtils.equals(config.getValue(), "0"));
				}
			}
			// 更新
			updRequest.setAttributes(config);
			Condition[] conds = new Condition[2];
			conds[0] = new Condition("tenantId", tenantId);
			conds[1] = new Condition("key", config.getKey());
			updRequest.setConditionList(conds);
			OperationResponse updResponse = DNServer.getService().updateDNObject(header, updRequest);
			if (updResponse == null || updResponse.getOperateCount() <= 0) {
				// 表示没更新到，所以要创建一个
				CreateDNObjectRequest creReq = new CreateDNObjectRequest();
				creReq.setObject(config);
				DNServer.getService().createDNObject(header, creReq);
			}
		}
		// 通知缓存更新该租户
		CacheDependentBase.getInstance().launchCacheUpdate(Const.SYSTEM_VOLUME, 1002, tenantId, 0);
		return response;
	}
}
