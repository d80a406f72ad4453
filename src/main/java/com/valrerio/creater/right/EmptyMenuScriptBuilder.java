/*
 * Menu builder that returns an empty script for any data set.
 */
package com.valrerio.creater.right;

import com.valrerio.creater.data.DataSet;

public class EmptyMenuScriptBuilder implements IMenuScriptBuilder 
{
	public String getMenuScript(DataSet menuDataSet) 
	{
		return "";
	}
}
