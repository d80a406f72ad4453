/*
 * A BaseResponse subclass carrying an array of DNObject items, stored and returned as the same
 * array reference without copying.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.DNObject;

public class SelectRelationsResponse extends BaseResponse {

	private static final long serialVersionUID = -190920995259026684L;
	
	private DNObject[] items;

	public DNObject[] getItems() {
		return items;
	}

	public void setItems(DNObject[] items) {
		this.items = items;
	}

}
