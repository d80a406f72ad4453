/*
 * Grants operators on a single tree object. When the event carries a main object, it returns a
 * collection that starts with the extra operators, then Insert, Update and, unless
 * disableRootDelete is set, Delete. Unlike TreeOperateRight, the delete flag applies to every
 * object, with no layer check.
 */
package com.valrerio.creater.right.operate.right;

import com.valrerio.creater.right.operate.operator.IObjectOperateRight;
import com.valrerio.creater.right.operate.operator.ObjectOperateRightEventArgs;
import com.valrerio.creater.right.operate.operator.ObjectOperatorCollection;

/**
 * 默认树对象操作符权限<br>
 * 默认的按钮有Insert,Update,Delete(disableRootDelete时不含Delete),另加额外的操作符
 *
 */
public class TreeObjectOperateRight implements IObjectOperateRight
{
	private boolean disableRootDelete;
	
	/**
	 * 额外的操作符
	 */
	private Iterable<String> otherOperators;
	
	public TreeObjectOperateRight()
	{
	}
	
	public TreeObjectOperateRight(Iterable<String> otherOperators) {
		this();
		this.otherOperators = otherOperators;
	}

	public final boolean isDisableRootDelete() {
		return disableRootDelete;
	}

	public final void setDisableRootDelete(boolean disableRootDelete) {
		this.disableRootDelete = disableRootDelete;
	}

	@Override
	public final ObjectOperatorCollection getOperator(ObjectOperateRightEventArgs e)
	{
		Object mainObj;
		ObjectOperatorCollection result;
		
		mainObj = e.getMainObj();
		// No main object means null rather than an empty collection.
		if (mainObj == null) {
			return null;
		}
		
		// Extra operators go in through the constructor first, so they come before the three base
		// names.
		result = new ObjectOperatorCollection(otherOperators);
		result.add("Insert");
		result.add("Update");
		if (!disableRootDelete) {
			result.add("Delete");
		}
		return result;
	}

}
