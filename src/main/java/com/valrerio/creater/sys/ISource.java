package com.valrerio.creater.sys;

/**
 * 页面的数据源：根据输入计算出输出的数据
 */
public interface ISource {
	/**
	 * 执行数据源的动作
	 * 
	 * @param input 页面输入的数据
	 * @return 输出的数据
	 */
	OutputData doAction(IInputData input);
}
