/*
 * Pairs a comparable display value with any underlying value. Ordering looks only at the display
 * value, while equals and hashCode use both fields, so two items can compare as 0 and still be
 * unequal or hash differently.
 */
package com.valrerio.chart;

public class ChartComparable implements Comparable<ChartComparable> {
	private Comparable text;
	private Object realValue;

	@Override
	public int compareTo(ChartComparable o) {
		Comparable o1 = text;
		// a missing other text compares as equal
		Comparable o2 = o != null && o.text != null ? o.text : text;
		return o1.compareTo(o2);
	}
	public ChartComparable() {
		super();
	}
	public Comparable getText() {
		return text;
	}
	public void setText(Comparable text) {
		this.text = text;
	}
	public Object getRealValue() {
		return realValue;
	}
	public void setRealValue(Object realValue) {
		this.realValue = realValue;
	}
	/**
	 * 不能产生影响，也即其它属性也一定要相同
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ChartComparable)) {
			return false;
		}
		ChartComparable other = (ChartComparable)obj;
		// Returns false for null or non-ChartComparable arguments; null text or realValue match only null.
		return (this.getText() == null ? other.getText() == null : this.getText().equals(other.getText()))
				&& (this.getRealValue() == null ? other.getRealValue() == null : this.getRealValue().equals(other.getRealValue()));
	}
	@Override
	public int hashCode() {
		// Combines both fields with the usual 31 multiplier, with a null field counting as 0, so
		// objects that are equal by equals get the same hash.
		int result = text == null ? 0 : text.hashCode();
		return 31 * result + (realValue == null ? 0 : realValue.hashCode());
	}
}
