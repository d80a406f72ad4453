/*
 * Wraps a ModuleXml and forwards most calls to it, changing only the source and the page maker.
 * When the query string has Excel=template, the source is an EmptySource and the page maker
 * produces a template. Otherwise the ModuleXml's own source feeds an ExportExcelPageMaker. Because
 * both choices read the same query value, each request gets a matching source and maker.
 */
package com.valrerio.creater.excel.web;

import com.valrerio.creater.data.IModule;
import com.valrerio.creater.data.ModuleXml;
import com.valrerio.creater.data.source.EmptySource;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;

/**
 * 导出Excel的Module
 * 
 */
public class ExportExcelModule implements IModule {
	final private ModuleXml xml;

	public ExportExcelModule(ModuleXml xml) {
		this.xml = xml;
	}

	public String getTitle() {
		return this.xml.getTitle();
	}

	public IMetaData createMetaData(IPageData pageData) {
		return xml.createMetaData(pageData);
	}

	public ISource createSource(IPageData pageData) {
		// A template needs no rows, so the empty source avoids querying data.
		return this.isTemplate(pageData) ? new EmptySource(true)
				: this.xml.createSource(pageData);
	}

	public IPostObjectCreator createPostCreator(IPageData pageData) {
		return this.xml.createPostCreator(pageData);
	}

	public IPageMaker createPageMaker(IPageData pageData) {
		// Both makers use their default constructors, so they get the default header and content
		// formats.
		return this.isTemplate(pageData) ? new ExportExcelHeaderPageMaker()
				: new ExportExcelPageMaker();
	}

	public IRedirector createRedirector(IPageData pageData) {
		return this.xml.createRedirector(pageData);
	}

	public boolean isSupportLogOn(IPageData pageData) {
		return this.xml.isSupportLogOn(pageData);
	}

	public boolean isDisableInjectCheck(IPageData pageData) {
		return this.xml.isDisableInjectCheck(pageData);
	}

	public boolean isCheckSubmit(IPageData pageData) {
		return this.xml.isCheckSubmit(pageData);
	}

	/**
	 * 判断是否需要创建模板
	 * 
	 * @param pageData
	 * @return
	 */
	private static boolean isTemplate(IPageData pageData) {
		// The literal comes first so that a missing value gives false, and the comparison is
		// case-sensitive: "Template" leads to a normal data export.
		return ("template").equals(pageData.getQueryString().apply("Excel"));
	}
}
