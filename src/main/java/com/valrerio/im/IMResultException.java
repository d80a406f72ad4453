/*
 * Exception wrapping an API reply that reports an error; its message is the reply's errmsg, and
 * its error code is copied at construction.
 */
package com.valrerio.im;

import com.valrerio.core.sys.DataNewException;

/**
 * 用于表示IM接口返回错误结果的异常。
 *
 */
public class IMResultException extends DataNewException
{

	private static final long serialVersionUID = 6184764735803933471L;

	private int errCode;

	private BaseResult result;

	public IMResultException(BaseResult result)
	{
		// The result must not be null, since its message is read before anything is stored.
		super(result.getErrMsg(), null);

		this.result = result;
		this.errCode = result.getErrCode();
	}

	public final int getErrCode()
	{
		return errCode;
	}

	public final BaseResult getResult()
	{
		return result;
	}

}
