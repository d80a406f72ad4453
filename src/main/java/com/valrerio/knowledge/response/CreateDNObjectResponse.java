/*
 * The response to an object-creation call, carrying the returned id, the returned object and how
 * the object was handled. The handling is stored as an OperateMode enum. getOperateMode and
 * setOperateMode exchange it as its integer index, while fetchOperateMode returns the enum itself.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.DNObject;

public class CreateDNObjectResponse extends BaseResponse
{
	private static final long serialVersionUID = 1876365403378412044L;
	private String returnId;
	private DNObject returnObject;

	/**
	 * The indices run from 1 to 4. No constant uses 0, which getOperateMode returns when no mode
	 * is set.
	 */
	public static enum OperateMode {
		ADD(1, "新增"), UPDATE(2, "更新"), REPLACE(3, "替换"), SKIP(4, "跳过");
		private int index;
		private String modelName;

		private OperateMode(int index, String modelName)
		{
			this.index = index;
			this.modelName = modelName;
		}

		public int getIndex()
		{
			return index;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public String getModelName()
		{
			return modelName;
		}

		public void setModelName(String modelName)
		{
			this.modelName = modelName;
		}

		/**
		 * Scans the four constants in order. An index with no match, such as 0 or 5, returns null.
		 */
		public static OperateMode getModelByIndex(int index)
		{
			OperateMode res = null;
			for (OperateMode mode : OperateMode.values())
			{
				if (mode.getIndex() == index)
				{
					res = mode;
					break;
				}
			}
			return res;
		}
	}
	private OperateMode operateMode;

	public String getReturnId()
	{
		return returnId;
	}

	public DNObject getReturnObject()
	{
		return returnObject;
	}

	public void setReturnId(String returnId)
	{
		this.returnId = returnId;
	}

	public void setReturnObject(DNObject returnObject)
	{
		this.returnObject = returnObject;
	}

	public int getOperateMode()
	{
		if (operateMode == null)
		{
			return 0;
		}
		return operateMode.getIndex();
	}

	/**
	 * An unknown index stores null, so setOperateMode(7) followed by getOperateMode() returns 0.
	 */
	public void setOperateMode(int operateMode)
	{
		this.operateMode = OperateMode.getModelByIndex(operateMode);
	}

	public OperateMode fetchOperateMode()
	{
		return operateMode;
	}

	@Override
	public String toString()
	{
		// operateMode is not included in this text.
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nreturnId=").append(returnId);
		sb.append("\nreturnObject=").append(returnObject);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
