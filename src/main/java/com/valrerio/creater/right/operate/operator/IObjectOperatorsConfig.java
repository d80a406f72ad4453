package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.right.OperatorConfig;

/**
 * 对象操作符配置<br>
 * <br>
 * 对象操作符配置定义在某个类的类对象中，使之查看、列表型页面可以拥有统一规则的操作列。操作列表的操作具体定义参见{@link OperatorConfig}<br>
 * <br>
 * 对象操作符不仅对操作符进行了定义，还对操作符的起效进行了控制，即对不同的操作对象，操作可以不同，也可以界面中配置起效，即当操作起效权限为”N“时，同一个对象，不同用户之间可以拥有不同的操作权限
 * 
 * 
 * @see OperatorConfig
 * 
 *
 */
public interface IObjectOperatorsConfig {

	/**
	 * 获取对象的操作符权限控制块
	 * 
	 * @return
	 */
	IConfigCreator<IObjectOperateRight> getRight();

	/**
	 * 获取对象的可操作列表，该列表将与{@link IObjectOperateRight}控制块进行计算，求出最终的操作列表
	 * 
	 * @return
	 */
	Iterable<OperatorConfig> getOperators();
}
