/*
 * Declares no members, so it has exactly the fields and methods of DTSOperationBasedTypeRequest.
 */
package com.valrerio.knowledge.request;

public class TenantDTSGetProgressRequest extends DTSOperationBasedTypeRequest{ 


}
