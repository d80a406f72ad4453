/*
 * Extra response data that holds object paths and objects as two independent arrays; it does not
 * extend BaseResponse. toString prints each array's count, followed by its entries numbered from
 * 1.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNObjectPath;

public class ResponsePropExt
{
	private DNObjectPath[] objectPaths;
	private DNObject[] items;

	public DNObjectPath[] getObjectPaths()
	{
		return objectPaths;
	}

	public void setObjectPaths(DNObjectPath[] objectPaths)
	{
		this.objectPaths = objectPaths;
	}

	 
	@Override
	public String toString()
	{
		// A null or empty array prints a count of 0 and no entries. A null entry prints its number
		// and then a line reading null, for example 1: followed by a newline and null.
		StringBuffer sb = new StringBuffer();
		sb.append("\nobjectPathCount=").append(
				objectPaths == null ? 0 : objectPaths.length);
		if (objectPaths != null && objectPaths.length > 0)
		{
			for (int i = 0; i < objectPaths.length; i++)
			{
				sb.append("\n").append(i + 1).append(":");
				sb.append(objectPaths[i] == null ? "\nnull" : objectPaths[i]
						.toString());
			}
		}
		sb.append("\noItemsCount=").append(items == null ? 0 : items.length);
		if (items != null && items.length > 0)
		{
			for (int i = 0; i < items.length; i++)
			{
				sb.append("\n").append(i + 1).append(":");
				sb.append(items[i] == null ? "\nnull" : items[i].toString());
			}
		}
		return sb.toString();
	}

	public DNObject[] getItems()
	{
		return items;
	}

	public void setItems(DNObject[] items)
	{
		this.items = items;
	}
}
