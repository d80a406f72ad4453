/*
 * Restricts records by a user-id field to the current user plus every user assigned to an
 * organization below the user's main organization. getOrgUserList first gathers descendant
 * organization names through getChildOrgName, then getUserId loads MapUserOrg rows for those names
 * and appends their user ids to the list seeded with the caller's id. check throws
 * NoDataRightException for a record outside that set, and getListSql turns the set into an IN
 * condition.
 */
package com.valrerio.translation.right;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.right.DataRightEventArgs;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.IRightCustomMessage;
import com.valrerio.creater.right.ListDataRightEventArgs;
import com.valrerio.creater.right.NoDataRightException;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.MapUserOrg;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.translation.knowledge.Translation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataNewUserDataRight implements IDataRight, IRightCustomMessage {

    private IFieldInfo field;

    private String errorMessage;

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String value) {
        errorMessage = value;
    }

    public DataNewUserDataRight(IFieldInfo field) {
        DataNewDebug.assertArgumentNull(field, "field", null);
        this.field = field;
    }

    public final IParamBuilder getListSql(ListDataRightEventArgs e) {
        if (e.getUser().getUserId() == null)
            return ParamBuilder.NoResult;
        List<String> userIdList = new ArrayList<String>();
        userIdList.add((String) e.getUser().getUserId());

        // A null main org is allowed here: getOrgUserList skips the organization walk, so the list
        // holds only the caller's own id.
        userIdList = getOrgUserList((String) e.getUser().getMainOrgId(), userIdList);

        return ParamBuilder.createInSql(e.getContext(), field, userIdList);
    }

    public final void check(DataRightEventArgs e) {
        // Unlike list mode, single-record checks deny a user with no main organization.
        if (e.getUser().getUserId() == null || e.getUser().getMainOrgId() == null)
            throw new NoDataRightException(errorMessage);

        List<String> userIdList = new ArrayList<String>();
        userIdList.add((String) e.getUser().getUserId());
        userIdList = getOrgUserList((String) e.getUser().getMainOrgId(), userIdList);

        Object value = e.getValueProvider().getValue(field.getNickName());
        // The field value is compared as a string; null is denied.
        if (value == null || !userIdList.contains(value.toString()))
            throw new NoDataRightException(errorMessage);

    }

    /**
     * The organization list starts empty and gets only descendants, so the main organization
     * itself is not among the names searched. Example: user U in X, with X above Y and Y above Z,
     * P in Y and Q in Z; the names are [Z, Y] and the result is U followed by P and Q in search
     * order.
     */
    private List<String> getOrgUserList(String orgName, List<String> user) {

        boolean userByYear = Translation.isUseByYear();
        String tenantId = Translation.getTenantId();

        List<String> parentOrg = new ArrayList<String>();

        if (null != orgName) {
            parentOrg = getChildOrgName(orgName, parentOrg, userByYear, tenantId);

        }

        user = getUserId(parentOrg, user, userByYear, tenantId);

        return user;

    }

    /**
     * Organization names act as parentId keys; the filters are parent, tenant and, with
     * use-by-year on, the current calendar year.
     */
    private List<String> getChildOrgName(String orgName, List<String> userOrg, boolean userByYear, String tenantId) {

        List<Condition> conList = new ArrayList<Condition>();
        conList.add(new Condition("parentId", orgName));

        if (userByYear) {
            conList.add(new Condition("year", Calendar.getInstance().get(Calendar.YEAR) + ""));
        }
        conList.add(new Condition("tenantId", tenantId));

        List orgList = DNServer.storageManager.search(Const.SYSTEM_VOLUME, new Organization().fetchMetadata(), conList.toArray(new Condition[0]));

        for (Object org : orgList) {
            Organization organization = (Organization) org;
            userOrg = getChildOrgName(organization.getName(), userOrg, userByYear, tenantId);
            userOrg.add(organization.getName());
        }

        return userOrg;

    }

    private List<String> getUserId(List<String> orgName, List<String> userId, boolean userByYear, String tenantId) {

        List<Condition> conList = new ArrayList<Condition>();

        // An empty name list returns the list unchanged without querying, so no IN condition with
        // zero values is built.
        if (orgName.size() > 0) {

            conList.add(new Condition("orgName", "in", orgName.toArray(new String[0])));
            if (userByYear) {
                conList.add(new Condition("year", Calendar.getInstance().get(Calendar.YEAR) + ""));
            }
            conList.add(new Condition("tenantId", tenantId));

            List orgList = DNServer.storageManager.search(Const.SYSTEM_VOLUME, new MapUserOrg().fetchMetadata(), conList.toArray(new Condition[0]));
            for (Object userOrg : orgList)
            {
                MapUserOrg user = (MapUserOrg) userOrg;
                userId.add(user.getUserId());
            }

            return userId;

        }

        else
        {
            return userId;
        }
    }
}
