/*
 * Base for several handlers: before an update, it looks up the targeted object and stores its
 * current name in the inherited fileNameBeforeOperation field. After-update hooks such as
 * FilePropertyExtra.afterUpdate compare the new name against it to detect a rename.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.Const;

public class PersonalizedOperation extends BasePersonalizedOperation {

    @Override
    public void beforeUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
        // The update request itself is passed as the select query.
        SelectDNObjectsResponse selRes = DNServer.getService()
                .selectDNObjects(header, request);
        if (selRes.getError().getErrorType() == Const.ERRORTYPE_NOERROR
                && selRes.getItems() != null && selRes.getItems().length > 0 && selRes.getItems()[0] != null) {
            // Only the first item's name is kept, and only on a no-error result with a non-null
            // first item. Otherwise the field keeps whatever value it held before.
            fileNameBeforeOperation = selRes.getItems()[0].getName();
        }
    }

}
