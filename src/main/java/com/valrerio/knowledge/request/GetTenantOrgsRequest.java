/*
 * Adds only a serialVersionUID to SelectDNObjectsRequest.
 */
package com.valrerio.knowledge.request;

public class GetTenantOrgsRequest extends SelectDNObjectsRequest{
	private static final long serialVersionUID = -9113512617745475171L;

	
}
