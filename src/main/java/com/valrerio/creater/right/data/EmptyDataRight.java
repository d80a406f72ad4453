/*
 * Grants or refuses data access by one flag and looks at no record. When allowAll is true,
 * getListSql returns null and check passes. When it is false, getListSql returns
 * ParamBuilder.NoResult and check throws NoDataRightException carrying errorMessage. The message
 * is set through the IRightCustomMessage setter and stays null if never set.
 */
package com.valrerio.creater.right.data;

import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.right.DataRightEventArgs;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.IRightCustomMessage;
import com.valrerio.creater.right.ListDataRightEventArgs;
import com.valrerio.creater.right.NoDataRightException;

public class EmptyDataRight implements IDataRight,IRightCustomMessage
{
    private boolean allowAll;
    public final boolean isAllowAll() { return allowAll; }
    
    private String errorMessage;
    public final String getErrorMessage(){return errorMessage;}
    
    public EmptyDataRight(boolean allowAll)
    {
        this.allowAll = allowAll;
    }

    public final void setErrorMessage(String value){this.errorMessage=value;}
    
    public final IParamBuilder getListSql(ListDataRightEventArgs listData)
    {
        return this.allowAll ? null : ParamBuilder.NoResult;
    }

    public final void check(DataRightEventArgs dataRight)
    {
        if (!this.allowAll)
        {
            throw new NoDataRightException(this.errorMessage);
        }
    }
}
