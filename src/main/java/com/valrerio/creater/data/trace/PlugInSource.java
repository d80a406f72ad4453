/*
 * Chooses which plug-in data to return based on the request's page style. The "Code" and "Xml"
 * styles look up one factory by the "Name" query parameter. Any other style returns the full
 * manager overview.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.BaseXmlConfigFactory;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

public class PlugInSource implements ISource {

	@Override
	public OutputData doAction(IInputData input) {
		if (MetaDataUtil.equals(input.getStyle(), PageStyleClass.fromString("Code"))) {
			String factoryName = input.getQueryString().apply("Name");
			// The factory found is passed to PlugInFactoryData, whose PlugInFactoryInfo runs
			// DataNewDebug.assertArgumentNull on it.
			BasePlugInFactory factory = GlobalVariable.getInstance().getFactoryManager().getCodeFactory(factoryName);
			return OutputData.createDataNewObject(new PlugInFactoryData(factory));
		} else if (MetaDataUtil.equals(input.getStyle(), PageStyleClass.fromString("Xml"))) {
			String factoryName = input.getQueryString().apply("Name");
			// Configuration factories come from a separate lookup, so the same name can resolve
			// differently under the "Xml" style.
			BaseXmlConfigFactory factory = GlobalVariable.getInstance().getFactoryManager().getConfigFactory(factoryName);
			return OutputData.createDataNewObject(new ConfigFactoryData(factory));
		} else {
			return OutputData.createDataNewObject(new PlugInManagerData());
		}
	}

}
