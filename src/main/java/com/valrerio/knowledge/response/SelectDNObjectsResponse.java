/*
 * A base result for object queries. It keeps DNObject items in a list typed for the core
 * config-creator factory, together with itemCount and an optional ResponsePropExt. setItems and
 * addItem keep itemCount equal to the list size, but fetchItems exposes the list itself, so
 * changes made through it leave itemCount unchanged. getItems chooses the array's element type
 * from the first item.
 */
package com.valrerio.knowledge.response;

import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.ConnectionInfo;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Shortcut;

import edu.emory.mathcs.backport.java.util.Collections;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class SelectDNObjectsResponse extends BaseResponse
{
	private static final long serialVersionUID = -5012599877459584910L;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@DynamicElement(isMultiple = true, factoryName = "__dn_DNObjectConfig")
	private ArrayList<IConfigCreator<DNObject>> items;

	/**
	 * Stored separately from items.size(); only setItems and addItem update it.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int itemCount;

	private ResponsePropExt responsePropExt;

	/**
	 * Clears and reuses the current list, so a list obtained earlier from fetchItems changes as
	 * well.
	 */
	public void setItems(DNObject[] items)
	{
		if (this.items == null)
		{
			this.items = new ArrayList<IConfigCreator<DNObject>>();
		} else {
			this.items.clear();
		}
		// Passing null for items leaves the list empty and the count 0.
		if (items != null)
		{
			Collections.addAll(this.items, items);
		}
		// Recounted from the list, so passing null gives 0. For example, setItems with three
		// objects gives 3, and a later addItem raises it to 4.
		this.itemCount = this.items.size();
	}

	public DNObject[] getItems()
	{
		DNObject[] resItems = null;
		if (this.items == null || this.items.size() == 0){
			return null;
		}
		// Only the first element is checked. ConnectionInfo, BusinessDataObject and Shortcut each
		// give an array of that type, and anything else gives an array of the first element's own
		// class. A later item that does not fit that type makes toArray throw ArrayStoreException.
		if (this.items.get(0) instanceof ConnectionInfo ){
			resItems =  this.items.toArray(new ConnectionInfo[0]);
		} else if (this.items.get(0) instanceof BusinessDataObject){
			resItems =  this.items.toArray(new BusinessDataObject[0]);
		} else if(this.items.get(0) instanceof Shortcut){
			resItems =  this.items.toArray(new Shortcut[0]);
		} else {
			DNObject[] os = (DNObject[])Array.newInstance(((Object) this.items.get(0)).getClass(), 0);
			resItems = this.items.toArray(os);
		}
		return resItems;

	}

	public ArrayList<IConfigCreator<DNObject>> fetchItems()
	{
		return this.items;
	}

	public int getItemCount()
	{
		return itemCount;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addItem(DNObject item)
	{
		// A null item is ignored and leaves itemCount unchanged.
		if (item == null)
		{
			return;
		}
		if (this.items == null)
		{
			// The count starts over together with the new list.
			this.itemCount = 0;
			this.items = new ArrayList<IConfigCreator<DNObject>>();
		}
		// The item must implement IConfigCreator, or this checked cast throws ClassCastException.
		this.items.add((IConfigCreator) item);
		this.itemCount++;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		// Prints neither the items nor itemCount, only the base fields and responsePropExt.
		sb.append("responsePropExt=").append(
				responsePropExt == null ? "null" : responsePropExt.toString());

		sb.append("----------------------\n");
		return sb.toString();
	}

	public ResponsePropExt getResponsePropExt()
	{
		return responsePropExt;
	}

	public void setResponsePropExt(ResponsePropExt responsePropExt)
	{
		this.responsePropExt = responsePropExt;
	}

}
