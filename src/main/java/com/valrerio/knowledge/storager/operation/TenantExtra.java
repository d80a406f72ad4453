/*
 * Hooks tenant updates and tenant creation. After an update, the tenant is reloaded from
 * TenantPool and handed to SessionPool for anonymous-session handling. After a tenant is created,
 * a system administrator user is created through the DNServer service. Only if that returns an id
 * are three role mappings, the tenant's userId and regTime, and a default Creator written straight
 * to the system volume through HSqldbStorageManager.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Creator;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.MapUserRole;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.CreateTenantRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import org.apache.commons.lang3.StringUtils;

public class TenantExtra extends BasePersonalizedOperation {
    @Override
    public void afterUpdateEach(Header header, UpdateDNObjectRequest request,
            Object[] objs) {
        //修改过设置，需要相关修改
        Tenant tenant = TenantPool.getInstance().getTenantById(((Tenant)objs[0]).getId());
        SessionPool.getInstance().dealAnonymousSession(tenant);
    }
    
    @Override
    public void afterCreate(Header header, CreateDNObjectRequest request,
            CreateDNObjectResponse response) {
        //给当前租户初始化系统管理员
        String phone = null;
        String password = null;
        // The request is widened to Object before the instanceof test. Only a CreateTenantRequest
        // supplies the password; for any other request it stays null, and the user is created with
        // a null password.
        if((Object) request instanceof CreateTenantRequest) {
            CreateTenantRequest tenantRequest = (CreateTenantRequest) (Object) request;
            phone = tenantRequest.getPhone();
            password = tenantRequest.getPassword();
        }
        CreateDNObjectRequest cUserReq = new CreateDNObjectRequest();
        User user = new User();
        user.setName("administrator");
        user.setAlias("系统管理员");
        // The new user is tied to the tenant through the id returned by the tenant create.
        user.setTenantId(response.getReturnId());
        user.setPassword(password);
        user.setLoginDisabled(false);
        user.setType(User.USER_TYPE_SYSTEM);
        cUserReq.setObject(user);
        cUserReq.setIgnoreDup(true);
        cUserReq.setExtraParams(new DNParameter[] { new DNParameter(
                "notNeedVerifyAuthId", "true") });
        CreateDNObjectResponse cUserRes = DNServer.getService().createDNObject(header, cUserReq);
        // All follow-up writes depend on a non-null response with a non-blank id; if user creation
        // yields none, no roles, tenant update or Creator are written.
        if(cUserRes!=null&&StringUtils.isNotBlank(cUserRes.getReturnId())) {
            //分配系统管理员相关的角色
            String userId = cUserRes.getReturnId();
            // The three role ids are fixed strings, inserted as one MapUserRole row each directly
            // through the storage manager rather than through the DNServer service.
            MapUserRole role1 = new MapUserRole();
            role1.setUserId(userId);
            role1.setRoleId("dataManager");
            HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME,role1);
            MapUserRole role2 = new MapUserRole();
            role2.setUserId(userId);
            role2.setRoleId("appDesigner");
            HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME,role2);
            MapUserRole role3 = new MapUserRole();
            role3.setUserId(userId);
            role3.setRoleId("tenantManager");
            HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME,role3);
            //更新tenant中规定的用户id
            Tenant tenant = (Tenant)response.getReturnObject();
            tenant.setUserId(userId);
            tenant.setRegTime(System.currentTimeMillis());
            HSqldbStorageManager.getInstance().update(Const.SYSTEM_VOLUME,tenant,new Condition[] {new Condition("id", response.getReturnId())});
            //创建默认的创客
            Creator creator = new Creator();
            // The name falls back to "defaultCreator" when identification is blank, and the alias
            // falls back to a fixed default when shorterName is blank.
            creator.setName(StringUtils.isNotBlank(tenant.getIdentification()) == true? tenant.getIdentification() : "defaultCreator");
            creator.setAlias(StringUtils.isNotBlank(tenant.getShorterName()) == true? tenant.getShorterName() : "默认创客");
            creator.setUserId(userId);
            HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME,creator);
        }
    }
}
