package gnu.trove;

/**
 * Collection of hashing function needed by trove classes.
 */

public final class HashFunctions {
    
    /**
     * Returns a hashcode for the specified value.
     *
     * @return a hash code value for the specified value. 
     */
    public static int hash(double value) {
	long bits = Double.doubleToLongBits(value);
	// Folds the high 32 bits into the low 32, the same way Double.hashCode does.
	return (int) (bits ^ (bits >>> 32));
    }
    
    /**
     * Returns a hashcode for the specified value.
     *
     * @return a hash code value for the specified value. 
     */
    public static int hash(float value) {
	return Float.floatToIntBits(value * 6.6360896E08F);
    }

    /**
     * Returns a hashcode for the specified value.
     *
     * @return a hash code value for the specified value. 
     */
    public static int hash(int value) {
	// Multiplying by 31 overflows silently and wraps; the result may be negative.
	return value * 31;
    }

    /**
     * Returns a hashcode for the specified value.
     *
     * @return a hash code value for the specified value. 
     */
    public static int hash(long value) {
    	int hashCode = (int) (value ^ (value >>> 32));
    	return hashCode * 31;
    }

    /**
     * Returns a hashcode for the specified value.
     *
     * @return a hash code value for the specified value. 
     */
    public static int hash(Object object) {
	return object == null ? 0 : object.hashCode();
    }

    /**
     * Returns the smallest integer not less than the specified value.
     * @param v	 a <code>float</code> value
     * @return	 int value
     */
    static int fastCeil(float v) {
	// The cast truncates toward zero, so only positive fractions round up. For example, 2.3 gives
	// 3 and -2.3 gives -2.
	int possible_result = (int) v;
	if (v - (float) possible_result > 0) possible_result++;
	return possible_result;
    }

}
