/*
 * Restricts records by a user-id field to the current user plus the users they supervise, found
 * through MapUserSupervisor rows in the system volume. check rejects one record whose field value
 * falls outside that set by throwing NoDataRightException with the configured message, while
 * getListSql turns the same set into an IN condition for list queries. Both seed the list with the
 * caller's own id and hand it to getUserId, which appends to that list and returns it. isDirect
 * decides whether supervision is followed one level or down the whole chain.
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
import com.valrerio.knowledge.object.MapUserSupervisor;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.translation.knowledge.Translation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataNewManagerDataRight implements IDataRight, IRightCustomMessage {

    private IFieldInfo field;

    private String errorMessage;
    /**
     * True limits the set to direct subordinates; false makes getUserId recurse into each
     * subordinate's own subordinates.
     */
    private boolean isDirect = true;

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String value) {
        errorMessage = value;
    }

    public final boolean isDirect() {
        return isDirect;
    }

    public final void setDirect(boolean value) {
        isDirect = value;
    }


    public DataNewManagerDataRight(IFieldInfo field, boolean isDirect) {
        DataNewDebug.assertArgumentNull(field, "field", null);
        this.field = field;
        this.isDirect = isDirect;
    }

    public final void check(DataRightEventArgs e) {
        // Without a user id there is nothing to compare against, so the record is denied outright.
        if (e.getUser().getUserId() == null)
            throw new NoDataRightException(errorMessage);
        
                List<String> orgList = new ArrayList<String>();
                orgList.add(e.getUser().getUserId().toString());
                orgList = getUserId((String)e.getUser().getUserId(),orgList);
                // The field is read by its nick name and compared as a string; a null value never
                // matches, so it is denied.
                Object value = e.getValueProvider().getValue(field.getNickName());
                if (value == null || !orgList.contains(value.toString()))
                throw new NoDataRightException(errorMessage);
    }

    public final IParamBuilder getListSql(ListDataRightEventArgs e) {
        // In list mode a missing user id yields NoResult, an empty list rather than an exception.
        if (e.getUser().getUserId() == null)
            return ParamBuilder.NoResult;
               
                List<String> orgList = new ArrayList<String>();
                orgList.add((String)e.getUser().getUserId());
                orgList = getUserId((String)e.getUser().getUserId(),orgList);
                return ParamBuilder.createInSql(e.getContext(), field, orgList);
    }
    
     /**
      * Example: A supervises B and B supervises C. With isDirect true the result for A is [A, B];
      * with false the call for B runs first and adds C, giving [A, C, B].
      */
     private List<String> getUserId(String superUserId,List<String> userId){

        boolean userByYear = Translation.isUseByYear();
        String tenantId= Translation.getTenantId();
        
        List<Condition> conList = new ArrayList<Condition>();
        conList.add(new Condition("supervisorId", superUserId));
        conList.add(new Condition("specifyVolume","true"));
        conList.add(new Condition("tenantId",tenantId));
        // When Translation reports use-by-year, only supervisor rows for the current calendar year
        // match.
        if (userByYear){
             conList.add(new Condition("year", Calendar.getInstance().get(Calendar.YEAR)+""));
        }
       List userList =DNServer.storageManager.search(Const.SYSTEM_VOLUME, new MapUserSupervisor().fetchMetadata(), conList.toArray(new Condition[0]));
        for (Object user: userList)
                {
                  MapUserSupervisor userSup=(MapUserSupervisor)user;
                  // 非直属模式下递归收集下属的下属
                  if (!isDirect)
                      userId=getUserId(userSup.getUserId(),userId);
                  userId.add(userSup.getUserId());
                }
        
        return userId;
        
     }

   
}
