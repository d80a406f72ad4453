/*
 * Adds no members; all state comes from DTSOperationBasedIdentityRequest.
 */
package com.valrerio.knowledge.request;

public class DTSGetProgressRequest extends DTSOperationBasedIdentityRequest{
}
