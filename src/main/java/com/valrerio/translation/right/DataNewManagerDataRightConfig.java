/*
 * Builds a DataNewManagerDataRight for a configured field, passing the configured isDirect flag
 * and copying the configured error message onto it when one is set.
 */
package com.valrerio.translation.right;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.annotation.DataRightConfig;
import com.valrerio.creater.right.data.BaseFieldRightConfig;

@DataRightConfig(namespaceType = NamespaceType.DataNew, author = "devuser", createDate = "2017-03-02", description = "查询当前主管下的所有用户")
public class DataNewManagerDataRightConfig extends BaseFieldRightConfig {

    
    /**
     * Defaults to true through SimpleAttribute, so only direct subordinates are included unless
     * configuration sets it to false.
     */
    @SimpleAttribute(defaultValue = "true")
    private boolean isDirect;
   
    protected IDataRight createDataRight(IFieldInfo fieldInfo) {
        DataNewManagerDataRight right = new DataNewManagerDataRight(fieldInfo, isDirect());
        // With no message configured the right keeps a null message, and its NoDataRightException
        // carries null.
        if (getErrorMessage() != null)
            right.setErrorMessage(getErrorMessage().toString());
        return right;
    }

    public final boolean isDirect() {
        return isDirect;
    }

   
}
