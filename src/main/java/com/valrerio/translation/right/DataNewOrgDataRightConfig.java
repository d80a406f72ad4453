/*
 * Creates a DataNewOrgDataRight for each configured field and copies the configured error message
 * onto it when one is set; it has no options of its own.
 */
package com.valrerio.translation.right;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.annotation.DataRightConfig;
import com.valrerio.creater.right.data.BaseFieldRightConfig;

@DataRightConfig(namespaceType = NamespaceType.DataNew, author = "devuser", createDate = "2017-03-02", description = "查询当前机构和其下级机构")
public class DataNewOrgDataRightConfig extends BaseFieldRightConfig {

    @Override
    protected IDataRight createDataRight(IFieldInfo fieldInfo) {
        DataNewOrgDataRight right = new DataNewOrgDataRight(fieldInfo);
        // Without a configured message the right throws NoDataRightException with a null message.
        if (getErrorMessage() != null)
            right.setErrorMessage(getErrorMessage().toString());
        return right;
    }
}
