/*
 * Configuration object whose fields are filled through the annotations. userBorder is an attribute
 * that defaults to true, header is read as a HeaderFormat element and content as a ContentFormat
 * element. Once reading is finished, onReadObject supplies default formats for any element that is
 * missing. createObject then builds an ExportExcelPageMaker that copies all three values.
 */
package com.valrerio.creater.excel.web;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.excel.ContentFormat;
import com.valrerio.creater.excel.ExcelContentFormat;
import com.valrerio.creater.excel.HeaderFormat;
import com.valrerio.creater.sys.IPageMaker;

/**
 * 导出Excel的PageMaker配置
 * 
 */
public class ExportExcelPageMakerConfig implements
		IConfigCreator<IPageMaker>, IReadObjectCallback {
	/**
	 * 构造函数
	 */
	public ExportExcelPageMakerConfig() {
	}

	/**
	 * 是否需要表格线
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean userBorder;

	/**
	 * 获得是否需要边框
	 * 
	 * @return
	 */
	public boolean isUserBorder() {
		return this.userBorder;
	}

	/**
	 * 表格头部格式
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, objectType = HeaderFormat.class)
	private ExcelContentFormat header;

	/**
	 * 获得表格头部格式
	 */
	public ExcelContentFormat getHeader() {
		return this.header;
	}

	/**
	 * 内容格式
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, objectType = ContentFormat.class)
	private ExcelContentFormat content;

	/**
	 * 获得内容格式
	 */
	public ExcelContentFormat getContent() {
		return this.content;
	}

	/**
	 * The maker's config constructor applies these values without null checks, so filling in
	 * defaults here keeps null formats away from the exporter when the configuration leaves out an
	 * element.
	 */
	public void onReadObject() {
		if (this.header == null) {
			this.header = ExcelContentFormat.DefaultHeader;
		}

		if (this.content == null) {
			this.content = ExcelContentFormat.DefaultContent;
		}
	}

	@Override
	public IPageMaker createObject(Object... args) {
		// The arguments are ignored, and each call returns a new maker built from this config's
		// current values.
		return new ExportExcelPageMaker(this);
	}
}
