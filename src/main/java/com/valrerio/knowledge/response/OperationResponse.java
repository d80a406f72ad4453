/*
 * A response that reports a count in operateCount, which toString appends after the base fields.
 */
package com.valrerio.knowledge.response;

public class OperationResponse extends BaseResponse
{
	private static final long serialVersionUID = -8511760780380635425L;

	/**
	 * Starts at 0 and, unlike totalCount in BaseResponse, has no annotation.
	 */
	private int operateCount;

	public void setOperateCount(int operateCount)
	{
		this.operateCount = operateCount;
	}

	public int getOperateCount()
	{
		return operateCount;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\noperateCount=").append(operateCount);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
