/*
 * Holds a named uniqueness definition: a list of DNFieldDef fields, optional extra Condition
 * filters and a tip text, with the stored name always prefixed by unique_. The add methods create
 * the lists on first use when none was supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DNUniqueFieldsDef {
	public static final String UNIQUE_FIELDS_FIRST_PART = "unique_";
	private String uniqueName;
	private List<DNFieldDef> uniqueFields;
	private List<Condition> extraConditions;
	private String notFitTip;
	
	public DNUniqueFieldsDef(String uniqueName){
		// Example: "code" is stored as "unique_code", and passing getUniqueName back into
		// setUniqueName would give "unique_unique_code".
		this.uniqueName = UNIQUE_FIELDS_FIRST_PART + uniqueName;
	}
	public DNUniqueFieldsDef(String uniqueName, List<DNFieldDef> uniqueFields){
		this.uniqueName = UNIQUE_FIELDS_FIRST_PART + uniqueName;
		this.uniqueFields = uniqueFields;
	}
	
	public DNUniqueFieldsDef(String uniqueName, List<DNFieldDef> uniqueFields, List<Condition> extraConditions){
		this.uniqueName = UNIQUE_FIELDS_FIRST_PART + uniqueName;
		this.uniqueFields = uniqueFields;
		this.extraConditions = extraConditions;
	}

	public void addDNField(DNFieldDef field) {
		// A list passed to a constructor or to setUniqueFields is kept by reference, so adding
		// here also changes the caller's list.
		if (this.uniqueFields == null) {
			this.uniqueFields = new ArrayList<DNFieldDef>();
		}
		this.uniqueFields.add(field);
	}
	
	/**
	 * Always true in this class, enabling the definition for every object.
	 */
	public boolean isUniqueEnable(DNObject obj){
		return true;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = UNIQUE_FIELDS_FIRST_PART + uniqueName;
	}

	public List<DNFieldDef> getUniqueFields() {
		return uniqueFields;
	}

	public void setUniqueFields(List<DNFieldDef> uniqueFields) {
		this.uniqueFields = uniqueFields;
	}

	public List<Condition> getExtraConditions() {
		return extraConditions;
	}

	public void setExtraConditions(List<Condition> extraConditions) {
		this.extraConditions = extraConditions;
	}
	
	public void addExtraConditions(Condition ... conditions){
		if(extraConditions==null)extraConditions = new ArrayList<Condition>();
		Collections.addAll(extraConditions, conditions);
	}

	public String getNotFitTip() {
		return notFitTip;
	}

	public void setNotFitTip(String notFitTip) {
		this.notFitTip = notFitTip;
	}

}
