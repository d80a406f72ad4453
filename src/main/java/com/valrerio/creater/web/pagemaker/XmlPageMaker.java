/*
 * Builds an XML page maker on the base class by registering one inner maker per output type: data
 * sets, objects and strings, with strings sent as text/xml. The settings and root name apply only
 * to the object maker.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.xml.XName;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.SourceOutputType;
import com.valrerio.creater.web.impl.PageMakerUtil;
import com.valrerio.creater.web.pagemaker.config.XmlPageMakerConfig;

public class XmlPageMaker extends BaseObjectPageMaker
{
	public static final IPageMaker DEFAULT = new XmlPageMaker();

	public XmlPageMaker()
	{
		this(null, null);
	}

	public XmlPageMaker(XmlPageMakerConfig config)
	{
		this(config.getWriteSettings(), config.getRoot());
		// setFormat runs after the delegating constructor because Java requires the this(...) call
		// to come first.
		setFormat(config);
	}

	public XmlPageMaker(WriteSettings settings, XName root)
	{
		add(PageMakerUtil.isType(SourceOutputType.DataSet), XmlDataSetPageMaker.PageMaker);
		add(PageMakerUtil.isType(SourceOutputType.DataNewObject), new XmlObjectPageMaker(
				settings, root));
		// The fully qualified name refers to the class in the web package, not the same-named
		// class in this package.
		add(PageMakerUtil.isType(SourceOutputType.String), new com.valrerio.creater.web.SourceOutputPageMaker(
				"text/xml"));
	}
}
