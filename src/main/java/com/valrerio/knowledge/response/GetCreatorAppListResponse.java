/*
 * Holds a list of applications as DNObject items in a list typed for the core config-creator
 * factory. The setter and getter convert this list to and from arrays.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.knowledge.object.DNObject;

import edu.emory.mathcs.backport.java.util.Collections;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class GetCreatorAppListResponse extends BaseResponse {

	private static final long serialVersionUID = -3716966552981637187L;
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@DynamicElement(isMultiple = true, factoryName = "__dn_DNObjectConfig")
	private ArrayList<IConfigCreator<DNObject>> volumes;
	
	/**
	 * The backport Collections.addAll is raw, so DNObject elements enter the IConfigCreator list
	 * without any cast or type check.
	 */
	public void setVolumes(DNObject[] volumes){
		if (this.volumes == null){
			this.volumes = new ArrayList<IConfigCreator<DNObject>>();
		} else {
			this.volumes.clear();
		}
		// Passing null for volumes leaves the list empty.
		if (volumes != null)
			Collections.addAll(this.volumes, volumes);
	}
	
	public DNObject[] getVolumes(){
		if (this.volumes == null || this.volumes.size() == 0) 
			return null;
		// The array type comes from the first element, or is DNObject when the elements differ in
		// class.
		Class<?> type = this.volumes.get(0).getClass();
		for (Object v : this.volumes) {
			if (v != null && v.getClass() != type) {
				type = DNObject.class;
				break;
			}
		}
		// Two items of the same subclass give an array of that subclass; items of two different
		// subclasses give a DNObject[]. Null entries are skipped by the class check but are still
		// copied into the array.
		DNObject[] os = (DNObject[])Array.newInstance(type, 0);
		return this.volumes.toArray(os);
	}

	

	
}
