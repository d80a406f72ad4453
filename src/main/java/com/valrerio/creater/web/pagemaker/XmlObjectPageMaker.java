/*
 * Writes an object from the output data as text/xml content, using the write settings and root
 * element name fixed at construction. It first checks that the output data is present and of the
 * object output type.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.xml.XName;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.SimpleContent;
import com.valrerio.creater.web.impl.PageMakerUtil;

public class XmlObjectPageMaker implements IPageMaker
{
	/**
	 * Either argument may be null. Settings then fall back to WriteSettings.DEFAULT and the root
	 * to an element named DataNew, as when PostPageMaker passes two nulls.
	 */
	public XmlObjectPageMaker(WriteSettings settings, XName root)
	{
		this.settings = settings == null ? WriteSettings.DEFAULT : settings;
		this.root = root == null ? XName.get("DataNew") : root;
	}

	private final WriteSettings settings;
	private final XName root;

	public final IContent writePage(ISource source, IPageData pageData,
			OutputData outputData)
	{
		DataNewDebug.assertArgumentNull(outputData, "outputData", this);
		PageMakerUtil.assertType(source, outputData, SourceOutputType.DataNewObject);
		String xml = ObjectUtil.writeXml(outputData.getData(), this.settings,
				this.root);
		return new SimpleContent("text/xml", xml);
	}
}
