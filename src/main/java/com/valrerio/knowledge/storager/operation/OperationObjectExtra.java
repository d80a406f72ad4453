/*
 * Operation-object hooks that skip post-create work and, after an update, hand off to the shared
 * onExtraUpdateAfter_4XMLReaderWriterBaseObject routine. The pre-update name is captured by the
 * inherited PersonalizedOperation.beforeUpdate.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;

public class OperationObjectExtra extends PersonalizedOperation {

    /**
     * The empty override stops the parent's afterCreate from running for this type.
     */
    @Override
    public void afterCreate(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response) {}

    @Override
    public void afterUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
        super.onExtraUpdateAfter_4XMLReaderWriterBaseObject(header, request, response);
    }

}
