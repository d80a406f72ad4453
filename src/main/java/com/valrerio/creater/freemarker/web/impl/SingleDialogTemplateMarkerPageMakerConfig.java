/*
 * Configures the single-table page makers so that edit and detail pages open as dialogs. It
 * overrides three factory steps of the base class. After an edit is posted, the response goes to a
 * custom CloseDialogAndRefresh target instead of a page-style URL. The edit and detail page makers
 * get page data with DialogMode on and ShowTitle off.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.freemarker.impl.NormalDetailDataConfig;
import com.valrerio.creater.freemarker.impl.NormalEditDataConfig;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.config.CustomUrlConfig;

/**
 * 单表新建，修改，删除，查询等综合的配置,对话框的方式
 * 
 *
 */
@PageMakerConfig(
		description = "单表新建，修改，删除等综合的RazorPageMaker，新建修改等操作为Dialog界面",
		namespaceType = NamespaceType.DataNew,
		author = "dev-c",
		createDate = "2017-01-14")
public class SingleDialogTemplateMarkerPageMakerConfig extends
		BaseSingleTemplateMarkerPageMakerConfig {

	/**
	 * 创建编辑提交的PageMaker,对话框模式下为Custom（关闭对话框并刷新父页面）
	 * 
	 * @param editor
	 *            编辑配置
	 * @return
	 */
	@Override
	protected IPageMaker createPostEditPageMaker(OverrideItemConfig editor,
			PageStyle pageStyle) {
		// The pageStyle argument is not used, so every kind of edit post gets the same custom
		// target.
		CustomUrlConfig customUrl = new CustomUrlConfig(false, false,
				"CloseDialogAndRefresh");
		return createPostPageMaker(PageStyle.Custom, customUrl, editor);
	}

	/**
	 * 创建编辑页面的PageMaker,以对话框显示,以弹出对话框的方式打开
	 * 
	 * @param editor
	 *            编辑配置
	 * @param data
	 *            编辑页面数据
	 * @return
	 */
	@Override
	protected TemplateMarkerPageMaker createEditPageMaker(
			OverrideItemConfig editor, IPageData data) {
		TemplateMarkerPageMaker pageMake = super.createEditPageMaker(editor,
				data);

		// 设置为对话框模式并隐藏标题
		if (pageMake.getPageData() == null) {
			// With no page data configured, a new NormalEditData config is parsed from inline XML
			// through the named factory, with dialog mode on and the title hidden.
			pageMake.setPageData((IConfigCreator) ObjectUtil
					.readXmlFromFactory(
							"<dn:NormalEditData DialogMode=\"true\" ShowTitle=\"false\" />",
							"__dn_xml_freemaker_data_config_factory"));
		} else {
			// Configured page data is cast to NormalEditDataConfig and changed in place,
			// overriding any ShowTitle or DialogMode set in configuration. Page data of another
			// type throws ClassCastException here.
			NormalEditDataConfig editData = (NormalEditDataConfig) pageMake
					.getPageData();
			if (editData != null) {
				editData.setShowTitle(false);
				editData.setDialogMode(true);
			}
		}
		return pageMake;
	}

	/**
	 * 创建详情页面的PageMaker,以对话框显示,弹出对话框方式打开
	 * 
	 * @param detail
	 *            编辑配置
	 * @param data
	 *            详情页面数据
	 * @return
	 */
	@Override
	protected TemplateMarkerPageMaker createDetailPageMaker(
			OverrideItemConfig detail, IPageData data) {
		TemplateMarkerPageMaker pageMake = super
				.createDetailPageMaker(detail, data);

		// 修改导航栏不可见
		if (pageMake.getPageData() == null) {
			// Follows the same scheme as the edit page, using NormalDetailData XML and
			// NormalDetailDataConfig.
			pageMake.setPageData((IConfigCreator) ObjectUtil.readXmlFromFactory(
					"<dn:NormalDetailData DialogMode=\"true\" ShowTitle=\"false\" />",
					"__dn_xml_freemaker_data_config_factory"));
		} else {
			NormalDetailDataConfig detailData = (NormalDetailDataConfig) pageMake
					.getPageData();
			if (detailData != null) {
				detailData.setShowTitle(false);
				detailData.setDialogMode(true);
			}
		}

		return pageMake;
	}

}
