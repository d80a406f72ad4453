/*
 * Turns a PageMaker annotation into plug-in attributes. The registration name, author, creation
 * date and description are copied from it, the suffix is PageMaker, and the factory name is fixed.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.web.annotation.PageMaker;

import java.lang.annotation.Annotation;

/********************************************************************
* 描述 : PageMakerAttribute
**********************************************************************/
public class PageMakerAttribute extends BasePlugInAttribute implements IAnnotationAttribute<PageMaker> {
	public PageMakerAttribute() {
		super();
		setSuffix("PageMaker");
	}
	
	public void setProperties(Annotation annotation) {
		// The cast throws ClassCastException for any other annotation type.
		PageMaker linstener = (PageMaker) annotation;
		setRegName(linstener.regName());
		setAuthor(linstener.author());
		setCreateDate(linstener.createDate());
		setDescription(linstener.description());
	}

	public String getFactoryName() {
		// Every page maker attribute reports this same factory name.
		return "__plugin_page_maker_factory";
	}
}
