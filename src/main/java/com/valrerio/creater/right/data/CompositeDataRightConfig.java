/*
 * Reads a composite data right from XML: a hasRightIfNoItem attribute and repeated RightItem
 * elements. createObject ignores its arguments. It builds a CompositeDataRight, copies the flag
 * into it and adds every configured item in list order.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.annotation.DataRightConfig;

import java.util.ArrayList;

@DataRightConfig(namespaceType = NamespaceType.DataNew, author = "author_b", createDate = "2016-11-07", description = "根据配置选择对应的数据权限")
public class CompositeDataRightConfig implements IConfigCreator<IDataRight>
{
    
	public CompositeDataRightConfig()
    {
    }   
    
	@SimpleAttribute
    private boolean hasRightIfNoItem;
    public final boolean isHasRightIfNoItem(){return hasRightIfNoItem;}
    
    /**
     * Each RightItem element becomes one CompositeDataRightItem in this list.
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew,isMultiple=true, localName = "RightItem", objectType = CompositeDataRightItem.class)
    private ArrayList<CompositeDataRightItem> items;
    
    public final ArrayList<CompositeDataRightItem> getItems() { return items; }

	@Override
	public final IDataRight createObject(Object... args)
	{
		CompositeDataRight right = new CompositeDataRight();
        right.setHasRightIfNoItem(this.isHasRightIfNoItem());
        // With no items, the result decides every request by hasRightIfNoItem alone.
        if(this.getItems()==null)
        	return right;
        
        // Items are added in order, so a later item with the same style replaces an earlier one.
        for(CompositeDataRightItem item:this.getItems())
        	right.add(item);
        return right;
	}
}
