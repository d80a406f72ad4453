package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewException;

public class DbConcurrencyException extends DataNewException
{
	private static final long serialVersionUID = 1L;

	/** Initializes a new instance of the DbConcurrencyException class. */
	public DbConcurrencyException()
	{
		// Passes no source object, unlike the other DataNewException calls here.
		super("并发性错误", null);
	}

}
