/*
 * Wraps output data that holds a string into content with a fixed content type, which is text/html
 * unless the constructor is given another. writePage first checks that the output data is present
 * and of the string output type.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.SimpleContent;
import com.valrerio.creater.web.impl.PageMakerUtil;

public class SourceOutputPageMaker implements IPageMaker
{
	public SourceOutputPageMaker()
	{
		this("text/html");
	}

	public SourceOutputPageMaker(String contentType)
	{
		this.contentType = contentType;
	}

	/**
	 * Set once at construction and used for every page this instance writes.
	 */
	private final String contentType;

	public final IContent writePage(ISource source, IPageData pageData,
			OutputData outputData)
	{
		DataNewDebug.assertArgumentNull(outputData, "outputData", this);
		PageMakerUtil.assertType(source, outputData, SourceOutputType.String);
		return new SimpleContent(this.contentType, PageMakerUtil.getString(outputData));
	}
}
