/*
 * Builds an IMetaData by testing each configured item's condition against the current input and
 * letting the first match create the result with the same arguments. Items are checked in list
 * order, so when several conditions match, the earliest item wins.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.metadata.annotation.MetaDataConfig;
import com.valrerio.creater.sys.IInputData;

import java.util.ArrayList;
import java.util.List;

@MetaDataConfig(description = "根据具体条件来选择相应配置的MetaData"
		, author = "ABC", namespaceType = NamespaceType.DataNew, createDate = "2016-12-21") 
public class CompositeMetaDataConfig  
			implements IConfigCreator<IMetaData>{
	
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, 
			localName = "Item", objectType = CompositeMetaDataItemConfig.class, collectionType=ArrayList.class)
	private List<CompositeMetaDataItemConfig> items;	
	public final List<CompositeMetaDataItemConfig> getItems(){
		return items;
	}

	@Override
	public IMetaData createObject(Object... args) {
		// The input object is taken out of args once, and every condition is tested against it.
		IInputData input = ObjectUtil.confirmQueryObject(this, IInputData.class, args);
		if (items != null){
			for(final CompositeMetaDataItemConfig item: items){
				if (item.getCondition().test(input)){
					return item.getMetaData().createObject(args);
				}
			}			
		}
		// Reached when items is null or no condition matched, so callers get null rather than an
		// exception.
		return null;
	}

}
