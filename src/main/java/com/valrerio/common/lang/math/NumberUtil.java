package com.valrerio.common.lang.math;

import java.math.BigDecimal;

/**
 * Number normalising for keys and output.
 */
public class NumberUtil
{
	/**
	 * Rounds away binary noise at ten decimals (the precision the data sets print with), and
	 * returns a whole value as Long: 0.1 + 0.2 gives 0.3, and 2.0 gives 2L. NaN and infinities come
	 * back as they are.
	 */
	public static Number parseNumber(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return new Double(value);
		}
		// BigDecimal(double) keeps the exact binary value, so 0.30000000000000004 becomes
		// 0.3000000000 here.
		BigDecimal rounded = new BigDecimal(value).setScale(10, BigDecimal.ROUND_HALF_UP);
		// Zero is tested by its sign, so it becomes a Long whatever scale stripTrailingZeros
		// leaves on it.
		if (rounded.signum() == 0 || rounded.stripTrailingZeros().scale() <= 0)
		{
			// A whole value beyond the Long range, such as 1e19, stays a Double.
			if (rounded.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0)
			{
				return new Long(rounded.longValue());
			}
		}
		return new Double(rounded.doubleValue());
	}
}
