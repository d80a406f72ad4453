/*
 * Stores, finds, changes and removes DNObject records on a volume through HSqldbStorageManager,
 * keyed by a 1-based type number that indexes the static METADATA_REPOSITRY table. Create, delete,
 * select and update first run request checks (null request, permission hook, type range), then
 * call storage on the volume from getTargetVolume, and then refresh in-memory pools. Subclasses
 * change behaviour by overriding the protected hooks for permissions, extra conditions, per-object
 * mode, pool refresh and name checks, while IPersonalizedOperation callbacks wrap deletes and
 * per-object updates. Create and update also run a uniqueness check that turns each unique field
 * group into search conditions and rejects any conflicting stored row. initMetadata must run
 * first, because every type check reads METADATA_REPOSITRY.length.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.dts.DTSIdResolveContainer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNUniqueAdaptor;
import com.valrerio.knowledge.object.DNUniqueFieldsDef;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FilePropertyMetadata;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.IMetadata;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.GroupFileSecurityPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.UserFileSecurityPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UniqueDnObjectCheckRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.BaseResponse;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.SearchResult;
import com.valrerio.knowledge.storager.operation.BasePersonalizedOperation;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.toolkit.reflect.ReflectHelper;
import com.valrerio.util.CommonFunc;
import com.google.common.base.Strings;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

public class DNObjectStorager
{
    /**
     * Source of every user-facing error text put into responses, loaded once when the class loads;
     * each message is looked up by key when an error is filled in.
     */
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    
    /**
     * Shared by all storager instances: slot n-1 holds the metadata for type n. The array is null
     * until initMetadata runs, and a null slot marks a type that create, delete, select and update
     * reject.
     */
    public static AbstractMetadata[] METADATA_REPOSITRY;
    
    /**
     * Replaces the whole table in one step and does not merge with the old one, so types left out
     * by the new metadata source stop being accepted.
     */
    public static void initMetadata(IMetadata metadataDefine)
    {
        METADATA_REPOSITRY = metadataDefine.getAllMetadata();
    }
    
    // ---------------------Create-----------------------------------------------------------
    
    protected boolean creationNormalCheck(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response)
    {
        
        // Checks run in a fixed order (null request, permission hook, null object, unique fields),
        // and the first failure writes its error and stops, so a caller sees only one reason. With
        // a null response the checks still run but only the boolean reports the result.
        if (request == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_398"));
            }
            return false;
        }
        
        if (!this.hasCreatePermission(header, request))
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_399"));
            }
            return false;
        }
        
        if (request.getObject() == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_400"));
            }
            return false;
        }
        
        // Passing null for the old objects sends the check down the create branch: any stored row
        // that matches a unique group counts as a conflict, and missing fields have no stored
        // values to fall back on.
        return this.objectUniqueFieldsCheck(header, request.getObject(), null, request, response);
    }
    
    /**
     * Returns true at once when the request asks to ignore unique fields or the metadata has no
     * unique groups. With a non-empty list of stored rows (the update case), each row is checked
     * on its own, and the first failure ends the check with NORMAL_DNOBJECT_NOTUNIQUE. Without
     * such a list, the object is checked alone and a failure is reported as
     * NORMAL_DNOBJECT_SAMENAME.
     */
    public boolean objectUniqueFieldsCheck(Header header, DNObject object, List oldObjects,
            UniqueDnObjectCheckRequest request, BaseResponse response)
    {
        AbstractMetadata metaData = object.fetchMetadata();
        if (!request.isIgnoreUniqueFields() && metaData.getUniqueDefs() != null)
        {
            // Extra conditions supplied by the request are attached per unique group name. The
            // groups from the metadata are not passed on directly whenever a map is present.
            List<DNUniqueFieldsDef> uniqueFields = mergeExtraConditions(metaData.getUniqueDefs(), request.fetchExtraUniqueConditions());
            if (oldObjects != null && oldObjects.size() > 0)
            {
                // Each stored row is checked separately, so a field the new attributes leave null
                // is filled from that row's own value, and a search hit on that same row is not a
                // conflict.
                Iterator iterator = oldObjects.iterator();
                while (iterator.hasNext())
                {
                    Object oldObj = iterator.next();
                    ResultMsg<DNUniqueFieldsDef> rm = this.uniqueFieldsCheck(header, uniqueFields, object, (DNObject) oldObj,
                            request.fetchUniqueTipAdaptor());
                    if (rm.isSuccess())
                    {
                        continue;
                    }
                    if (response != null)
                    {
                        if (rm.getMessage() != null)
                        {
                            // The tip text may contain {alias} and {name} placeholders, which are
                            // replaced literally with the object's own values (null as empty).
                            response.getError().fillErrorInfo(
                                    ErrorConst.NORMAL_DNOBJECT_NOTUNIQUE,
                                    rm.getMessage().replace("{alias}", Strings.nullToEmpty(object.getAlias()))
                                            .replace("{name}", Strings.nullToEmpty(object.getName())));
                        }
                        else
                        {
                            // Fallback used when the group has no tip text: if the type defines an
                            // alias field, the alias is appended to the generic message; otherwise
                            // a message without a value is used.
                            if (object.fetchMetadata().getFieldDefByFieldName("alias") != null)
                                response.getError().fillErrorInfo(
                                        ErrorConst.NORMAL_DNOBJECT_NOTUNIQUE, res.getString("DNSERVER_403") + object.getAlias());
                            else
                                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOTUNIQUE, res.getString("DNSERVER_2049"));
                        }
                    }
                    return false;
                }
            }
            else
            {
                // No stored row to fall back on, so a unique field left null on the object may
                // make conditionAdaptor return null, which fails the check.
                ResultMsg<DNUniqueFieldsDef> rm = this.uniqueFieldsCheck(header, uniqueFields, object, null, request.fetchUniqueTipAdaptor());
                if (!rm.isSuccess())
                {
                    if (response != null)
                    {
                        if (rm.getMessage() != null)
                        {
                            response.getError().fillErrorInfo(
                                    ErrorConst.NORMAL_DNOBJECT_SAMENAME,
                                    rm.getMessage().replace("{alias}", Strings.nullToEmpty(object.getAlias()))
                                            .replace("{name}", Strings.nullToEmpty(object.getName())));
                        }
                        else
                        {
                            if (object.fetchMetadata().getFieldDefByFieldName("alias") != null)
                                response.getError().fillErrorInfo(
                                        ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_403") + object.getAlias());
                            else
                                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_2049"));
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Returns the input list unchanged when either argument is null. Otherwise it builds one copy
     * per group and adds the map entry stored under that group's name. For example, a group "g"
     * with no extras and a map {"g": [c1]} gives a copy of "g" whose extras are [c1]. Groups with
     * no entry in the map are copied without change.
     */
    private List<DNUniqueFieldsDef> mergeExtraConditions(List<DNUniqueFieldsDef> uniqueFields,
            Map<String, List<Condition>> map)
    {
        if(map==null||uniqueFields==null){
            return uniqueFields;
        }
        List<DNUniqueFieldsDef> res = new ArrayList<DNUniqueFieldsDef>();
        for(DNUniqueFieldsDef def:uniqueFields){
            // setExtraConditions below acts on this copy, so the metadata group's own
            // extra-conditions field is not reassigned.
            DNUniqueFieldsDef copy = new DNUniqueFieldsDef(def.getUniqueName(), def.getUniqueFields(), def.getExtraConditions());
            if(map.get(copy.getUniqueName())!=null){
                if(copy.getExtraConditions()==null){
                    copy.setExtraConditions(map.get(copy.getUniqueName()));
                }else{
                    // The group already has extra conditions, so the request's entries are
                    // appended to the list that the copy returns.
                    copy.getExtraConditions().addAll(map.get(copy.getUniqueName()));
                }
            }
            res.add(copy);
        }
        return res;
    }

    /**
     * Result of one uniqueness run: the success flag, the first group that failed (null on
     * success), and its tip text, which stays null when the group defines none. This is an inner
     * class, so each instance belongs to a storager.
     */
    class ResultMsg<T>
    {
        private boolean success;

        private T value;

        private String message;

        public ResultMsg(boolean success, T value, String message)
        {
            this.success = success;
            this.value = value;
            this.message = message;
        }

        public boolean isSuccess()
        {
            return success;
        }

        public void setSuccess(boolean success)
        {
            this.success = success;
        }

        public T getValue()
        {
            return value;
        }

        public void setValue(T value)
        {
            this.value = value;
        }

        public String getMessage()
        {
            return message;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }

    }

    /**
     * Goes through the groups in order and returns at the first conflict. For each enabled group,
     * it builds one equality condition per field from the object's value, falling back to the
     * stored row's value, and adds the group's extra conditions. It then searches the object's own
     * metadata table on the target volume. No hits means the group passes, and a single hit that
     * is the stored row also passes. Success is returned only when no group failed.
     */
    protected ResultMsg<DNUniqueFieldsDef> uniqueFieldsCheck(Header header, List<DNUniqueFieldsDef> uniqueFields, DNObject object, DNObject oldObject,
            Map<String,DNUniqueAdaptor> adaptor)
    {
        
        for (DNUniqueFieldsDef unique : uniqueFields)
        {
            // A new list for each group, so conditions from one group never carry into the next
            // group's search.
            List<Condition> searchConditions = new ArrayList<Condition>();
            DNUniqueAdaptor tipAdaptor = null;
            if(adaptor!=null){
                tipAdaptor=adaptor.get(unique.getUniqueName());
            }
            // A group is skipped when it reports itself not enabled for this object, or when its
            // tip adaptor says this object need not be checked.
            if(!unique.isUniqueEnable(object)||(tipAdaptor!=null && tipAdaptor.notCheck(object))){
                continue;
            }
            for (DNFieldDef field : unique.getUniqueFields())
            {
                String str = null;
                // Field type 3 is read as a Boolean and stored as "1"/"0". A null value is left
                // unset.
                if (field.getFieldType() == 3 && ReflectHelper.getValueByDef(object, field.getPropertyName()) != null)
                {
                    if ((Boolean) ReflectHelper.getValueByDef(object, field.getPropertyName()))
                    {
                        str = "1";
                    }
                    else
                    {
                        str = "0";
                    }
                }
                else
                {
                    // Any other type is turned into its String.valueOf text, so an Integer 5 is
                    // matched as "5".
                    Object obj = ReflectHelper.getValueByDef(object, field.getPropertyName());
                    if (obj != null)
                    {
                        str = String.valueOf(obj);
                    }
                }
                // Fallback for partial updates. If the attributes set only name, the alias for a
                // (name, alias) group comes from the stored row, so the pair is checked as it will
                // be after the update.
                if (str == null && oldObject != null)
                {
                    if (field.getFieldType() == 3 && ReflectHelper.getValueByDef(oldObject, field.getPropertyName()) != null)
                    {
                        if ((Boolean) ReflectHelper.getValueByDef(oldObject, field.getPropertyName()))
                        {
                            str = "1";
                        }
                        else
                        {
                            str = "0";
                        }
                    }
                    else
                    {
                        Object obj = ReflectHelper.getValueByDef(oldObject, field.getPropertyName());
                        if (obj != null)
                        {
                            str = String.valueOf(obj);
                        }
                    }
                }
                // A null from conditionAdaptor ends the whole check as a failure with a generic
                // message. That group is not skipped and later groups are not tried.
                Condition con =conditionAdaptor(header,field.getFieldName(),str);
                if(con==null)
                    return new ResultMsg<DNUniqueFieldsDef>(false, unique, res.getString("DNSERVER_2048"));
                searchConditions.add(con);
            }
            
            // The list is empty only when the group lists no fields; such a group runs no search
            // and passes.
            if (searchConditions.size() > 0)
            {
                if(unique.getExtraConditions()!=null){
                    searchConditions.addAll(unique.getExtraConditions());
                }
                
                // The table searched comes from the object's own metadata, not from the request's
                // type number.
                List list = HSqldbStorageManager.getInstance().search(this.getTargetVolume(header),
                        object.fetchMetadata(), searchConditions.toArray(new Condition[0]));
                if (list == null || list.size() == 0)
                {
                    continue;
                }
                if (list.size() == 1)
                {
                    // A single hit is accepted only when its id equals the id of the row being
                    // updated.
                    if (oldObject != null && ((DNObject) list.get(0)).getId().equals(oldObject.getId()))
                    {
                        // 命中的是被更新对象本身，不算重复
                    }
                    else
                    {
                        return new ResultMsg<DNUniqueFieldsDef>(false, unique, tipAdaptor == null ? unique.getNotFitTip()
                                : tipAdaptor.tipAdaptor(object,unique.getNotFitTip()));
                    }
                }
                else
                {
                    // Two or more hits always fail, even when one of them is the row being
                    // updated. The tip text goes through the adaptor when one is registered for
                    // this group.
                    return new ResultMsg<DNUniqueFieldsDef>(false, unique, tipAdaptor == null ? unique.getNotFitTip()
                            : tipAdaptor.tipAdaptor(object,unique.getNotFitTip()));
                }
            }
        }
        // Reached only when every group was skipped or its search found no conflicting row.
        return new ResultMsg<DNUniqueFieldsDef>(true, null, null);
    }

    /**
     * Turns a field value into a search condition and fills in defaults. A blank volumeId becomes
     * the id of the header's target volume from VolumePool, and a blank tenantId or parentId
     * becomes "0"; for example, tenantId "  " gives Condition("tenantId", "0"). A blank alias
     * returns null. Any other field returns null only when its value is null, so an empty string
     * is still searched as given.
     */
    private Condition conditionAdaptor(Header header, String fieldName, String value)
    {
        if("volumeId".equals(fieldName)){
            if(StringUtils.isBlank(value)){
                return new Condition(fieldName,VolumePool.getInstance().getVolumeId(header.getTargetVolume()));
            }
        }else if("tenantId".equals(fieldName)){
            if(StringUtils.isBlank(value)){
                return new Condition(fieldName,"0");
            }        
        }else if("parentId".equals(fieldName)){
            if(StringUtils.isBlank(value)){
                return new Condition(fieldName,"0");
            } 
        }else if("alias".equals(fieldName)){
            if(StringUtils.isBlank(value)){
                return null;
            } 
        }else{
            if(value==null){
                return null;
            }
        }
        return new Condition(fieldName, value);
    }
    
    public CreateDNObjectResponse create(Header header, CreateDNObjectRequest request,
            IPersonalizedOperation personOp)
    {
        // The object is taken from the request before the normal checks, because id generation
        // below must happen before the uniqueness and name searches.
        DNObject object=request.getObject();
        //生成新数据的ID
        if (object != null && Strings.isNullOrEmpty(object.getId()) &&
            DTSIdResolveContainer.getInstance().getResolver(object.fetchMetadata().getTableName() ,"id") != null)
        {
            // An id is generated only when the object has no id, a resolver is registered for this
            // table's "id" column, and a tenant id is found. The tenant comes from the session
            // when the header carries an auth id, and from the object otherwise. If any of these
            // is missing, the object is inserted with whatever id it already has.
            String tenantId=null;
            if(!Strings.isNullOrEmpty(header.getAuthId())){
                tenantId=SessionPool.getInstance().getTenantId(header.getAuthId());
            }else{
                tenantId=object.getTenantId();
            }
            if(!Strings.isNullOrEmpty(tenantId)){
                // The resolver receives the table name, the column, the tenant, and the first 20
                // characters of a random UUID's 36-character text form, which keeps the hyphens at
                // positions 8, 13 and 18.
                object.setId(DTSIdResolveContainer.getInstance().resolveId(object.fetchMetadata().getTableName(), "id",tenantId,UUID.randomUUID().toString().substring(0, 20)));
            }
        }
        CreateDNObjectResponse response = new CreateDNObjectResponse();
        
        if (!creationNormalCheck(header, request, response))
        {
            return response;
        }
        
        // File property objects have their own naming rules here: a name is required, and
        // duplicate names are always rejected.
        boolean isFilePropertyObject = object.fetchMetadata() instanceof FilePropertyMetadata;
        
        // A name made only of spaces fails after trim, the same as a null name.
        if (isFilePropertyObject
                && (request.getObject().getName() == null || request.getObject().getName().trim().length() <= 0))
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1948"));
            return response;
        }
        
        // fetchIdentify is the 1-based type number. For example, 3 reads slot 2, while 0 or any
        // value above the table length is rejected. This check runs after creationNormalCheck, so
        // the uniqueness search has already run by this point.
        if (object.fetchIdentify() <= 0 || object.fetchIdentify() > METADATA_REPOSITRY.length
                || METADATA_REPOSITRY[object.fetchIdentify() - 1] == null)
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOCREATOR,
                    res.getString("DNSERVER_401") + object.fetchIdentify());
            return response;
        }
        // File properties are always checked for an existing row with the same name. Other types
        // are checked only when the request does not ignore duplicates, the name is set, and the
        // nameIsIdentical hook returns true.
        if (isFilePropertyObject)
        {
            // The search matches name alone within this type's table on the target volume, so any
            // existing row with that name blocks the insert.
            List list = HSqldbStorageManager.getInstance().search(this.getTargetVolume(header),
                    object.fetchMetadata(), new Condition[] { new Condition("name", object.getName()) });
            if (list.size() > 0)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_403") + object.getName());
                return response;
            }
        }
        else if (!request.isIgnoreDup() && object.getName() != null && this.nameIsIdentical())
        {
            List list = HSqldbStorageManager.getInstance().search(this.getTargetVolume(header),
                    object.fetchMetadata(), new Condition[] { new Condition("name", object.getName()) });
            if (list.size() > 0)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_403") + object.getName());
                return response;
            }
        }
        
        // The insert result decides the outcome: -1 is reported as a volume error and 0 as a
        // duplicate object. Any other value is treated as success.
        int count = HSqldbStorageManager.getInstance().insert(this.getTargetVolume(header), object);
        switch (count)
        {
            case -1:
                response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR,
                        res.getString("DNSERVER_241") + header.getTargetVolume());
                return response;
            case 0:
                response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT, res.getString("DNSERVER_405"));
                return response;
            default:
                // The response carries the id as the object holds it after insert, together with
                // the object itself.
                response.setReturnId(object.getId());
                response.setReturnObject(object);
                // After a User is created, the update hook runs with the create options placed in
                // an UpdateDNObjectRequest, so logic a subclass attaches to updates also runs for
                // new users.
                if (object instanceof User)
                {
                    UpdateDNObjectRequest updateRequest = new UpdateDNObjectRequest();
                    updateRequest.setUpdateOptions(request.getCreateOptions());
                    this.extraUpdateEachAfter(header, updateRequest, object);
                }

                // New security entries are added to their caches under the header's own volume,
                // not the volume from getTargetVolume.
                if(object instanceof UserFileSecurity){
                    UserFileSecurity ufs=(UserFileSecurity)object;
                    UserFileSecurityPool.getInstance().addUserFileSecurity(header.getTargetVolume(), ufs);
                }
                
                if(object instanceof GroupFileSecurity){
                    GroupFileSecurity gfs=(GroupFileSecurity)object;
                    GroupFileSecurityPool.getInstance().addGroupFileSecurity(header.getTargetVolume(), gfs);
                }
                
                // Extra properties are filled in before the object goes into the type's pool, so
                // cached objects match those a full load would give.
                if (this.autoRefreshPool() && object.fetchMetadata().getObjectPool() != null)
                {
                    object.fillExtraPropertiesAfter(this.getTargetVolume(header));
                    object.fetchMetadata().getObjectPool().putDNObject(this.getTargetVolume(header), object);
                }
                return response;
        }
    }
    
    /**
     * Subclasses return false to keep create, delete and update from touching object pools.
     */
    protected boolean autoRefreshPool()
    {
        return true;
    }
    
    /**
     * Default allows every create; subclasses override this to refuse, and creationNormalCheck
     * then reports a privilege error.
     */
    protected boolean hasCreatePermission(Header header, CreateDNObjectRequest request)
    {
        return true;
    }
    
    // ------------------Delete--------------------------------------------------------------
    
    protected Condition[] getExtraDeleteConditons(Header header, DeleteDNObjectRequest request)
    {
        // Subclasses return conditions here that delete passes to CommonFunc.getConditions
        // together with the request, which narrows the rows that are removed.
        return null;
    }
    
    protected boolean deletionNormalCheck(Header header, DeleteDNObjectRequest request, OperationResponse response)
    {
        // Same order as the create checks: null request, permission hook, then type range. Only
        // the first failure is recorded.
        if (request == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_406"));
            }
            return false;
        }
        if (!hasDeletePermission(header, request))
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_407"));
            }
            return false;
        }
        if (request.getDnObjectType() <= 0 || request.getDnObjectType() > METADATA_REPOSITRY.length
                || METADATA_REPOSITRY[request.getDnObjectType() - 1] == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NODELETOR,
                        res.getString("DNSERVER_408") + request.getDnObjectType());
            }
            return false;
        }
        return true;
    }
    
    /**
     * Called only in per-object mode, and only for a row whose delete actually removed something.
     */
    protected void extraDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object)
    {
        
    }
    
    protected boolean needDeleteEach()
    {
        // false means delete issues one bulk statement, and no per-object callbacks run.
        return false;
    }
    
    /**
     * After the checks pass, delete runs beforeDelete and extraDeleteBefore, removes rows in bulk
     * or one by one, and records the count. It reloads the type's pool if anything was removed,
     * and then runs extraDeleteAfter and afterDelete.
     */
    public OperationResponse delete(Header header, DeleteDNObjectRequest request, IPersonalizedOperation personOp)
    {
        OperationResponse response = new OperationResponse();
        // A default operation lets the callbacks below be called without null checks.
        if (personOp == null)
        {
            personOp = new BasePersonalizedOperation();
        }
        if (!this.deletionNormalCheck(header, request, response))
        {
            return response;
        }
        // The before-hooks run after validation but before any row is read or removed, so they see
        // the request exactly as sent.
        personOp.beforeDelete(header, request);
        this.extraDeleteBefore(header, request, response);
        // The pool comes from the request's type; if the type has none, the reload at the end is
        // skipped.
        IDNObjectPool pool = METADATA_REPOSITRY[request.getDnObjectType() - 1].getObjectPool();
        
        Condition[] extraConds = this.getExtraDeleteConditons(header, request);
        
        int count = 0;
        if (this.needDeleteEach())
        {
            // Per-object mode first reads every matching row, so each one can be passed to the
            // callbacks and then deleted by its id.
            List list = HSqldbStorageManager.getInstance().search(this.getTargetVolume(header),
                    METADATA_REPOSITRY[request.getDnObjectType() - 1], CommonFunc.getConditions(request, extraConds));
            // One condition array is reused for every row; setMatch replaces the id each time, so
            // each delete targets a single id.
            Condition[] conds = new Condition[] { new Condition("id", "") };
            for (int i = 0; i < list.size(); i++)
            {
                DNObject delObj = (DNObject) list.get(i);
                conds[0].setMatch(delObj.getId());
                Object beforeResult = personOp.beforeDeleteEach(header, request, delObj);
                // 非空结果表示跳过该对象的删除
                if (beforeResult != null)
                {
                    continue;
                }
                int deleteReturn = HSqldbStorageManager.getInstance().delete(this.getTargetVolume(header),
                        METADATA_REPOSITRY[request.getDnObjectType() - 1], conds);
                // The count adds up the rows actually removed. Rows skipped by beforeDeleteEach
                // add nothing and get no after-callbacks.
                count += deleteReturn;
                if (deleteReturn > 0)
                {
                    personOp.afterDeleteEach(header, request, delObj);
                    this.extraDeleteEach(header, request, delObj);
                }
            }
        }
        else
        {
            // In bulk mode the count is whatever the storage delete returns for the combined
            // conditions.
            count = HSqldbStorageManager.getInstance().delete(this.getTargetVolume(header),
                    METADATA_REPOSITRY[request.getDnObjectType() - 1],
                    CommonFunc.getConditions(request, extraConds));
        }
        
        response.setOperateCount(count);
        // After any deletion the whole pool for the volume is reloaded with fillAll, instead of
        // individual entries being removed.
        if (count > 0 && this.autoRefreshPool() && pool != null)
        {
            pool.fillAll(this.getTargetVolume(header));
        }
        // The after-hooks run even when nothing was deleted, and they can read the count from the
        // response.
        this.extraDeleteAfter(header, request, response);
        personOp.afterDelete(header, request, response);
        return response;
    }
    
    public void extraDeleteBefore(Header header, DeleteDNObjectRequest request, OperationResponse response)
    {
        
    }
    
    public void extraDeleteAfter(Header header, DeleteDNObjectRequest request, OperationResponse response)
    {
        
    }
    
    protected boolean hasDeletePermission(Header header, DeleteDNObjectRequest request)
    {
        return true;
    }
    
    // ------------------Select--------------------------------------------------------------
    
    protected Condition[] getExtraSelectConditons(Header header, SelectDNObjectsRequest request)
    {
        // Subclasses return conditions here that select passes to CommonFunc.getConditions
        // together with the request's own conditions.
        return null;
    }
    
    /**
     * Receives the raw result list before it is copied into the typed array, so a subclass can
     * change its contents.
     */
    protected void extraSelectAfter(Header header, SelectDNObjectsRequest request, List list)
    {
        
    }
    
    /**
     * Every storage search, insert, update and delete uses this volume. Pool calls that read
     * header.getTargetVolume() directly do not follow an override.
     */
    protected String getTargetVolume(Header header)
    {
        return header.getTargetVolume();
    }
    
    protected boolean selectNoramlCheck(Header header, SelectDNObjectsRequest request,
            SelectDNObjectsResponse response)
    {
        
        // Same checks and messages that select runs inline: null request, permission hook, then
        // type range.
        if (request == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_411"));
            }
            return false;
        }
        if (!this.hasSelectPermission(header, request))
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_412"));
            }
            return false;
        }
        if (request.getDnObjectType() <= 0 || request.getDnObjectType() > METADATA_REPOSITRY.length
                || METADATA_REPOSITRY[request.getDnObjectType() - 1] == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOSELECTOR,
                        res.getString("DNSERVER_413") + request.getDnObjectType());
            }
            return false;
        }
        return true;
    }
    
    /**
     * select runs the request checks, may add a default sort, searches one page with the request's
     * properties and sorts, and registers file results in FilePropertyPool. It then runs the
     * subclass hook and returns the objects as an array of the type's class, together with the
     * total count.
     */
    public SelectDNObjectsResponse select(Header header, SelectDNObjectsRequest request,
            IPersonalizedOperation personOp)
    {
        SelectDNObjectsResponse response = new SelectDNObjectsResponse();
        if (personOp == null)
        {
            personOp = new BasePersonalizedOperation();
        }
        //检测request是是否为null并检测权限
        if (request == null)
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_411"));
            return response;
        }
        if (!this.hasSelectPermission(header, request))
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_412"));
            return response;
        }
        if (request.getDnObjectType() <= 0 || request.getDnObjectType() > METADATA_REPOSITRY.length
                || METADATA_REPOSITRY[request.getDnObjectType() - 1] == null)
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOSELECTOR,
                    res.getString("DNSERVER_413") + request.getDnObjectType());
            return response;
        }
        
        // 未指定排序时按ID排序（用户ID为dn_sys_sa、GUID等字符串，不能转为数值）
        if (Config.KNOWLEDGE_DB_TYPE == 0 && request.getDnObjectType() == Const.ID_USER && ArrayUtils.isEmpty(request.getSorts())) {
            // The default sort is written into the caller's request, so the request keeps it after
            // this call returns.
            Sort sort = new Sort();
            sort.setPropertyName("ID");
            sort.setSortType(1);
            request.setSorts(new Sort[] { sort });
        }
        
        Condition[] extraConds = this.getExtraSelectConditons(header, request);
        // Paging and the total-count flag come straight from the request. Conditions combine the
        // request with any extra select conditions.
        SearchResult result = HSqldbStorageManager.getInstance().search(this.getTargetVolume(header),
                METADATA_REPOSITRY[request.getDnObjectType() - 1],
                CommonFunc.getConditions(request, extraConds), request.getPropertys(),
                request.getSorts(), 0L, false, request.getPage(), request.getPageSize(), request.isFetchTotalCount());
        List list = result.getObjs();
        if (list != null)
        {
            int length = list.size();
            for (int i = 0; i < length; i++)
            {
                // Each FileProperty in the result is registered with FilePropertyPool under the
                // header's volume before the list is returned.
                if (list.get(i) instanceof FileProperty)
                {
                    FilePropertyPool.getInstance().createFile(header.getTargetVolume(),
                            (FileProperty) list.get(i));
                }
            }
        }
        this.extraSelectAfter(header, request, list);
        // The empty array's runtime component type is the metadata's DNObject class, so toArray
        // returns an array of that exact class and the cast to DNObject[] holds.
        Object[] objs = (Object[]) Array.newInstance(METADATA_REPOSITRY[request.getDnObjectType() - 1]
                .getDNObjectClass(), 0);
        response.setItems((DNObject[]) list.toArray(objs));
        // The total count is whatever the search reported; it depends on the request's
        // fetchTotalCount flag.
        response.setTotalCount(result.getTotalCount());
        return response;
    }
    

    protected boolean hasSelectPermission(Header header, SelectDNObjectsRequest request)
    {
        // Default allows every select; subclasses override this to refuse with a privilege error.
        return true;
    }
    
    // -----------------------Update---------------------------------------------------------
    
    protected Condition[] getExtraUpdateConditons(Header header, UpdateDNObjectRequest request)
    {
        // Subclasses return conditions here that update uses both in its target search and in the
        // bulk update.
        return null;
    }
    
    protected void extraUpdateEachBefore(Header header, UpdateDNObjectRequest request, DNObject object)
    {
        
    }
    
    /**
     * Also called by create after a User is inserted, with the create options carried in an
     * UpdateDNObjectRequest.
     */
    protected void extraUpdateEachAfter(Header header, UpdateDNObjectRequest request, DNObject object)
    {
        
    }
    
    protected boolean needUpdateEach()
    {
        // false means one bulk update, and no per-object callbacks or re-reads run.
        return false;
    }
    
    /**
     * update validates the request and finds the target rows. It then runs the name check and the
     * uniqueness check against those rows, applies the attributes in bulk or row by row, refreshes
     * the pools and security caches, and finally runs extraUpdateAfter.
     */
    public OperationResponse update(Header header, UpdateDNObjectRequest request, IPersonalizedOperation personOp)
    {
        OperationResponse response = new OperationResponse();
        if (!this.updateNormalCheck(header, request, response))
        {
            return response;
        }
        // The attributes object carries the new values. It is also the subject of the name and
        // uniqueness checks.
        DNObject object = request.getAttributes();
        boolean isFilePropertyObject = object.fetchMetadata() instanceof FilePropertyMetadata;
        if (isFilePropertyObject && (object.getName() == null || object.getName().trim().length() <= 0))
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1948"));
            return response;
        }
        Condition[] extraConds = this.getExtraUpdateConditons(header, request);
        // The target rows are read before anything changes. They feed the name check, the
        // uniqueness fallback values and the per-row loop.
        List list = HSqldbStorageManager.getInstance().search(this.getTargetVolume(header),
                METADATA_REPOSITRY[request.getDnObjectType() - 1],
                CommonFunc.getConditions(request, extraConds));
        
        boolean isNameIdentical = object != null && object.getName() != null && this.nameIsIdentical();
        if (isFilePropertyObject || isNameIdentical)
        {
            // Setting one name on several target rows at once is rejected, because they would all
            // end up sharing it.
            if (list.size() > 1)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_418"));
                return response;
            }
            else
            {
                if (list.size() == 1)
                {
                    // Searches for rows already carrying the new name. For example, with target A
                    // and the name held by B the update fails, while a name held only by A itself
                    // passes.
                    List other = HSqldbStorageManager.getInstance().search(this.getTargetVolume(header),
                            METADATA_REPOSITRY[request.getDnObjectType() - 1],
                            new Condition[] { new Condition("name", object.getName()) });
                    if (other.size() > 2
                            || (other.size() == 1 && !((DNObject) other.get(0)).getId().equals(
                                    ((DNObject) list.get(0)).getId())))
                    {
                        response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_420"));
                        return response;
                    }
                }
            }
        }
        // The target rows are passed as stored rows, so unique fields the attributes leave null
        // are checked with each row's stored value.
        if(!this.objectUniqueFieldsCheck(header, object, list, request, response)){
            return response;
        }
        IDNObjectPool pool = METADATA_REPOSITRY[request.getDnObjectType() - 1].getObjectPool();
        int count = 0;
        if (this.needUpdateEach())
        {
            // One id condition is reused, and setMatch points it at each target row in turn.
            Condition[] conds = new Condition[] { new Condition("id", "") };
            for (int i = 0; i < list.size(); i++)
            {
                // The subclass hook runs before the personalized callback for each row, and both
                // see the row as stored before the update.
                this.extraUpdateEachBefore(header, request, (DNObject) list.get(i));
                personOp.beforeUpdateEach(header, request, (DNObject) list.get(i));
                conds[0].setMatch(((DNObject) list.get(i)).getId());
                int updateReturn = 0;
                if (object != null)
                {
                    // The same attributes are applied to every target row, each matched by its own
                    // id.
                    updateReturn = HSqldbStorageManager.getInstance().update(this.getTargetVolume(header), object,
                            conds);
                }
                
                count += updateReturn;
                
                if (updateReturn > 0)
                {
                    // The row is read again after the update, so the after-callbacks and the pool
                    // get the complete stored object rather than the partial attributes.
                    List newObjList = HSqldbStorageManager.getInstance().search(this.getTargetVolume(header),
                            METADATA_REPOSITRY[request.getDnObjectType() - 1], conds);
                    if (newObjList.size() > 0)
                    {
                        personOp.afterUpdateEach(header, request, new Object[] { newObjList.get(0) });
                        this.extraUpdateEachAfter(header, request, (DNObject) newObjList.get(0));
                        if (this.autoRefreshPool() && pool != null)
                        {
                            pool.update(this.getTargetVolume(header), (DNObject) newObjList.get(0));
                        }
                    }
                }
            }
        }
        else
        {
            if (object != null)
            {
                // In bulk mode the pool is updated with the attributes object itself, not with
                // rows read back after the update.
                count = HSqldbStorageManager.getInstance().update(this.getTargetVolume(header), object,
                        CommonFunc.getConditions(request, extraConds));
                if (count > 0 && this.autoRefreshPool() && pool != null)
                {
                    pool.update(this.getTargetVolume(header), object);
                }
            }
        }
        response.setOperateCount(count);
        // The security caches are updated from the attributes, keyed by user or group id and file
        // id, under the header's own volume.
        if (object instanceof UserFileSecurity)
        {
            UserFileSecurity ufs = (UserFileSecurity) object;
            UserFileSecurityPool.getInstance().updateUserFileSecurity(header.getTargetVolume(), ufs.getUserId(),
                    ufs.getFileId(), ufs);
        }
        if (object instanceof GroupFileSecurity)
        {
            GroupFileSecurity ufs = (GroupFileSecurity) object;
            GroupFileSecurityPool.getInstance().updateGroupFileSecurity(header.getTargetVolume(), ufs.getGroupId(),
                    ufs.getFileId(), ufs);
        }
        this.extraUpdateAfter(header, request, response);

        return response;
    }
    
    public void extraUpdateAfter(Header header, UpdateDNObjectRequest request, OperationResponse response)
    {
        
    }
    
    protected boolean updateNormalCheck(Header header, UpdateDNObjectRequest request, OperationResponse response)
    {
        // Same check order as the other operations, plus a final check that attributes are
        // present; only the first failure is recorded.
        if (request == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_414"));
            }
            return false;
        }
        
        if (!this.hasUpdatePermission(header, request))
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
            }
            return false;
        }
        
        if (request.getDnObjectType() <= 0 || request.getDnObjectType() > METADATA_REPOSITRY.length
                || METADATA_REPOSITRY[request.getDnObjectType() - 1] == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOUPDATOR,
                        res.getString("DNSERVER_416") + request.getDnObjectType());
            }
            return false;
        }
        if (request.getAttributes() == null)
        {
            if (response != null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_417"));
            }
            return false;
        }
        return true;
    }
    
    protected boolean nameIsIdentical()
    {
        // true means names must be unique within a type on create and update. Subclasses return
        // false to allow duplicate names, though file properties are still checked.
        return true;
    }
    
    protected boolean hasUpdatePermission(Header header, UpdateDNObjectRequest request)
    {
        // Default allows every update; subclasses override this to refuse with a privilege error.
        return true;
    }
    
    
}
