/*
 * Module behind workflow content pages. Each metadata request turns the loaded ContentXmlConfig's
 * tables into a new WorkflowMetaData. Data comes from an empty source, and the page maker is built
 * from an XML factory. Posting and redirecting are not supported. Log-on support and submit
 * checking return false, and the injection check is not disabled.
 */
package com.valrerio.creater.workflow;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.IModule;
import com.valrerio.creater.data.source.EmptySource;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;

/**
 * 工作流内容
 * 
 */
public class WorkflowContentModule implements IModule {
	private final ContentXmlConfig config;

	public WorkflowContentModule(ContentXmlConfig config) {
		this.config = config;
	}

	/**
	 * 获得标题
	 */
	public String getTitle() {
		return "";
	}

	public IMetaData createMetaData(IPageData pageData) {
		// The config is shared, but new metadata is built on every call, with pageData used as the
		// input for each table's scheme.
		return new WorkflowMetaData(pageData, config.getTables());
	}

	public ISource createSource(IPageData pageData) {
		// Workflow content reads no records of its own, so an empty source is all it needs.
		return new EmptySource();
	}

	public IPostObjectCreator createPostCreator(IPageData pageData) {
		// Workflow content accepts no posts, so asking for a post creator throws.
		throw new UnsupportedOperationException();
	}

	public IPageMaker createPageMaker(IPageData pageData) {
		// The page maker comes from the factory registered as "__xml_page_maker_factory", built
		// from the MetaDataPageMaker element with pageData as its only argument.
		IPageMaker pageMaker = (IPageMaker) ObjectUtil.createFromXmlFactory(
				"<dn:MetaDataPageMaker />", "__xml_page_maker_factory",
				new Object[] { pageData });
		return pageMaker;
	}

	public IRedirector createRedirector(IPageData pageData) {
		throw new UnsupportedOperationException();
	}

	public boolean isSupportLogOn(IPageData pageData) {
		return false;
	}

	public boolean isDisableInjectCheck(IPageData pageData) {
		return false;
	}

	public boolean isCheckSubmit(IPageData pageData) {
		return false;
	}
}
