/*
 * Runs follow-up work after roles are deleted or updated. After each role delete it removes
 * records keyed by the role id in three linked object types. Then, depending on the role type and
 * the multi-tenant switch, it removes MapRole links or deletes the volume-specific app roles
 * mapped from a tenant role. After a tenant role is updated, its name and alias are copied onto
 * the roles returned for its id, and each of those is updated in its own volume. Every removal and
 * update goes through DNServer.getService(), and the superclass hook runs first in both overrides.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.UserOperations;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.MapRole;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class RoleExtra extends BasePersonalizedOperation {
    @Override
    public void afterDeleteEach(Header header, DeleteDNObjectRequest request,
            DNObject object) {
        // Base-class handling runs before any of the linked-data removals below.
        super.afterDeleteEach(header, request, object);
        String roleId = object.getId();
        //删除 分配给用户的角色
        deleteRoleLinkedData(header, 143, roleId);
        //删除角色可配置属性信息
        deleteRoleLinkedData(header, 131, roleId);
        // The cast assumes every object passed to this hook is a Role; its type picks one of three
        // branches, and any other type skips the MapRole cleanup entirely.
        Role role = (Role) object;
        if(role.getType() == Role.TYPE_VOLUME){
            deleteAppRoleMap(header,roleId);
        } else if (role.getType() == Role.TYPE_TENANT) {
            // In multi-tenant mode every MapRole naming this tenant role is deleted; otherwise the
            // app roles it maps to are deleted themselves.
            if(DNServerOption.multTenantMode){
                deleteTenantRoleMap(header,roleId);
            }else{
                deleteMappedAppRole(header,roleId);
            }
        }
        //删除角色菜单列表
        deleteRoleLinkedData(header, 142, roleId);
    }
    /**
     * Finds MapRole entries with specifyVolume "true" and this tenantRoleId, and deletes the
     * mapped app role for each by id. Each delete gets a new Header carrying only the caller's
     * authId plus the volume name resolved from the map's volumeId, so it is issued in that volume
     * rather than in the caller's.
     */
    private void deleteMappedAppRole(Header header, String roleId) {
        SelectDNObjectsRequest req = new SelectDNObjectsRequest();
        req.setDnObjectType(Const.ID_MAPROLE);
        req.setConditionList(new Condition[]{new Condition("specifyVolume","true"),new Condition("tenantRoleId",roleId)});
        SelectDNObjectsResponse res = DNServer.getService().selectDNObjects(header,req);
        // getItems is only iterated when the count is positive, so an empty result makes no delete
        // calls.
        if(res.getItemCount()>0) {
           for(DNObject obj:res.getItems()){
               MapRole map = (MapRole)obj;
               String delAppRoleId = map.getAppRoleId();
               DeleteDNObjectRequest delReq = new DeleteDNObjectRequest();
               delReq.setId(delAppRoleId);
               delReq.setDnObjectType(Const.ID_ROLE);
               Header delHeader = new Header();
               delHeader.setAuthId(header.getAuthId());
               //指定volume的单独角色只能在指定volume中删除
               String targetVolume = VolumePool.getInstance().getVolumeName(map.getVolumeId());
               // A volume id that VolumePool cannot resolve to a non-blank name is skipped, which
               // leaves that app role in place, and the loop moves on to the next map.
               if(StringUtils.isBlank(targetVolume)){
                   continue;
               }
               delHeader.setTargetVolume(targetVolume);
               DNServer.getService().deleteDNObject(delHeader,delReq);
           }
        }
    }

    /**
     * Deletes every MapRole whose appRoleId equals the removed role's id, in the volume of the
     * caller's header; afterDeleteEach does not look at the returned response.
     */
    private OperationResponse deleteAppRoleMap(Header header, String roleId) {
        DeleteDNObjectRequest request = new DeleteDNObjectRequest();
        request.setDnObjectType(Const.ID_MAPROLE);
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        conditions.add(new Condition("appRoleId", roleId));
        request.setConditionList(conditions.toArray(new Condition[0]));
        return DNServer.getService().deleteDNObject(header, request);
    }

    /**
     * Same shape as deleteAppRoleMap, but it matches MapRole rows by tenantRoleId instead of
     * appRoleId.
     */
    private OperationResponse deleteTenantRoleMap(Header header, String roleId) {
        DeleteDNObjectRequest request = new DeleteDNObjectRequest();
        request.setDnObjectType(Const.ID_MAPROLE);
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        conditions.add(new Condition("tenantRoleId", roleId));
        request.setConditionList(conditions.toArray(new Condition[0]));
        return DNServer.getService().deleteDNObject(header, request);
    }

    /**
     * Builds one delete for the given object type filtered by roleId, with any extra conditions
     * appended after it. Every call in this class passes none, so addConds is an empty array and
     * only the roleId filter applies.
     */
    private OperationResponse deleteRoleLinkedData(Header header,
                                                   int dnObjectType, String roleId, Condition... addConds) {
        DeleteDNObjectRequest request = new DeleteDNObjectRequest();
        request.setDnObjectType(dnObjectType);
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        conditions.add(new Condition("roleId", roleId));
        if (addConds != null) {
            Collections.addAll(conditions, addConds);
        }
        request.setConditionList(conditions.toArray(new Condition[0]));
        return DNServer.getService().deleteDNObject(header, request);
    }

    @Override
    public void afterUpdateEach(Header header, UpdateDNObjectRequest request, Object[] objs) {
        super.afterUpdateEach(header, request, objs);
        // Only the first updated object is read, and it must be a Role.
        Role role = (Role) objs[0];
        //同步更新其他角色
        if(role.getType() == Role.TYPE_TENANT) {
            // Roles looked up by the tenant type and this role's id; a null list means there is
            // nothing to sync.
            ArrayList<Role> roles = UserOperations.getRoleByRoleIdAndType(header,Role.TYPE_TENANT,role.getId());
            if(roles!=null) {
                for (Role mappedRole : roles) {
                    // StringUtils.equals is null-safe, so two nulls count as equal. For example,
                    // source name "sales" with alias null against a mapped "sales" with null is
                    // skipped, while a source alias "Sales" against null triggers an update.
                    if(StringUtils.equals(mappedRole.getName(),role.getName())&&StringUtils.equals(mappedRole.getAlias(),role.getAlias())){
                        continue;
                    }
                    UpdateDNObjectRequest req = new UpdateDNObjectRequest();
                    mappedRole.setName(role.getName());
                    mappedRole.setAlias(role.getAlias());
                    req.setAttributes(mappedRole);
                    req.setDnObjectType(Const.ID_ROLE);
                    req.setConditionList(new Condition[]{new Condition("id", mappedRole.getId())});
                    // A fresh header with the caller's authId and the mapped role's own volume
                    // name sends each update to that role's volume.
                    Header updateHeader = new Header();
                    updateHeader.setAuthId(header.getAuthId());
                    updateHeader.setTargetVolume(VolumePool.getInstance().getVolumeName(mappedRole.getVolumeId()));
                    DNServer.getService().updateDNObject(updateHeader, req);
                }
            }
        }
    }
}
