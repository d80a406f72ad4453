/*
 * Adds nothing to SelectDNObjectsRequest; only the type itself differs.
 */
package com.valrerio.knowledge.request;

public class DeleteDNObjectRequest extends SelectDNObjectsRequest {
}
