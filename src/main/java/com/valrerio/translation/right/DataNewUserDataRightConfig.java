/*
 * Creates a DataNewUserDataRight for each configured field and copies the configured error message
 * onto it when one is set; it has no options of its own.
 */
package com.valrerio.translation.right;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.annotation.DataRightConfig;
import com.valrerio.creater.right.data.BaseFieldRightConfig;

@DataRightConfig(namespaceType = NamespaceType.DataNew, author = "devuser", createDate = "2017-03-02", description = "查询当前用户和其下级机构用户")
public class DataNewUserDataRightConfig extends BaseFieldRightConfig
{
    @Override
    protected IDataRight createDataRight(IFieldInfo fieldInfo) {
        DataNewUserDataRight right = new DataNewUserDataRight(fieldInfo);
        // With no configured message the right keeps a null message for its exceptions.
        if (getErrorMessage() != null)
            right.setErrorMessage(getErrorMessage().toString());
        return right;
    }
}
