/*
 * Compares two objects numerically when one is a Number and the other parses as a double, and
 * otherwise as lowercased strings. A null sorts before any value.
 */
package com.valrerio.common.lang.math;

import java.util.Date;

public class ComparatorUtils {
	/**
	 * 将会按照不同的数据进行处理
	 * @param object
	 * @param other
	 */
	@SuppressWarnings("unchecked")
	public static int compare(Object object, Object other){
		if(object != null && other != null){
			// A String against a Number is compared by the sign of the double difference; an
			// unparsable string compares as lowercase strings.
			if(object instanceof String && other instanceof Number){
				double number = ((Number) other).doubleValue();
				double parsed = 0;
				try {
					parsed = Double.parseDouble((String)object);
				} catch (Exception e) {
					return object.toString().toLowerCase().compareTo(other.toString().toLowerCase());
				}
				double diff = parsed-number;
				return diff == 0 ? 0 : diff > 0 ? 1 : -1;
			}else if(!(object instanceof Date) && other instanceof Date){
				
			}
			// A failed conversion is swallowed and the value stays as it was, so the string
			// comparison below is used. For example, 5 vs "5.0" gives 0, and 5 vs "abc" compares
			// "5" with "abc".
			if(object instanceof Number && !(other instanceof Number)){
				try {
					other = Double.valueOf(other.toString());
				} catch (Throwable e) {
				}
			}
			if(other instanceof Number && !(object instanceof Number)){
				try {
					object = Double.valueOf(object.toString());
				} catch (Throwable e) {
				}
			}
			if(object instanceof Number && other instanceof Number){
				// Only -1, 0 or 1 is returned, taken from the sign of the double difference.
				double d = ((Number) object).doubleValue() - ((Number) other).doubleValue();
				return d == 0 ? 0 : d > 0 ? 1 : -1;
			}else{
				return object.toString().toLowerCase().compareTo(other.toString().toLowerCase());
			}
		}else{
			// Two nulls are equal; a single null sorts before any value.
			return object == null && other == null ? 0 : object == null ? -1 : 1;
		}
	}
}
