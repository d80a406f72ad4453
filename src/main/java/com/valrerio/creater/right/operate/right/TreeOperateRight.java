/*
 * Computes the operator names for one tree row: Insert and Update, then the extra operators in
 * their given order, then Delete. When disableRootDelete is set, Delete is added only if the row's
 * layer value marks it as a non-root. SimpleTreeDetailOperatorsConfig sets both the flag and the
 * layer field name after construction.
 */
package com.valrerio.creater.right.operate.right;

import com.valrerio.creater.right.IOperateRight;
import com.valrerio.creater.right.OperateRightEventArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认树操作符权限<br>
 * 默认树:具有Layer字段,该字段是树型结构的层级
 * <ul>
 * <li>默认的按钮有Insert,Update,Delete,另加额外的操作符</li>
 * <li>disableRootDelete时根节点不含Delete</li>
 * </ul>
 *
 */
public class TreeOperateRight implements IOperateRight
{
	private boolean disableRootDelete;
	
	private String layerFieldName;
	
	/**
	 * 额外的操作符
	 */
	private Iterable<String> otherOperators;
	
	public TreeOperateRight()
	{
		// Default field name, so a right built without configuration can still read the layer.
		layerFieldName = "Layer";
	}
	
	public TreeOperateRight(Iterable<String> otherOperators) {
		this();
		this.otherOperators = otherOperators;
	}

	public final boolean isDisableRootDelete() {
		return disableRootDelete;
	}

	public final String getLayerFieldName() {
		return layerFieldName;
	}

	public final void setDisableRootDelete(boolean disableRootDelete) {
		this.disableRootDelete = disableRootDelete;
		
	}

	public final void setLayerFieldName(String layerFieldName) {
		this.layerFieldName = layerFieldName;
	}

	@Override
	public final Iterable<String> getOperator(OperateRightEventArgs opRight)
	{
		// Without a value provider there is no row to judge, so the result is null rather than an
		// empty list.
		if (opRight.getValueProvider() == null) {
			return null;
		}
		
		List<String> result = new ArrayList<String>();
		result.add("Insert");
		result.add("Update");
		if (otherOperators != null) {
			for (String tmpStr : otherOperators) {
				result.add(tmpStr);
			}
		}
		if (disableRootDelete) {
			// The row must hold a non-null value in the layer field. For example, "001" has length
			// 3 and gets no Delete, while "001002" has length 6 and gets it.
			String layer = opRight.getValueProvider().getValue(layerFieldName).toString();
			// 层级长度不超过3的视为根节点,不可删除
			if(layer.length() > 3) {
				result.add("Delete");
			}
		} else {
			result.add("Delete");
		}
		return result;
	}

}
