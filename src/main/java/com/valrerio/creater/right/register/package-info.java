/**
 * Registers the xml config factories of data rights, operators, operate rights and column rights.
 */
@PackagePlugInFactory(plugInFactoryTypes = {DataRightConfigFactory.class, OperatorConfigFactory.class,
		OperatorsConfigFactory.class, OperateRightConfigFactory.class, ColumnRightConfigFactory.class,
		ObjectOperatorsConfigFactory.class, ObjectOperateRightConfigFactory.class})
package com.valrerio.creater.right.register;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.right.ColumnRightConfigFactory;
import com.valrerio.creater.right.DataRightConfigFactory;
import com.valrerio.creater.right.OperateRightConfigFactory;
import com.valrerio.creater.right.OperatorConfigFactory;
import com.valrerio.creater.right.OperatorsConfigFactory;
import com.valrerio.creater.right.operate.operator.ObjectOperateRightConfigFactory;
import com.valrerio.creater.right.operate.operator.ObjectOperatorsConfigFactory;
