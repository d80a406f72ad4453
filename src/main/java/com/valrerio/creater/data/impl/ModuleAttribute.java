/*
 * Describes a plug-in declared through the Module annotation: the constructor fixes the name
 * suffix, setProperties copies the annotation's registration name, author, creation date and
 * description, and getFactoryName names the owning factory.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.annotation.Module;

import java.lang.annotation.Annotation;

public class ModuleAttribute extends BasePlugInAttribute implements IAnnotationAttribute<Module> 
{
	public ModuleAttribute()
	{
		setSuffix("Module");
	}
	
	public void setProperties(Annotation anno) 
	{ 
		// The cast expects a Module annotation; any other annotation type throws
		// ClassCastException.
		Module linstener = (Module)anno;
		setRegName(linstener.regName());
		setAuthor(linstener.author());
		setCreateDate(linstener.createDate());
		setDescription(linstener.description());
	}

	public String getFactoryName() 
	{
		return "__module_factory";
	}
}
