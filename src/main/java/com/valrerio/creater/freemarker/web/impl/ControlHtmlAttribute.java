/*
 * Holds the registration data of a control-HTML plug-in, filled from its ControlHtml annotation,
 * including the optional names of the controls used for searching and for ranges.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;

import java.lang.annotation.Annotation;

public class ControlHtmlAttribute extends BasePlugInAttribute implements IAnnotationAttribute<ControlHtml> {

	
	@Override
	public void setProperties(Annotation annotation) {

		// The cast assumes the caller passes a ControlHtml; any other annotation type throws
		// ClassCastException.
		ControlHtml anno = (ControlHtml) annotation;
		this.setRegName(anno.regName());
		this.setAuthor(anno.author());
		this.setCreateDate(anno.createDate());
		this.setDescription(anno.description());
		this.searchCtrl=anno.searchCtrl();
		this.rangeCtrl=anno.rangeCtrl();
	}
	
	public ControlHtmlAttribute(){
		this.setSuffix("ControlHtml");
	}
	
	@Override
	public String getFactoryName(){
		return "__dn_plugin_control_html_factory";
	}
	
	private String searchCtrl;
	/**
	 * Set only by setProperties; the annotation on DateControlHtml, for example, yields DateRange
	 * here.
	 */
	private String rangeCtrl;
	
	public final String getSearchCtrl(){
		return this.searchCtrl;
	}
	public final String getRangeCtrl(){
		return this.rangeCtrl;
	}

}
