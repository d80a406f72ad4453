/*
 * Request to create one DNObject, with flags for duplicate and unique-field handling and optional
 * createOptions. For each unique-field name, callers can add extra Conditions and a
 * DNUniqueAdaptor. Both maps are built lazily by the add methods and read back through the fetch
 * methods.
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
import java.util.ResourceBundle;

public class CreateDNObjectRequest extends BaseRequest implements UniqueDnObjectCheckRequest {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private DNObject object;
	private boolean ignoreDup;
	
	private DNParameter[] createOptions;
	
	private boolean ignoreUniqueFields;
	
	/**
	 * Null until the first addExtraUniqueCondition call that carries conditions, so
	 * fetchExtraUniqueConditions can return null.
	 */
	private Map<String, List<Condition>> extraUniqueConditions;
	private Map<String, DNUniqueAdaptor> tipAdaptor;
	
	public Map<String, List<Condition>> fetchExtraUniqueConditions() {
		return this.extraUniqueConditions;
	}
	
	/**
	 * A null or empty varargs call returns at once and creates no map. Otherwise conditions are
	 * appended to the list for that name: add("code", c1) then add("code", c2, c3) leaves [c1, c2,
	 * c3]. Duplicates are kept.
	 */
	public void addExtraUniqueCondition(String uniqueFieldsName, Condition ... conditions) {
		if (conditions == null || conditions.length == 0) {
			return;
		}
		
		if (this.extraUniqueConditions == null) {
			this.extraUniqueConditions = new HashMap<String, List<Condition>>();
		}
		
		List<Condition> extraConditions = null;
		if (this.extraUniqueConditions.get(uniqueFieldsName) == null) {
			extraConditions = new ArrayList<Condition>();
		} else {
			extraConditions = this.extraUniqueConditions.get(uniqueFieldsName);
		}

		// Appends in argument order.
		Collections.addAll(extraConditions, conditions);
		
		// Stores a newly made list; for an existing list it puts back the same reference.
		this.extraUniqueConditions.put(uniqueFieldsName, extraConditions);
		
	}
	
	public boolean isIgnoreUniqueFields() {
		return ignoreUniqueFields;
	}

	public void setIgnoreUniqueFields(boolean ignoreUniqueFields) {
		this.ignoreUniqueFields = ignoreUniqueFields;
	}

	public boolean isIgnoreDup() {
		return ignoreDup;
	}

	public void setObject(DNObject value) {
		this.object = value;
	}

	public void setIgnoreDup(boolean b) {
		this.ignoreDup = b;
	}

	public DNObject getObject() {
		return object;
	}

	/**
	 * Prints only object and ignoreDup; the dashed separator follows ignoreDup's value with no
	 * newline in between.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nobject=").append(this.object);
		sb.append("\nignoreDup=").append(this.ignoreDup);
		sb.append("----------------------\n");
		return sb.toString();
	}

	
	public DNParameter[] getCreateOptions() {
		return createOptions;
	}

	public void setCreateOptions(DNParameter[] createOptions) {
		this.createOptions = createOptions;
	}

	/**
	 * Null until addTipAdaptor has been called once.
	 */
	public Map<String, DNUniqueAdaptor> fetchUniqueTipAdaptor() {
		return tipAdaptor;
	}

	/**
	 * A second adaptor for the same name replaces the first.
	 */
	public void addTipAdaptor(String uniqueName, DNUniqueAdaptor adaptor) {
		if (this.tipAdaptor == null) {
			this.tipAdaptor = new HashMap<String, DNUniqueAdaptor>();
		}
		
		this.tipAdaptor.put(uniqueName, adaptor);
	}
}
