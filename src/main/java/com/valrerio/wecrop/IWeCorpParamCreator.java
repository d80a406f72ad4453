/*
 * Builds the WeCorpParam for a tenant id; WeCorpConfiguration.getParam delegates to it.
 */
package com.valrerio.wecrop;

public interface IWeCorpParamCreator {

	WeCorpParam create(String tenantId);
}
