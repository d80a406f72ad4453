/*
 * A user application list kept as an annotated ArrayList of Volume. putVolumes shares a caller's
 * list directly, while getVolumes and setVolumes convert to and from arrays.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.Volume;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;

public class GetUserAppListResponse extends BaseResponse {

	private static final long serialVersionUID = -8718085963958731688L;
	@SimpleElement(isMultiple = true, objectType = Volume.class, namingRule = NamingRule.Camel)
	private ArrayList<Volume> volumes;

	/**
	 * Unlike the organisation responses, an empty list gives a zero-length array here; only a list
	 * that was never set gives null.
	 */
	public Volume[] getVolumes()
	{
		if (volumes != null){
			return volumes.toArray(new Volume[0]);
		}
		return null;
	}

	/**
	 * Clears and refills the current list, so a list passed earlier to putVolumes is changed in
	 * place.
	 */
	public void setVolumes(Volume[] volumes)
	{
		if (this.volumes == null)
		{
			this.volumes = new ArrayList<Volume>();
		} else {
			this.volumes.clear();
		}
		
		// Passing null for volumes leaves the list empty.
		if (volumes != null)
		{
			Collections.addAll(this.volumes, volumes);
		}
	}
	public void putVolumes(ArrayList<Volume> volumes)
	{
		this.volumes=volumes;
	}
}
