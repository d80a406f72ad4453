/*
 * Wraps one metadata object and derives from its field definitions the field-name lists a volume
 * transfer uses: ordinary columns, and binary columns that are handled separately. Every public
 * query except getFieldByName first goes through hasTable, so a missing metadata object or a blank
 * table name yields null, -1, false or an empty array instead of an exception. The two
 * ordinary-field methods share one filter chain. They differ only in which object type drops which
 * key fields, and in which identifier column is removed after the loop.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class VolumeDTSMetaTable {
    private AbstractMetadata metadata=null;
    public VolumeDTSMetaTable(AbstractMetadata metadata){
        this.metadata=metadata;
    }
    public VolumeDTSMetaTable(){
        
    }
    public void setMetadata(AbstractMetadata table){
        this.metadata=table;
    }
    public AbstractMetadata getMetadata(){
        return this.metadata;
    }
    /**
     * A table counts as present only when metadata is set and its table name is non-blank, so an
     * empty or whitespace-only name is treated the same as no metadata.
     */
    protected boolean hasTable(){
        if (this.metadata==null){
            return false;
        }
        return !StringUtils.isBlank(this.metadata.getTableName());
    }
    public String getTableName(){
        if (!hasTable()){
            return null;
        }
        return this.metadata.getTableName();
    }
    public String getOriginalTableName(){
        if (!hasTable()){
            return null;
        }
        return this.metadata.getOriginalTableName();
    }
    
    /**
     * -1 marks no table; otherwise this is the metadata's getIdentify value, which the field
     * filters below compare with the object-type constants.
     */
    public int getObjectType(){
        if (!hasTable()){
            return -1;
        }
        return this.metadata.getIdentify();
    }
    public boolean isNeedVolumeIdentifier(){
        if (!hasTable()){
            return false;
        }
        return this.metadata.isNeedVolumeIdentifier();
    }
    /**
     * Walks all fields in metadata order and drops null or unnamed entries, fields of type 10, the
     * id field of the volume object type, and any field for which the SQL action finds no database
     * type for its type and length; the survivors keep their original order.
     */
    public String[] getDTSFieldNames(){
        if (!hasTable()){
            return new String[0];
        }
        if (this.metadata.getAllFields()==null||this.metadata.getAllFields().size()<=0){
            return new String[0];
        }
        // The SQL action is fetched once here and reused for every field's type check in the loop.
        ConstructSQLBaseAction localAction=ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
        DNFieldDef fieldDef=null;
        List list=new ArrayList();
        for (int i=0;i<this.metadata.getAllFields().size();i++){
            fieldDef=(DNFieldDef) this.metadata.getAllFields().get(i);
            if (fieldDef==null||StringUtils.isBlank(fieldDef.getFieldName())){
                continue;
            }
            //binary fields are handled separately
            if (fieldDef.getFieldType()==10){
                continue;
            }
            //object type 27 skips its id field
            if (this.getObjectType()==Const.ID_VOLUME&&fieldDef.getFieldName().equalsIgnoreCase("id")){
                continue;
            }
            //skip fields without a database type
            if (localAction.changeToDBType(fieldDef.getFieldType(),fieldDef.getLength())==null){
                continue;
            }
            list.add(fieldDef.getFieldName());
        }
        // List.remove drops only the first element that equals volumeId with exact case, so a
        // field spelled differently, such as VOLUMEID, stays in the result.
        if (this.isNeedVolumeIdentifier()){
            list.remove("volumeId");
        }
        return (String[]) list.toArray(new String[0]);
    }
    
    /**
     * Same filter chain as getDTSFieldNames, except that the tenant object type drops both id and
     * userId, compared case-insensitively; when the metadata needs a volume identifier, tenantId
     * is removed instead of volumeId.
     */
    public String[] getTenantDTSFieldNames(){
        if (!hasTable()){
            return new String[0];
        }
        if (this.metadata.getAllFields()==null||this.metadata.getAllFields().size()<=0){
            return new String[0];
        }
        ConstructSQLBaseAction localAction=ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
        DNFieldDef fieldDef=null;
        List list=new ArrayList();
        for (int i=0;i<this.metadata.getAllFields().size();i++){
            fieldDef=(DNFieldDef) this.metadata.getAllFields().get(i);
            if (fieldDef==null||StringUtils.isBlank(fieldDef.getFieldName())){
                continue;
            }
            //binary fields are handled separately
            if (fieldDef.getFieldType()==10){
                continue;
            }
            //object type 110 skips its id and userId fields
            if (this.getObjectType()==Const.ID_TENANT&&(fieldDef.getFieldName().equalsIgnoreCase("id")||fieldDef.getFieldName().equalsIgnoreCase("userId"))){
                continue;
            }
            //skip fields without a database type
            if (localAction.changeToDBType(fieldDef.getFieldType(),fieldDef.getLength())==null){
                continue;
            }
            list.add(fieldDef.getFieldName());
        }
        if (this.isNeedVolumeIdentifier()){
            list.remove("tenantId");
        }
        return (String[]) list.toArray(new String[0]);
    }

    
    /**
     * Goes straight to the metadata without the hasTable check, so metadata must have been set
     * before this is called.
     */
    public DNFieldDef getFieldByName(String name){
        return this.metadata.getFieldDefByFieldName(name);
    }
    
    /**
     * Unlike the ordinary lists, this keeps only named fields of type 10 and does no database-type
     * check; when fetchBinaryFieldStatus returns 1 it returns an empty array before looking at any
     * field.
     */
    public String[] getBinaryFieldNames(){
        if (!hasTable()){
            return new String[0];
        }
        if (this.metadata.getAllFields()==null||this.metadata.getAllFields().size()<=0){
            return new String[0];
        }
        if (this.metadata.fetchBinaryFieldStatus()==1){
            return new String[0];
        }
        
        
        DNFieldDef fieldDef=null;
        List list=new ArrayList();
        for (int i=0;i<this.metadata.getAllFields().size();i++){
            fieldDef=(DNFieldDef) this.metadata.getAllFields().get(i);
            if (fieldDef==null||StringUtils.isBlank(fieldDef.getFieldName())){
                continue;
            }
            //only binary fields
            if (fieldDef.getFieldType()!=10){
                continue;
            }
            list.add(fieldDef.getFieldName());
        }
        return (String[]) list.toArray(new String[0]);
    }
    
    
    
    
    
}
