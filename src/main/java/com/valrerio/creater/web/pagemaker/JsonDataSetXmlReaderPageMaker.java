/*
 * Writes a DataSet output as JSON using the data set's own toJson.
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

/**
 * DataSet-JSON的输出格式
 *
 */
public class JsonDataSetXmlReaderPageMaker implements IPageMaker {

	/**
	 * The class has no fields, so JsonPageMaker registers this one shared instance.
	 */
	public static final IPageMaker pageMaker=new  JsonDataSetXmlReaderPageMaker();
	@Override
	public final IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {
		DataNewDebug.assertArgumentNull(outputData, "outputData", this);
		PageMakerUtil.assertType(source, outputData, SourceOutputType.DataSet);
		// The cast relies on the type assertion above; a DataSet-typed output that carries other
		// data would throw ClassCastException.
		DataSet dataSet=(DataSet)outputData.getData();
		String json=dataSet.toJson();
		return new SimpleContent("application/json", json);
	}
}
