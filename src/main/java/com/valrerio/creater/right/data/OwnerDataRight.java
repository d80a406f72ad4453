/*
 * Limits records to those owned by the current user, comparing the configured field with the user
 * id. getListSql returns ParamBuilder.NoResult when there is no user id. Otherwise it builds an
 * equality condition of the field against that id. check throws NoDataRightException with
 * errorMessage when there is no user id. It also throws when the record's value for the field,
 * compared as a string, differs from the id.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.right.DataRightEventArgs;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.IRightCustomMessage;
import com.valrerio.creater.right.ListDataRightEventArgs;
import com.valrerio.creater.right.NoDataRightException;
import java.util.Objects;

/**
 * 检查记录是否是自己
 *
 */
public class OwnerDataRight implements IDataRight,IRightCustomMessage
{
    private IFieldInfo field;
    private String errorMessage;
    public final String getErrorMessage(){return errorMessage;}
    public final void setErrorMessage(String value){errorMessage=value;}
    
    public OwnerDataRight(IFieldInfo field)
    {
        // The field is required; every condition and comparison below reads it.
        DataNewDebug.assertArgumentNull(field, "field", null);
        this.field = field;
    }

    public final IParamBuilder getListSql(ListDataRightEventArgs listData)
    {
        // Without a user id no record can match, so the list gets NoResult instead of a query.
        if (listData.getUser().getUserId() == null)
        {
            return ParamBuilder.NoResult;
        }
        return ParamBuilder.createEqualSql
            (listData.getContext(), this.field, listData.getUser().getUserId());
    }

    public final void check(DataRightEventArgs dataRight)
    {
        if (dataRight.getUser().getUserId() == null)
        {
            throw new NoDataRightException(this.errorMessage);
        }
        else if (!dataRight.getUser().getUserId().toString().equals(Objects.toString(dataRight.getValueProvider().getValue(this.field.getNickName()), null)))
        {
            throw new NoDataRightException(this.errorMessage);
        }
    }

    
}
