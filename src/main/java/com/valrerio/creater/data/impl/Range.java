/*
 * Inclusive integer interval with a shared Null instance standing for an empty range. getMin,
 * getMax and getDifference throw on Null, getCount gives 0, and offset, resize and Intersection
 * return Null.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.DataNewException;

public class Range {
	private int min;
	private int max;
	private boolean isNotNull;

	private Range() {
		isNotNull = false;
	}

	public Range(int min, int max) {
		if (min > max)
			throw new DataNewException("min is greater than max", this);
		this.min = min;
		this.max = max;
		this.isNotNull = true;
	}

	public int getCount() {
		if (this.isNull())
			return 0;
		// Both ends count, so Range(3, 5) has 3 elements.
		return max - min + 1;
	}

	public int getDifference() {
		this.checkNull();
		return max - min;
	}

	public boolean isNull() {
		return !this.isNotNull;
	}

	public int getMax() {
		this.checkNull();
		return this.max;
	}

	public int getMin() {
		this.checkNull();
		return this.min;
	}

	public static final Range Null = new Range();

	public static Range Intersection(Range range1, Range range2) {
		if (!range1.isNull() && !range2.isNull()) {
			int min = Math.max(range1.min, range2.min);
			int max = Math.min(range1.max, range2.max);
			// For [1, 5] and [4, 9] this gives [4, 5]; disjoint ranges give Null.
			if (min <= max)
				return new Range(min, max);
		}
		
        return Null;
	}

	void checkNull() {
		if (this.isNull())
			throw new DataNewException("range is null", this);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Range) {
			Range range = (Range) o;
			if (range.getMin() == this.getMin()) {
				return (range.getMax() == this.getMax());
			}
		}
		return false;
	}

	public int getHashCode() {
		// Range(2, 5) gives 2 + (3 << 16) = 196610; only the low 16 bits of the width are used.
		return min + (((max - min) & 0x0000ffff) << 16);
	}

	public Range offset(int offset) {
		if (this.isNull())
			return Range.Null;
		return new Range(min + offset, max + offset);
	}

	public Range resize(int xoffset, int yoffset) {
		if (this.isNull())
			return Range.Null;
		// The ends move independently, so a result with min above max throws, for example [0, 5]
		// resized by (10, 0).
		return new Range(min + xoffset, max + yoffset);
	}

	public String ToString() {
		if (this.isNull())
			return "Null";
		return "{Min = " + min + ", Max = " + max + "}";
	}
}
