/*
 * Adds user-specific steps around create, update and delete. Before create, the password is
 * replaced by its MD5 from StringUtil. After create, org and supervisor mapping rows are written
 * for the user, stamped with the current year when the session is year-based and with 0 otherwise,
 * and default roles from the tenant config are assigned unless the caller is a tenant manager.
 * After update, the same mappings are looked up and either updated or created. On delete, a
 * request to delete the caller's own record gets a non-null response beforehand, and afterwards
 * the user's sessions, linked rows and supervisor references are cleared.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.UserOperations;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.MapUserOrg;
import com.valrerio.knowledge.object.MapUserSupervisor;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateUserRoleMapRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateUserRoleMapResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

public class UserExtra extends BasePersonalizedOperation {

    /**
     * Always returns null; its only effect is hashing the password on the request's User in place,
     * before storage.
     */
    public CreateDNObjectResponse beforeCreate(Header header,
            CreateDNObjectRequest request) {
        // 用户创建是进行密码存储前MD5运算
        if(request.getObject()!=null){
            User user = (User) request.getObject();
            user.setPassword(StringUtil.md5(user.getPassword()));
        }
        return null;
    }

    @Override
    public void afterCreate(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response) {
        super.afterCreate(header, request, response);
        // year stays 0 unless the session for this authId is year-based, in which case it is the
        // YEAR field of the default Calendar.
        int year = 0;
        if (SessionPool.getInstance().isUserByYear(header.getAuthId())) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        // The user is read from the response's return object, so its id is the stored one; org and
        // supervisor rows are created only when those fields are non-blank.
        User user = (User) response.getReturnObject();
        if (!StringUtils.isBlank(user.getOrgName())) {
            createMapUserOrg(header, user.getId(), user.getOrgName(), year);
        }
        if (!StringUtils.isBlank(user.getSupervisorId())) {
            createMapUserSupervisor(header, user.getId(), user.getSupervisorId(), year);
        }

        //创建获取默认配置角色，分配给用户
        if(StringUtils.isBlank(header.getAuthId()) || !SessionPool.getInstance().isTenantManager(header.getAuthId())){
            DNService dnService = null;
            try {
                // If construction throws, the stack trace is printed and dnService stays null when
                // it is passed to setUserRole.
                dnService = new DNService();
            } catch (ServerInvalidException e) {
                e.printStackTrace();
            }
            // The tenant's defaultRoles config value is read as a comma-separated id list, which
            // setUserRole parses.
            String roles = getDefultRoles(user.getTenantId());
            setUserRole(header, dnService, user.getId(), roles);
        }
    }

    public String getDefultRoles(String tenantId){

        // Throws NullPointerException when TenantPool has no tenant with this id.
        Tenant tenant = TenantPool.getInstance().getTenantById(tenantId);
        return tenant.fetchConfig("defaultRoles");
    }

    /**
     * Splits roleId on commas and drops blank pieces, so "a,,b" gives [a, b]. A blank or null
     * roleId sends a null list rather than an empty one. The change goes through
     * UserOperations.updateUserRoleMap for the given user.
     */
    public UpdateUserRoleMapResponse setUserRole(Header header, DNService dnService, String userId, String roleId){
        ArrayList<String> roleIds = null;
        if(!StringUtils.isBlank(roleId)) {
            roleIds = new ArrayList<String>();
            for(String id: roleId.split(",")){
                if (StringUtils.isNotBlank(id)) {
                    roleIds.add(id);
                }
            }
        }
        UpdateUserRoleMapRequest updUserReq = new UpdateUserRoleMapRequest();
        updUserReq.setUserId(userId); updUserReq.setRoleIds(roleIds);
        return UserOperations .updateUserRoleMap(header, updUserReq);
    }

    /**
     * Creates the mapping object in the system volume. It overwrites the target volume on the
     * caller's header, so any later call that reuses this header, such as setUserRole in
     * afterCreate, also carries the system volume.
     */
    private CreateDNObjectResponse createMapper(Header header, DNObject mapper) {
        CreateDNObjectRequest createReq = new CreateDNObjectRequest();
        createReq.setObject(mapper);
        header.setTargetVolume(Const.SYSTEM_VOLUME);
        return DNServer.getService().createDNObject(header, createReq);
    }

    /**
     * Selects objects of objectType that match userId, tenantId and year, with year sent as a
     * string ("0" when the session is not year-based). Only a single exact match is returned; no
     * match or several matches give null.
     */
    private DNObject getMaper(Header header, String tenantId, String userId,
            int year, int objectType) {
        DNObject obj = null;
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        conditions.add(new Condition("userId", userId));
        conditions.add(new Condition("tenantId", tenantId));
        conditions.add(new Condition("year", year + ""));
        SelectDNObjectsRequest req = new SelectDNObjectsRequest();
        req.setConditionList(conditions.toArray(new Condition[0]));
        req.setDnObjectType(objectType);
        SelectDNObjectsResponse selRes = DNServer.getService().selectDNObjects(
                header, req);
        if (selRes.getItemCount() == 1) {
            obj = selRes.getItems()[0];
        }
        return obj;
    }

    /**
     * Updates by the mapper's own id and sends the whole object as the attributes.
     */
    private OperationResponse updateMapper(Header header, DNObject mapper,
            int objectType) {
        UpdateDNObjectRequest updateReq = new UpdateDNObjectRequest();
        updateReq.setId(mapper.getId());
        updateReq.setAttributes(mapper);
        updateReq.setDnObjectType(objectType);
        return DNServer.getService().updateDNObject(header, updateReq);
    }

    private CreateDNObjectResponse createMapUserOrg(Header header,
            String userId, String orgName, int year) {
        MapUserOrg mapper = new MapUserOrg();
        mapper.setOrgName(orgName);
        mapper.setUserId(userId);
        // The tenant id comes from the caller's session, not from the user object.
        mapper.setTenantId(SessionPool.getInstance().getTenantId(
                header.getAuthId()));
        mapper.setYear(year);
        return createMapper(header, mapper);
    }

    private CreateDNObjectResponse createMapUserSupervisor(Header header,
            String userId, String supervisorId, int year) {
        MapUserSupervisor mapper = new MapUserSupervisor();
        mapper.setSupervisorId(supervisorId);
        mapper.setUserId(userId);
        mapper.setTenantId(SessionPool.getInstance().getTenantId(
                header.getAuthId()));
        mapper.setYear(year);
        return createMapper(header, mapper);
    }

    /**
     * Works as an upsert. When getMaper finds no single row for this tenant, user and year, a new
     * MapUserOrg is created through createMapper; otherwise orgName is changed on the found row.
     * Type 134 has to be the type whose objects cast to MapUserOrg.
     */
    private void updateMapUserOrg(Header header, String userId, String orgName,
            int year) {
        String tenantId = SessionPool.getInstance().getTenantId(
                header.getAuthId());
        MapUserOrg mapper = (MapUserOrg) getMaper(header, tenantId, userId,
                year, 134);
        if (mapper == null) {
            mapper = new MapUserOrg();
            mapper.setOrgName(orgName);
            mapper.setUserId(userId);
            mapper.setYear(year);
            mapper.setTenantId(tenantId);
            createMapper(header, mapper);
        } else {
            mapper.setOrgName(orgName);
            updateMapper(header, mapper, 134);
        }
    }

    /**
     * Same upsert as updateMapUserOrg, for the supervisor mapping with type 135; the supervisorId
     * is written exactly as given, including null.
     */
    private void updateMapUserSupervisor(Header header, String userId,
            String supervisorId, int year) {
        String tenantId = SessionPool.getInstance().getTenantId(
                header.getAuthId());
        MapUserSupervisor mapper = (MapUserSupervisor) getMaper(header,
                tenantId, userId, year, 135);
        if (mapper == null) {
            mapper = new MapUserSupervisor();
            mapper.setSupervisorId(supervisorId);
            mapper.setUserId(userId);
            mapper.setYear(year);
            mapper.setTenantId(tenantId);
            createMapper(header, mapper);
        } else {
            mapper.setSupervisorId(supervisorId);
            updateMapper(header, mapper, 135);
        }
    }

    @Override
    public void afterUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
        super.afterUpdate(header, request, response);
    }

    @Override
    public void afterUpdateEach(Header header, UpdateDNObjectRequest request, Object[] objs) {
        super.afterUpdateEach(header, request, objs);
        // The user comes from the request attributes, not from objs, so its id, orgName and
        // supervisorId are the values sent in the update. Both upserts run on every update, even
        // when the org or supervisor is blank.
        User user = (User) request.getAttributes();
        int year = 0;
        if (SessionPool.getInstance().isUserByYear(header.getAuthId())) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        updateMapUserOrg(header, user.getId(), user.getOrgName(), year);
        updateMapUserSupervisor(header, user.getId(), user.getSupervisorId(), year);
    }

    /**
     * Returns an empty OperationResponse when the user being deleted has the same id as the
     * session's user (ignoring case), and null for any other user. findAuthInfo must return
     * non-null for this authId.
     */
    public OperationResponse beforeDeleteEach(Header header, DeleteDNObjectRequest request,
            DNObject object) {
        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
        if(authInfo.getUserId().equalsIgnoreCase(object.getId())){
            return new OperationResponse();
        }
        return null;
    }

    @Override
    public void afterDeleteEach(Header header, DeleteDNObjectRequest request,
            DNObject object) {
        String userId = object.getId();
        // 删除对应的session
        SessionPool.getInstance().unRegistUserSessions(header.getTargetVolume(), userId);
        // 删除用户对应的角色
        deleteUserLinkedData(header, 133, userId);
        // 删除角色可配置属性信息
        deleteUserLinkedData(header, 131, userId);
        // 删除组织机构
        deleteUserLinkedData(header, 134, userId);
        // 删除上下级关系
        Condition cond = null;
        // The supervisor-mapping delete gets a current-year condition only for year-based
        // sessions; otherwise cond stays null.
        if (SessionPool.getInstance().isUserByYear(header.getAuthId())) {
            cond = new Condition("year", Calendar.getInstance().get(Calendar.YEAR) + "");
        }
        deleteUserLinkedData(header, 135, userId, cond);
        // 删除mapsupervisor
        updateMapUserSupervisorInUser(header, userId);

    }

    /**
     * Selects users whose supervisorId equals the given id. For each one it sets supervisorId and
     * supervisorAlias to empty strings and updates the user by id through the same header.
     */
    private void updateMapUserSupervisorInUser(Header header, String supervisorId) {
        SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
        selReq.setCondition(new Condition("supervisorId", supervisorId));
        selReq.setDnObjectType(Const.ID_USER);

        SelectDNObjectsResponse selRes = DNServer.getService().selectDNObjects(header, selReq);

        if (selRes.getItemCount() > 0) {
            for (DNObject obj : selRes.getItems()) {
                User user = (User) obj;
                UpdateDNObjectRequest request = new UpdateDNObjectRequest();
                request.setId(user.getId());
                request.setDnObjectType(Const.ID_USER);
                user.setSupervisorAlias("");
                user.setSupervisorId("");
                request.setAttributes(user);
                DNServer.getService().updateDNObject(header, request);
            }
        }
    }

    /**
     * Same pattern as the role variant in RoleExtra: a userId filter plus any extra conditions,
     * sent as one delete for the given type.
     */
    private OperationResponse deleteUserLinkedData(Header header, int dnObjectType, String userId,
            Condition... addConds) {
        DeleteDNObjectRequest request = new DeleteDNObjectRequest();
        request.setDnObjectType(dnObjectType);
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        conditions.add(new Condition("userId", userId));
        if (addConds != null) {
            Collections.addAll(conditions, addConds);
        }
        request.setConditionList(conditions.toArray(new Condition[0]));
        return DNServer.getService().deleteDNObject(header, request);
    }

    /**
     * Does nothing once the whole delete has finished.
     */
    public void afterDelete(Header header, DeleteDNObjectRequest request, OperationResponse response) {}

}
