/*
 * Reads an empty data right from XML: an allowAll attribute and a multilingual error message
 * element. createObject ignores its arguments. It builds an EmptyDataRight with the flag and
 * passes it through RightUtil.setErrorText together with the message.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.annotation.DataRightConfig;
import com.valrerio.creater.right.impl.RightUtil;

@DataRightConfig(namespaceType = NamespaceType.DataNew, author = "author_b", createDate = "2016-11-07", description = "空数据权限")
public class EmptyDataRightConfig implements IConfigCreator<IDataRight>
{
    
	@SimpleAttribute
    private boolean allowAll;
    public final boolean isAllowAll(){return allowAll;}
    
    @ObjectElement(namespaceType = NamespaceType.DataNew,objectType=MultiLanguageText.class)
    private MultiLanguageText errorMessage;
    public final MultiLanguageText getErrorMessage(){return errorMessage;}
    
    protected final void setErrorMessage(MultiLanguageText value){this.errorMessage=value;}
    
    @Override
    public final IDataRight createObject(Object... args)
    {
        // The flag is fixed when the right is built; the error text is applied afterwards by
        // RightUtil.
        EmptyDataRight right = new EmptyDataRight(this.allowAll);
        return RightUtil.setErrorText(right, this.errorMessage);
    }
}
