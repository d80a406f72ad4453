/*
 * Request type that adds no fields or behaviour; everything comes from BaseRequest.
 */
package com.valrerio.knowledge.request;

public class BackupDataRequest extends BaseRequest{
}
