/*
 * Sends file content from the output data to the client as a WebFileContent. The Cache query value
 * decides whether caching is allowed. The content disposition comes from the disposition property
 * when it is set, otherwise from the Disposition query value, with Attachment as the fallback.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.sys.FileContent;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.ContentDisposition;
import com.valrerio.creater.web.WebFileContent;
import com.valrerio.creater.web.impl.PageMakerUtil;

public class WebFilePageMaker implements IPageMaker
{
	/**
	 * This instance is shared, so setting its disposition changes it for every user of PAGE_MAKER.
	 */
	public static final IPageMaker PAGE_MAKER = new WebFilePageMaker();

	/**
	 * When non-null, this overrides any Disposition given in the query string.
	 */
	private ContentDisposition disposition;

	public final ContentDisposition getDisposition()
	{
		return disposition;
	}

	public final void setDisposition(ContentDisposition value)
	{
		disposition = value;
	}

	public final IContent writePage(ISource source, IPageData pageData,
			OutputData outputData)
	{
		PageMakerUtil.assertType(this, outputData, SourceOutputType.FileContent);
		FileContent content = (FileContent) outputData.getData();

		boolean useCache = ObjectUtil.value(pageData
				.getQueryString().apply("Cache"), Boolean.class);
		ContentDisposition disposition = this.disposition != null ? this.disposition
				: ObjectUtil.value(pageData
						.getQueryString().apply("Disposition"),
						ContentDisposition.class, ContentDisposition.Attachment);

		WebFileContent webFileContent = new WebFileContent(content, useCache);
		webFileContent.setDisposition(disposition);
		return webFileContent;
	}
}
