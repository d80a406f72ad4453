package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataSet;

/**
 * 数据源的输出数据
 */
public final class OutputData {
	private final SourceOutputType outputType;
	private final Object data;

	private OutputData(SourceOutputType outputType, Object data) {
		this.outputType = outputType;
		this.data = data;
	}

	public SourceOutputType getOutputType() {
		return outputType;
	}

	public Object getData() {
		return data;
	}

	public static OutputData create(String data) {
		// This is the only factory that accepts null data; the others assert that it is non-null.
		return new OutputData(SourceOutputType.String, data);
	}

	public static OutputData create(DataSet data) {
		DataNewDebug.assertArgumentNull(data, "data", null);
		return new OutputData(SourceOutputType.DataSet, data);
	}

	public static OutputData create(FileContent data) {
		DataNewDebug.assertArgumentNull(data, "data", null);
		return new OutputData(SourceOutputType.FileContent, data);
	}

	public static OutputData createDataNewObject(Object data) {
		DataNewDebug.assertArgumentNull(data, "data", null);
		return new OutputData(SourceOutputType.DataNewObject, data);
	}

	/**
	 * 按对象的类型决定输出类型：字符串、DataSet、文件内容，其余的都是DataNewObject
	 */
	public static OutputData createObject(Object data) {
		// A null argument matches none of these checks and reaches createDataNewObject, which
		// rejects it, even though create(String) would accept null.
		if (data instanceof String) {
			return create((String) data);
		}
		if (data instanceof DataSet) {
			return create((DataSet) data);
		}
		if (data instanceof FileContent) {
			return create((FileContent) data);
		}
		return createDataNewObject(data);
	}
}
