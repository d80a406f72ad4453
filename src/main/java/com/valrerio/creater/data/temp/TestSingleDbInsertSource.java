package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.data.source.SingleDbInsertSource;

@Source(regName = "Test")
public class TestSingleDbInsertSource extends SingleDbInsertSource {
	public TestSingleDbInsertSource() {
		CreaterDataXml dataXml = CreaterDataXml.create("DataXml.xml");
		// Passing this before the setters below hands the resolver a source that is still being
		// set up.
		CreaterTableResolver resolver = new CreaterTableResolver(dataXml,
				this);

		super.setMainResolver(resolver);
		super.setUseMetaData(true);
	}
}
