/*
 * Renders a page by running one fixed FreeMarker template over a model built from the output data
 * and the metadata handed in earlier. writePage optionally recreates the page data from
 * pageDataCreator, builds the model with this maker itself, and returns the rendered text as
 * text/html content. setMetaData and setPageDataCreator must therefore be called before writePage
 * for their values to take effect.
 */
package com.valrerio.creater.freemarker.web;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.TemplateModelUtil;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ISupportMetaData;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.SimpleContent;
import com.valrerio.creater.web.impl.PageMakerUtil;

import freemarker.template.Template;
import freemarker.template.TemplateModel;

/**
 * 提供使用FreeMarker的基础页面生成工具类
 * 
 */
public class FreeMarkerPageMaker implements IPageMaker, ISupportMetaData, IFreeMakerPageMakerConfig {

	/**
	 * 构造器
	 * 
	 * @param templateFile
	 *            模板名称
	 */
	public FreeMarkerPageMaker(String templateFile) {
		// A null or empty template name is rejected at construction, since writePage looks the
		// template up by this name on every call.
		DataNewDebug.assertArgumentNullOrEmpty(templateFile, "templateFile", null);
		this.templateFile = templateFile;
	}

	// 模板文件
	private String templateFile;

	/**
	 * This is optional; when it is null, writePage keeps whatever page data it already had, which
	 * stays null until a creator has run.
	 */
	private IConfigCreator<Object> pageDataCreator; 
	

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.valrerio.creater.freemarker.web.IFreeMakerPageMakerConfig#getPageData()
	 */
	@Override
	public Object getPageData() {		
		return pageData;
	}

	private Object pageData;

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.valrerio.creater.metadata.ISupportMetaData#canUseMetaData(com.valrerio.creater.metadata.IPageStyle)
	 */
	@Override
	public boolean canUseMetaData(IPageStyle style) {

		// Metadata is accepted for every page style.
		return true;
	}

	private IMetaData metaData;

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.valrerio.creater.metadata.ISupportMetaData#setMetaData(com.valrerio.creater.metadata.IPageStyle,
	 *      com.valrerio.creater.metadata.IMetaData)
	 */
	@Override
	public void setMetaData(IPageStyle style, IMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.valrerio.creater.sys.IPageMaker#writePage(com.valrerio.creater.sys.ISource,
	 *      com.valrerio.creater.sys.IPageData, com.valrerio.creater.sys.OutputData)
	 */
	@Override
	public IContent writePage(ISource source, IPageData pageData, OutputData outputData) {
		// Only sources whose output is a DataNewObject or a DataSet are rendered.
		PageMakerUtil.assertType(source, outputData, new SourceOutputType[] { SourceOutputType.DataNewObject, SourceOutputType.DataSet });
		if(pageDataCreator != null) {
			// Page data is rebuilt on each call with no arguments, before the model is created, so
			// anything reading getPageData from this maker sees the fresh value.
			this.pageData = pageDataCreator.createObject(new Object[0]);
		}
		TemplateModel model = TemplateModelUtil.createTemplateModel(outputData, metaData, this);
		Template template = FreeMarkerUtil.getTemplate(templateFile);
		String html = FreeMarkerUtil.processTemplate(template, model);
		// The rendered string is returned unchanged, with the text/html content type.
		return new SimpleContent("text/html", html);
	}

	/**
	 * 获取页面数据创建器
	 * 
	 * @return 页面数据创建器
	 */
	public final IConfigCreator<Object> getPageDataCreator() {
		return pageDataCreator;
	}

	/**
	 * 设置页面数据创建器
	 * 
	 * @param pageDataCreator
	 *            页面数据创建器
	 */
	public final void setPageDataCreator(IConfigCreator<Object> pageDataCreator) {
		this.pageDataCreator = pageDataCreator;
	}

}
