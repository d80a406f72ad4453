/*
 * Removes a registered plugin entry from a named factory. It reads factoryName and regName from
 * the query string and looks up the factory through the global factory manager. It reports the
 * outcome as a one-row "FactoryPluginRemove" table with "result" set to "success" or "fail" and a
 * "reason" message. A missing factory and a removal returning false both produce "fail", each with
 * its own reason text.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

import java.util.HashMap;

/***
 * 提供已注册控件的删除功能
 * 
 */
@Source(author = "dev", createDate = "2017-04-5", description = "提供已注册控件的删除功能")
public class FactoryPluginRemoveSource implements ISource {

	public OutputData doAction(IInputData input) {
		String factoryName = input.getQueryString().apply("factoryName");
		String regName = input.getQueryString().apply("regName");
		BasePlugInFactory iFactory = GlobalVariable.getInstance().getFactoryManager()
				.getCodeFactory(factoryName);
		DataSet dataSet = new DataSet();
		HashMap<String, String> map = new HashMap<String, String>();
		// The factory name is echoed in the reason so the caller can see which lookup found
		// nothing.
		if (iFactory == null) {
			map.put("result", "fail");
			map.put("reason", factoryName + "不存在。");
		} else {
			if (iFactory.remove(regName)) {
				map.put("result", "success");
				map.put("reason", "移除" + regName + "成功。");
			} else {
				map.put("result", "fail");
				map.put("reason", "移除" + regName + "失败。");
			}
		}
		// The map's two keys become the columns of the single row returned to the caller.
		dataSet.getTables().add(DataSetObjectUtil.createTable(map, "FactoryPluginRemove"));
		return OutputData.create(dataSet);
	}

}
