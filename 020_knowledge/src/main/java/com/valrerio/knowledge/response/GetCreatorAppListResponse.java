package com.valrerio.knowledge.response;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.knowledge.object.DNObject;

import edu.emory.mathcs.backport.java.util.Collections;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Volumes are created through the named dynamic factory, so elements may be any DNObject subclass.
 */
public class GetCreatorAppListResponse extends BaseResponse {

	private static final long serialVersionUID = -3716966552981637187L;
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@DynamicElement(isMultiple = true, factoryName = "__dn_DNObjectConfig")
	private ArrayList<IConfigCreator<DNObject>> volumes;
	
	public void setVolumes(DNObject[] volumes){
		if (this.volumes == null){
			this.volumes = new ArrayList<IConfigCreator<DNObject>>();
		} else {
			this.volumes.clear();
		}
		// Passing null for volumes makes Collections.addAll throw a NullPointerException after the
		// list has been cleared.
		Collections.addAll(this.volumes, volumes);
	}
	
	public DNObject[] getVolumes(){
		if (this.volumes == null || this.volumes.size() == 0) 
			return null;
		// The array type comes from the first element, so storing a later element of a different
		// class fails with ArrayStoreException.
		DNObject[] os = (DNObject[])Array.newInstance(this.volumes.get(0).getClass(), 0);
		return this.volumes.toArray(os);
	}

	

	
}
