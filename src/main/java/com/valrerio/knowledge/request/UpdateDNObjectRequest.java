/*
 * Extends the selection request with new attribute values and update options for the objects it
 * selects, and implements UniqueDnObjectCheckRequest. Extra unique conditions and tip adaptors
 * build up in maps created on the first add, so both fetch methods return null until something has
 * been added. toString appends attributes and options after the parent's dump.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNUniqueAdaptor;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateDNObjectRequest extends SelectDNObjectsRequest implements UniqueDnObjectCheckRequest{
	private DNObject attributes;
	private DNParameter[] updateOptions;
	private boolean ignoreUniqueFields;
	private Map<String, List<Condition>> extraUniqueConditions;
	private Map<String,DNUniqueAdaptor> tipAdaptor;
	public Map<String, List<Condition>> fetchExtraUniqueConditions(){
		return extraUniqueConditions;
	}
	/**
	 * Appends conditions to the list kept under uniqueFieldsName, creating the map and the list on
	 * first use; a null or empty array returns early and creates nothing. Calling it with "code",
	 * c1 and then "code", c2, c3 leaves "code" mapped to [c1, c2, c3], and duplicates are kept.
	 */
	public void addExtraUniqueCondition(String uniqueFieldsName,Condition... conditions){
		if(conditions==null||conditions.length==0){
			return;
		}
		if(extraUniqueConditions==null){
			extraUniqueConditions=new HashMap<String, List<Condition>>();
		}
		List<Condition> extraConditions=null;
		if(extraUniqueConditions.get(uniqueFieldsName)==null){
			extraConditions=new ArrayList<Condition>();
		}else{
			extraConditions=extraUniqueConditions.get(uniqueFieldsName);
		}
		Collections.addAll(extraConditions, conditions);
		extraUniqueConditions.put(uniqueFieldsName, extraConditions);
	}
	public boolean isIgnoreUniqueFields() {
		return ignoreUniqueFields;
	}
	public void setIgnoreUniqueFields(boolean ignoreUniqueFields) {
		this.ignoreUniqueFields = ignoreUniqueFields;
	}
    public DNObject getAttributes() {
            return attributes;
    }

    public void setUpdateOptions(DNParameter[] updateOptions) {
        this.updateOptions = updateOptions;
    }

	public void setAttributes(DNObject attributes) {
		this.attributes = attributes;
	}

	public DNParameter[] getUpdateOptions() {
		return updateOptions;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nattributes=").append(this.attributes);
		sb.append("\nupdateOptions=");
		if (this.updateOptions != null) {
			for (int i = 0; i < this.updateOptions.length; i++) {
				sb.append(this.updateOptions[i]).append("; ");
			}
		} else {
			sb.append(this.updateOptions);
		}
		sb.append("----------------------\n");
		return sb.toString();
	}
	public Map<String, DNUniqueAdaptor> fetchUniqueTipAdaptor() {
		return tipAdaptor;
	}
	public void addTipAdaptor(String uniqueName,DNUniqueAdaptor adaptor){
		// The map is created on the first add; a second adaptor for the same uniqueName replaces
		// the first.
		if(this.tipAdaptor==null){
			this.tipAdaptor=new HashMap<String, DNUniqueAdaptor>();
		}
		this.tipAdaptor.put(uniqueName, adaptor);
	}

	
}
