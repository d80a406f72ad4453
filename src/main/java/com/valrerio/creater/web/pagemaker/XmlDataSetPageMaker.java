/*
 * Serialises a DataSet from the output data to XML and returns it as text/xml content. The
 * constructor is private, so the single PageMaker instance is shared by callers such as
 * XmlPageMaker.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.SimpleContent;
import com.valrerio.creater.web.impl.PageMakerUtil;

public class XmlDataSetPageMaker implements IPageMaker
{
	private XmlDataSetPageMaker()
	{

	}

	public static final IPageMaker PageMaker = new XmlDataSetPageMaker();

	public final IContent writePage(ISource source, IPageData pageData,
			OutputData outputData)
	{
		DataNewDebug.assertArgumentNull(outputData, "outputData", this);
		// Rejects output of any other type before the cast on the next line.
		PageMakerUtil.assertType(source, outputData, SourceOutputType.DataSet);
		DataSet dataSet = (DataSet) outputData.getData();
		// SimpleContent sends the page as UTF-8, so the declaration names UTF-8 too.
		String xml = dataSet.toXml("UTF-8");
		return new SimpleContent("text/xml", xml);
	}
}
