/*
 * Builds the DingTalk connection settings for one tenant, and reports the short name of that
 * tenant's message micro-app. create reads the corp id, corp secret and SSO secret from the
 * tenant's configuration and asserts each is present. It then uses getAppInfo to load the tenant's
 * Ding records from the system volume and adds one micro-app entry per record. getMessageAppName
 * runs a similar query capped at one record and returns that record's short name.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.dingtalk.DingTalkConfigUtil;
import com.valrerio.dingtalk.DingTalkParam;
import com.valrerio.dingtalk.IDingTalkParamCreator;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Ding;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.translation.knowledge.Translation;

import java.util.ArrayList;
import java.util.List;

public class DingTalkParamCreator implements IDingTalkParamCreator, DingTalkConfigUtil.IDingTalkMessageSender {


    @Override
    public DingTalkParam create(String tenantId) {
        Tenant tenant = TenantPool.getInstance().getTenantById(tenantId);
        String corpId = tenant.fetchConfig("dingtalk-corpid");
        String corpSecret = tenant.fetchConfig("dingtalk-corpsecret");
        String ssoSecret = tenant.fetchConfig("dingtalk-ssoSecret");
        DataNewDebug.assertArgumentNull(tenant, "tenant", this);
        DataNewDebug.assertArgumentNullOrEmpty(corpId, "corpId", this);
        DataNewDebug.assertArgumentNullOrEmpty(corpSecret, "corpSecret", this);
        DataNewDebug.assertArgumentNullOrEmpty(ssoSecret, "ssoSecret", this);
        DingTalkParam res = new DingTalkParam(corpId, corpSecret, ssoSecret);

        // If the query returns null or no items, the parameter object is returned with no
        // micro-app entries. Otherwise every record must carry an agent id, full name and short
        // name, or the matching assertion fails.
        SelectDNObjectsResponse response = getAppInfo(tenantId);
        if (null != response && response.getItemCount() > 0) {
            for (DNObject dnObject : response.getItems()) {
                Ding ding = (Ding) dnObject;
                DataNewDebug.assertArgumentNullOrEmpty(ding.getAgentId(), "agentId", this);
                DataNewDebug.assertArgumentNullOrEmpty(ding.getFullName(), "fullName", this);
                DataNewDebug.assertArgumentNullOrEmpty(ding.getShortName(), "shortName", this);
                // The agent id is converted to a Long through ObjectUtil.value before it is
                // registered with the short and full names.
                res.addMicroAppParam(ObjectUtil.value(ding.getAgentId(), Long.class), ding.getShortName(), ding.getFullName());
            }
        }
        return res;
    }

    @Override
    public String getMessageAppName(String tenantId) {
        SelectDNObjectsRequest request = new SelectDNObjectsRequest();
        request.setDnObjectType(Const.ID_DING);
        // Only the first record is fetched, so a tenant with several Ding records gets the short
        // name of whichever one the query returns first.
        request.setTopCount(1);
        List<Condition> conditions = new ArrayList<>();
        conditions.add(new Condition("tenantId", tenantId));
        request.setConditionList(conditions.toArray(new Condition[0]));
        request.setExtraParams(new DNParameter[]{new DNParameter("notNeedVerifyAuthId", "1")});
        DNObject obj = null;
        DNObject[] res = Translation.getDnObjects(Const.SYSTEM_VOLUME, request).getItems();
        if (res != null && res.length > 0) {
            obj = res[0];
        }
        // Fails when the tenant has no Ding record, so callers never receive a null short name
        // from this path.
        DataNewDebug.assertArgumentNull(obj, "当前租户钉钉微应用的配置", this);
        Ding ding = (Ding) obj;
        return ding.getShortName();

    }


    /**
     * Queries every Ding object whose tenantId condition matches, with no top count, against the
     * system volume, passing the same extra parameter as getMessageAppName; create relies on it
     * for the full micro-app list.
     */
    public SelectDNObjectsResponse getAppInfo(String tenantId) {
        SelectDNObjectsRequest request = new SelectDNObjectsRequest();
        request.setDnObjectType(Const.ID_DING);
        request.setExtraParams(new DNParameter[]{new DNParameter("notNeedVerifyAuthId", "1")});
        List<Condition> conList = new ArrayList<>();
        Condition con = new Condition("tenantId", tenantId);
        conList.add(con);
        request.setConditionList(conList.toArray(new Condition[0]));
        return Translation.getDnObjects(Const.SYSTEM_VOLUME, request);
    }
}
