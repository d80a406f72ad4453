/*
 * A user application menu list kept as an annotated ArrayList of Function. putMenus shares a
 * caller's list, while getMenus and setMenus convert to and from arrays.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.Function;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;

public class GetUserAppMenusResponse extends BaseResponse {

	private static final long serialVersionUID = -5349038250190675360L;
	@SimpleElement(isMultiple = true, objectType = Function.class, namingRule = NamingRule.Camel)
	private ArrayList<Function> menus;

	/**
	 * An empty list gives a zero-length array; null comes back only while no list has been set.
	 */
	public Function[] getMenus()
	{
		if (menus != null){
			return menus.toArray(new Function[0]);
		}
		return null;
	}

	/**
	 * Clears and refills the current list, so a list passed earlier to putMenus is changed in
	 * place.
	 */
	public void setMenus(Function[] menus)
	{
		if (this.menus == null)
		{
			this.menus = new ArrayList<Function>();
		} else {
			this.menus.clear();
		}
		
		// Passing null for menus leaves the list empty.
		if (menus != null)
		{
			Collections.addAll(this.menus, menus);
		}
	}
	public void putMenus(ArrayList<Function> menus)
	{
		this.menus=menus;
	}
}
