/*
 * Restricts records by an organization field to the user's main organization plus every
 * organization below it, at any depth. check throws NoDataRightException when one record's field
 * value is outside that set, and getListSql turns the set into an IN condition. Both seed the list
 * with the main org id and pass it to getChildOrgId, which walks Organization rows by parentId,
 * appends what it finds to that list and returns it.
 */
package com.valrerio.translation.right;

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
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.translation.knowledge.Translation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataNewOrgDataRight implements IDataRight, IRightCustomMessage {

    private IFieldInfo field;

    private String errorMessage;

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String value) {
        errorMessage = value;
    }

    public DataNewOrgDataRight(IFieldInfo field) {
        this.field = field;
    }

    public final void check(DataRightEventArgs e) {
        // A user with no main organization is denied any single record.
        if (e.getUser().getMainOrgId() == null)
            throw new NoDataRightException(errorMessage);

        List<String> orgList = new ArrayList<String>();
        orgList.add(e.getUser().getMainOrgId().toString());
        orgList = getChildOrgId((String) e.getUser().getMainOrgId(), orgList);
        // The field value is compared as a string against the collected names; a null value is
        // denied.
        Object value = e.getValueProvider().getValue(field.getNickName());
        if (value == null || !orgList.contains(value.toString()))
            throw new NoDataRightException(errorMessage);

    }

    public final IParamBuilder getListSql(ListDataRightEventArgs e) {
        // No main organization gives an empty result for list queries instead of an exception.
        if (e.getUser().getMainOrgId() == null)
            return ParamBuilder.NoResult;
       
       
        List<String> orgList = new ArrayList<String>();
        orgList.add((String) e.getUser().getMainOrgId());
        orgList = getChildOrgId((String) e.getUser().getMainOrgId(), orgList);
        
        return ParamBuilder.createInSql(e.getContext(), field, orgList);
    }

    /**
     * Always recursive: each child's name is used as the next parentId, so parentId must hold
     * organization names. Example: main org X has child Y, and Y has child Z; the result is [X, Z,
     * Y], with Z added before Y because recursion precedes the add.
     */
    private List<String> getChildOrgId(String orgName, List<String> userOrg) {

        boolean userByYear = Translation.isUseByYear();
        String tenantId= Translation.getTenantId();
        
        List<Condition> conList = new ArrayList<Condition>();
        conList.add(new Condition("parentId", orgName));
        conList.add(new Condition("specifyVolume","true"));
        conList.add(new Condition("tenantId",tenantId));
        // With use-by-year on, only organization rows for the current calendar year count, at
        // every level.
        if (userByYear){
             conList.add(new Condition("year", Calendar.getInstance().get(Calendar.YEAR)+""));
        }
        
       List orgList =DNServer.storageManager.search(Const.SYSTEM_VOLUME, new Organization().fetchMetadata(), conList.toArray(new Condition[0]));
        
        for (Object org : orgList)
        {
          Organization organization=(Organization)org;                        
          userOrg=getChildOrgId(organization.getName(),userOrg);
          userOrg.add(organization.getName());
        }
        
        return userOrg;
        
    }
}
