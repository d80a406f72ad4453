/*
 * Implements a module whose parts all come from the required module element, read as a
 * ModuleConfigItem. Each create method uses the matching configured creator. For post creators,
 * page makers and redirectors it falls back to the current web application's defaults when none is
 * configured. Page making first honours requests to show the raw source as XML or JSON, or to show
 * the metadata, before any configured maker is used.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.web.impl.PageMakerUtil;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;
import com.valrerio.creater.web.pagemaker.MetaDataPageMaker;
import com.valrerio.creater.web.pagemaker.XmlPageMaker;

/**
 * xml 描述的功能
 */
public final class ModuleXml implements IModule {

	@ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
	private ModuleConfigItem module;

	public String getTitle() {
		return this.getModule().getTitle();
	}

	/**
	 * Without a metadata creator the module has none. A created metadata object is given the
	 * module's title, which is the empty string when no title is configured.
	 */
	public IMetaData createMetaData(IPageData data) {
		if (this.getModule().getMetaData() == null) {
			return null;
		}
		
		IMetaData metaData = this.getModule().getMetaData()
				.createObject(data);
		if (metaData != null) {
			metaData.setTitle(this.getModule().getTitle());
		}
		return metaData;
	}

	/**
	 * Unlike the other parts, the source has no default, so the configured source creator is used
	 * directly.
	 */
	public ISource createSource(IPageData data) {
		return this.getModule().getSource().createObject(data);
	}

	public IPostObjectCreator createPostCreator(IPageData data) {

		if (this.getModule().getPostObjectCreator() != null) {
			return this.getModule().getPostObjectCreator().createObject(data);
		} else {
			return WebAppSetting.getWebCurrent()
					.getDefaultPostCreator().createObject(data);
		}
	}

	/**
	 * Order matters: the source and metadata views are checked first, so they override any
	 * configured maker. The XML and JSON makers share one default instance, while a new
	 * MetaDataPageMaker is built for each call.
	 */
	public IPageMaker createPageMaker(IPageData data) {

		if (PageMakerUtil.isShowSourceInXml(this.getModule().isShowSource(),
				data)) {
			return XmlPageMaker.DEFAULT;
		}

		if (PageMakerUtil.isShowSourceInJson(this.getModule().isShowSource(),
				data)) {
			return JsonPageMaker.DEFAULT;
		}

		if (PageMakerUtil.isShowMetaData(this.getModule().isShowSource(),
				data)) {
			return new MetaDataPageMaker();
		}

		if (this.getModule().getPageMaker() != null) {
			return this.getModule().getPageMaker().createObject(data);
		} else {
			return WebAppSetting.getWebCurrent()
					.getDefaultPageMaker().createObject(data);
		}
	}

	public IRedirector createRedirector(IPageData data) {

		if (this.getModule().getRedirector() != null) {
			return this.getModule().getRedirector().createObject(data);
		} else {
			return WebAppSetting.getWebCurrent()
					.getDefaultRedirector().createObject(data);
		}
	}

	public final ModuleConfigItem getModule() {
		return module;
	}

	/**
	 * The answer depends on the page settings that match the request's style.
	 */
	public boolean isSupportLogOn(IPageData data) {
		return this.getModule().isSupportLogon(data);
	}

	/**
	 * Both flags are fixed for XML modules: injection checking is never disabled and submits are
	 * always checked.
	 */
	public boolean isDisableInjectCheck(IPageData data) {
		return false;
	}

	public boolean isCheckSubmit(IPageData data) {
		return true;
	}

	public void log(IInputData data, ISource source, OutputData outputData) {
	}
}
