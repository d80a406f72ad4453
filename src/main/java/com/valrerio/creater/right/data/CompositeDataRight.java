/*
 * Chooses a data right by page style. Each style maps to one config creator, and a fresh right is
 * built from that creator on every call, using the request's field indexer. getListSql always uses
 * the List style. check uses the style carried by the request. When no item exists for the style,
 * hasRightIfNoItem decides the result. If it is true, getListSql returns null and check passes. If
 * it is false, getListSql returns ParamBuilder.NoResult and check throws NoDataRightException.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.right.DataRightEventArgs;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.ListDataRightEventArgs;
import com.valrerio.creater.right.NoDataRightException;

import java.util.HashMap;

public class CompositeDataRight implements IDataRight
{
    /**
     * Keyed by PageStyleClass; adding a second item with the same style replaces the first.
     */
    private HashMap<PageStyleClass,CompositeDataRightItem> dictionary =
        new HashMap<PageStyleClass,CompositeDataRightItem>();
    
    /**
     * Fallback used only when the dictionary has no item for the style in question.
     */
    private boolean hasRightIfNoItem;
    public final boolean isHasRightIfNoItem(){return hasRightIfNoItem;}
    public final void setHasRightIfNoItem(boolean value){hasRightIfNoItem = value;}
    
    public CompositeDataRight()
    {
    }

    public final void add(CompositeDataRightItem item)
    {
        this.dictionary.put(item.getStyle(),item);
    }

    /**
     * Converts the IPageStyle to a PageStyleClass so the key matches the ones that check looks up
     * with fromStyle.
     */
    public final void add(IPageStyle style,IConfigCreator<IDataRight> dataRight)
    {
        PageStyleClass pageStyle = PageStyleClass.fromStyle(style);
        this.add(new CompositeDataRightItem(pageStyle,dataRight));
    }

    public final IParamBuilder getListSql(ListDataRightEventArgs listData)
    {
        
    	// List pages always use the List key, whatever style the caller's page has.
    	PageStyleClass style = (PageStyleClass) PageStyleClass.fromPageStyle(PageStyle.List)	;
        if (this.dictionary.get(style) != null)
        {
        	CompositeDataRightItem item = this.dictionary.get(style);
            // The right is created anew from its config on each call, passing the list request's
            // field indexer.
            IDataRight dataRight =
                item.getDataRight().createObject(listData.getFieldIndexer());
            return dataRight.getListSql(listData);
        }
        // With no List item, true gives null, the same result EmptyDataRight gives when it allows
        // all.
        if (this.hasRightIfNoItem)
        {
            return null;
        }
        else
        {
            return ParamBuilder.NoResult;
        }
    }

    public final void check(DataRightEventArgs dataRight)
    {
        // The key comes from the request's own style, so Insert, Update and Detail can each map to
        // a different right.
        PageStyleClass style = PageStyleClass
			.fromStyle(dataRight.getStyle());
        if (this.dictionary.get(style) != null)
        {
        	CompositeDataRightItem item = this.dictionary.get(style);
            IDataRight right = item.getDataRight().createObject(dataRight.getFieldIndexer());
            right.check(dataRight);
        }
        else if (!this.hasRightIfNoItem)
        {
            throw new NoDataRightException();
        }
    }

}
