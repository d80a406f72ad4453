/*
 * Pairs a page style with a data right creator. The creator is read as a dynamic element through
 * the factory named "__dn_xml_data_right_config_factory". The two-argument constructor sets both
 * values directly; the no-argument one leaves them null.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.right.IDataRight;

public class CompositeDataRightItem 
{	
	@SimpleAttribute
    private PageStyleClass style;
	public final PageStyleClass getStyle(){return style;}
	
	@DynamicElement(factoryName = "__dn_xml_data_right_config_factory")
    private IConfigCreator<IDataRight> dataRight;
	public final IConfigCreator<IDataRight> getDataRight()
	{
	    return dataRight;
	}

    public CompositeDataRightItem()
    {    	
    }

    public CompositeDataRightItem(PageStyleClass style,IConfigCreator<IDataRight> dataRight)
    {
    	this.style=style;
    	this.dataRight=dataRight;
    }
}
