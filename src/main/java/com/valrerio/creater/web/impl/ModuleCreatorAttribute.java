/*
 * Turns a ModuleCreator annotation into plug-in attributes. The registration name, author,
 * creation date and description are copied from it, the suffix is ModuleCreator, and the factory
 * name is fixed.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.web.annotation.ModuleCreator;

import java.lang.annotation.Annotation;

/********************************************************************
* 描述 : ModuleCreatorAttribute
**********************************************************************/
public class ModuleCreatorAttribute extends BasePlugInAttribute implements IAnnotationAttribute<ModuleCreator> {
	public ModuleCreatorAttribute() {
		super();
		setSuffix("ModuleCreator");
	}
	
	public void setProperties(Annotation annotation) {
		// The cast throws ClassCastException for any other annotation type.
		ModuleCreator linstener = (ModuleCreator) annotation;
		setRegName(linstener.regName());
		setAuthor(linstener.author());
		setCreateDate(linstener.createDate());
		setDescription(linstener.description());
	}

	public String getFactoryName() {
		// Every module creator attribute reports this same factory name.
		return "_datanew_module_creator";
	}
}
