/*
 * Data dictionary hooks that do nothing after a create. After an update they hand off to the
 * shared onExtraUpdateAfter_4XMLReaderWriterBaseObject routine, with the pre-update name already
 * captured by the inherited beforeUpdate.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;

/**
 * 数据字典对象（DataDictionaryObject）修改回调处理类
 *
 */

public class DataDictionaryObjectExtra extends PersonalizedOperation {

    /**
     * The empty override keeps the parent's afterCreate from running for this type.
     */
    @Override
    public void afterCreate(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response) {}

    @Override
    public void afterUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
        // Passes all three arguments through unchanged to the inherited routine.
        onExtraUpdateAfter_4XMLReaderWriterBaseObject(header, request, response);
    }

}
