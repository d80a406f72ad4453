/*
 * Limits records to the current user's main organization, comparing the configured field with
 * getMainOrgId. getListSql returns ParamBuilder.NoResult when the user has no main org id.
 * Otherwise it builds an equality condition of the field against that id. check throws
 * NoDataRightException with errorMessage when the id is null. It also throws when the record's
 * field value, as a string, differs: org 7 matches a stored 7, but a stored null does not.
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

public class OwnerOrgDataRight implements IDataRight,IRightCustomMessage
{
	private IFieldInfo field;
	
	private String errorMessage;
    public final String getErrorMessage(){return errorMessage;}
    public final void setErrorMessage(String value){errorMessage=value;}
    
    public OwnerOrgDataRight(IFieldInfo field)
    {
        // The field is required; both methods below read it.
        DataNewDebug.assertArgumentNull(field, "field", null);
        this.field = field;
    }

    public final IParamBuilder getListSql(ListDataRightEventArgs listData)
    {
        if (listData.getUser().getMainOrgId() == null)
        {
            return ParamBuilder.NoResult;
        }
        return ParamBuilder.createEqualSql(listData.getContext(),
            this.field, listData.getUser().getMainOrgId());
    }

    public final void check(DataRightEventArgs dataRight)
    {
        if (dataRight.getUser().getMainOrgId() == null)
        {
        	throw new NoDataRightException(this.errorMessage);
        }
        else if (!dataRight.getUser().getMainOrgId().toString().equals(Objects.toString(dataRight.getValueProvider().getValue
            (this.field.getNickName()), null)))
        {
        	throw new NoDataRightException(this.errorMessage);
        }
    }
}
