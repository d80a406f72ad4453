/*
 * Renders a page through a FreeMarker template plug-in chosen by the configuration. The
 * constructor captures page information and user scripts from the configuration and the request.
 * writePage instantiates the named template plug-in, settles the page data, builds the model with
 * this maker, adds the user JavaScript and CSS, and renders the template file the plug-in selects.
 * Page data stays in a field between calls and is exposed through getPageData.
 */
package com.valrerio.creater.freemarker.web;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.TemplateModelUtil;
import com.valrerio.creater.freemarker.impl.StringModel;
import com.valrerio.creater.freemarker.web.impl.BaseTemplateMarkerPageMakerConfig;
import com.valrerio.creater.freemarker.web.impl.FreeMarkerPageMakerTemplateModel;
import com.valrerio.creater.freemarker.web.impl.RetUrlConfig;
import com.valrerio.creater.freemarker.web.impl.UserScript;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ISupportMetaData;
import com.valrerio.creater.sys.ICallerInfo;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.web.SimpleContent;
import com.valrerio.creater.web.WebPageInfo;
import com.valrerio.creater.web.impl.PageMakerUtil;

import freemarker.template.Template;
import freemarker.template.TemplateModel;

/**
 * 使用FreeMarker模板来创建页面的通用页面生成工具类
 * 
 */
public class TemplateMarkerPageMaker implements IPageMaker, ISupportMetaData, ICallerInfo, IFreeMakerPageMakerConfig {
	/**
	 * 构造函数
	 * 
	 * @param config
	 *            模板生成配置
	 * @param pageData
	 *            页面数据
	 */
	public TemplateMarkerPageMaker(BaseTemplateMarkerPageMakerConfig config, IPageData pageData) {
		// Both config and pageData are dereferenced here, so neither may be null; the return URL
		// is resolved from the configured value together with the request's page data.
		this.config = config;
		this.pageInfo = new WebPageInfo(pageData, WebGlobalVariable.getSessionGbl(), RetUrlConfig.getRetUrl(config.getRetUrl(), pageData),
				pageData.getPageUrl());
		this.userScript = new UserScript(config.getScripts());
	}

	private final BaseTemplateMarkerPageMakerConfig config;

	private WebPageInfo pageInfo;

	private UserScript userScript;

	/**
	 * 添加到数据集中
	 * 
	 * @param dataSet
	 *            数据集
	 */
	public void addInfo(DataSet dataSet) {
		DataSetObjectUtil.addToDataSet(pageInfo, dataSet);
	}

	/**
	 * 添加到字符串Builder中，用于作为调试对象输出用
	 * 
	 * @param builder
	 *            字符串Builder
	 */
	public void addInfo(StringBuilder builder) {
		pageInfo.addToStringBuilder(builder);
	}

	@Override
	public boolean canUseMetaData(IPageStyle style) {

		return true;
	}

	private IMetaData metaData;

	@Override
	public void setMetaData(IPageStyle style, IMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * 添加用户选定的CSS和JavaScript
	 * 
	 * @param model
	 *            Template Model
	 */
	private void addUserScript(TemplateModel model) {
		// This cast requires the model built by TemplateModelUtil to be a
		// FreeMarkerPageMakerTemplateModel; the two added entries appear in the template as UserJs
		// and UserCss.
		FreeMarkerPageMakerTemplateModel hashModel = (FreeMarkerPageMakerTemplateModel) model;
		hashModel.add("UserJs", new StringModel(userScript.createUserJavaScript()));
		hashModel.add("UserCss", new StringModel(userScript.createUserCss()));
	}

	@Override
	public IContent writePage(ISource source, IPageData pageData, OutputData outputData) {
		PageMakerUtil.assertType(source, outputData, new SourceOutputType[] { SourceOutputType.DataNewObject, SourceOutputType.DataSet });
		// The configured template name decides which registered BaseFreeMarkerTemplate plug-in
		// renders this page.
		BaseFreeMarkerTemplate marker = (BaseFreeMarkerTemplate) PlugInFactoryManager.createInstance(FreeMarkerTemplateFactory.NAME, config.getTemplate());
		if (config.getFreeMarkerData() != null) {
			// Only the field is set here; the parameter named pageData is the request data and is
			// used separately below.
			this.pageData = config.getFreeMarkerData().createObject();
		}
		// The default applies only when no creator is configured or the creator produced null;
		// because the field persists, a value left by an earlier call also skips the default.
		if (this.pageData == null) {
			this.pageData = marker.getDefaultPageData(pageData, outputData);
		}

		// The model is built after the page data is settled and before addUserScript writes into
		// it.
		TemplateModel model = TemplateModelUtil.createTemplateModel(outputData, metaData, this);
		addUserScript(model);
		// The template file can differ per request, because the plug-in chooses it from the
		// request data and the output.
		Template template = FreeMarkerUtil.getTemplate(marker.getTemplateFile(pageData, outputData));
		String html = FreeMarkerUtil.processTemplate(template, model);
		return new SimpleContent("text/html", html);
	}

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
	 * 获取配置的页面数据创建器
	 * 
	 * @return 页面数据创建器
	 */
	public IConfigCreator<Object> getConfigPageData() {

		return config.getFreeMarkerData();
	}

	/**
	 * 设置配置的页面数据创建器，为null时忽略
	 * 
	 * @param value
	 *            页面数据创建器
	 */
	public void setPageData(IConfigCreator<Object> value) {
		if (value != null) {
			// This writes through to the configuration, so the next writePage creates its page
			// data with this creator.
			config.setFreeMarkerData(value);
		}
	}

}
