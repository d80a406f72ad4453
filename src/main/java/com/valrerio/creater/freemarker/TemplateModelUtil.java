/*
 * Builds FreeMarker template models from three kinds of input: an arbitrary object, a DataSet, or
 * an OutputData paired with metadata and page-maker config. For an object, the shared
 * TemplateModelObjectSerializer writes the receiver into a custom writer, and the model is read
 * back from that writer as a TemplateModelContainer. A DataSet is wrapped directly in a
 * DataSetModel. For OutputData, the output type decides which FreeMarkerPageMakerTemplateModel
 * constructor is used.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.DataNewConst;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IObjectSerializer;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.freemarker.impl.DataSetModel;
import com.valrerio.creater.freemarker.impl.TemplateModelContainer;
import com.valrerio.creater.freemarker.impl.TemplateModelObjectSerializer;
import com.valrerio.creater.freemarker.web.IFreeMakerPageMakerConfig;
import com.valrerio.creater.freemarker.web.impl.FreeMarkerPageMakerTemplateModel;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.SourceOutputType;

import freemarker.template.TemplateModel;

public final class TemplateModelUtil {

	/**
	 * 初始化 TemplateModelUtil 类的新实例。
	 */
	private TemplateModelUtil() {
	}

	public static TemplateModel createTemplateModel(Object receiver) {
		DataNewDebug.assertArgumentNull(receiver, "receiver", null);
		IObjectSerializer serializer = TemplateModelObjectSerializer.Instance;
		// The writer is made by the serializer for this receiver, and after writing it is cast to
		// TemplateModelContainer. The write starts at ROOT_NODE with default settings and no
		// property info.
		Object writer = serializer.createCustomWriter(receiver);
		serializer.write(writer, receiver, null, WriteSettings.DEFAULT, DataNewConst.ROOT_NODE);
		return ((TemplateModelContainer) writer).getModel();
	}

	public static TemplateModel createDataSetTemplateModel(DataSet dataSet) {
		DataNewDebug.assertArgumentNull(dataSet, "dataSet", null);
		return new DataSetModel(dataSet);
	}

	public static TemplateModel createTemplateModel(OutputData outputData, IMetaData metaData,
			IFreeMakerPageMakerConfig config) {
		DataNewDebug.assertArgumentNull(outputData, "outputData", null);
		DataNewDebug.assertArgumentNull(config, "config", null);
		TemplateModel model = null;
		SourceOutputType outputType = outputData.getOutputType();
		// Only the DataNewObject and DataSet output types produce a model. Any other type leaves
		// model null, so the caller gets null rather than an exception. metaData is not checked
		// for null here.
		switch (outputType) {
		case DataNewObject:
			model = new FreeMarkerPageMakerTemplateModel(outputData.getData(), metaData, config);
			break;
		case DataSet:
			// The cast selects the DataSet overload of the constructor. It throws
			// ClassCastException when the data of a DataSet output is not a DataSet.
			DataSet ds = (DataSet) outputData.getData();
			model = new FreeMarkerPageMakerTemplateModel(ds, metaData, config);
			break;
		default:
			break;
		}
		return model;
	}
}
