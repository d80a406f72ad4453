/*
 * Looks up the FileName given in the query string as a file in the configured error folder, then
 * reads its XML into a new ExceptionData and returns it as the page object. Missing values or a
 * missing file end in DataNewDebug assertions.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.ExceptionData;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

import java.io.File;

/**
 * The "ShowException" source of the exception module: reads back the exception logged in the
 * error folder under the query string's FileName.
 */
@Source(regName = "ShowException", author = "dev", createDate = "2017-03-01", description = "显示记录的Exception信息")
public class ShowExceptionSource implements ISource {
	@Override
	public OutputData doAction(IInputData input) {
		String fileName = input.getQueryString().apply("FileName");
		DataNewDebug.assertNotNullOrEmpty(fileName, "QueryString中没有FileName", this);
		DataNewDebug.throwIfNoAppSetting();
		// getName keeps only the last path component of the given name, so a FileName such as
		// a/b.xml reads b.xml directly from the error folder.
		File file = new File(BaseAppSetting.getInstance().getErrorPath(), new File(fileName).getName());
		DataNewDebug.assertCondition(file.isFile(), String.format("没有找到错误记录%s", file.getName()), this);
		// The instance is created empty and its fields are then filled from the file's XML.
		ExceptionData data = ObjectUtil.newInstance2(ExceptionData.class);
		ObjectUtil.readXmlFromFile(data, file);
		return OutputData.createObject(data);
	}
}
