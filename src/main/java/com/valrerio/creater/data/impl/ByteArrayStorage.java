/*
 * Column storage for byte-array values, keeping each record's array by reference in `values`, with
 * null handling shared with the base class's bits. Null stays the default slot value, so a
 * non-null array always means a real value and skips the base bits in `get` and `isNull`. Ordering
 * is by content via a signed lexicographic comparator. Both the base bits and the values array are
 * sized together in `setCapacity`.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;
import com.google.common.primitives.SignedBytes;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>标题: ByteArrayStorage</p>
 * <p>描述: byte[]
 *
 */
class ByteArrayStorage extends DataStorage
{

	private static final byte[] defaultValue = null;

	private static final Object defaultValueAsObject = defaultValue;
	/**
	 * Indexed data field.
	 */
	private byte[][] values;

	public ByteArrayStorage()
	{
		super(DbDataType.Binary );
	}

	@Override
	public Class<?> getDataClass()
	{
		return byte[].class;
	}

	@Override
	public String convertObjectToXml(Object value)
	{
		return  Convert.toString((byte[])value);
	}

	@Override
	public Object convertXmlToObject(String s)
	{
		return Convert.toByteArray(s);
	}

	@Override
	public Object get(int record)
	{
		byte[] value = values[record];
		// A stored array is returned as is (the same reference). An empty slot defers to the base
		// `getBits` to tell null from `DbNull`.
		return (value != defaultValue) ? value : super.getBits(record);
	}

	@Override
	public Object getDefaultValue()
	{
		return defaultValueAsObject;
	}

    @Override
    public Object getResultSet(ResultSet reader,String name) throws SQLException
    {

    	byte[] targetValue=reader.getBytes(name);
    	return reader.wasNull()?DbNull.value:targetValue;
    }
   
    @Override
    public Object getResultSet(ResultSet reader,int index) throws SQLException
    {
    	byte[] targetValue=reader.getBytes(index);
    	return reader.wasNull()?DbNull.value:targetValue;
    }

	@Override
	public void set(int record, Object value)
	{
	
		// Both kinds of null clear the slot and are recorded through the base bits. Any other
		// value must be a `byte[]`, or the cast below throws `ClassCastException`.
		if ( value == null || value == DbNull.value )
		{
			super.setBits(record,value);
			values[record]=defaultValue;
		}
		else
		{
			byte[] data = (value==null) ? defaultValue : (byte[])value;
			values[record]=data;
			if ( data == defaultValue )
				super.setBits(record,value);
		}
	}

	@Override
	public int compare(int recordNo1, int recordNo2)
	{
		// The base bit order is checked first, so null state decides the order before content is
		// looked at. The same array reference in both slots then short-circuits to 0.
		int bitOrder = super.compareBits(recordNo1,recordNo2);
		if ( bitOrder != 0 )
			return bitOrder;
		Object value1 = values[recordNo1];
		Object value2 = values[recordNo2];
		if ( value1 == value2 )
			return 0;
		// Arrays compare by their byte content, so equal bytes in different arrays compare as 0.
		return SignedBytes.lexicographicalComparator().compare((byte[])value1,(byte[])value2);
	}

	@Override
	public int compareToValue(int recordNo,Object value)
	{
		// Reads through `get`, so an empty slot is compared as whatever the base bits report. The
		// order is then: identical values give 0, Java null sorts first, then `DbNull.value`, then
		// contents.
		Object recordValue = this.get(recordNo);
		if ( recordValue == value )
			return 0;
		if ( recordValue == null )
			return -1;
		if ( value == null )
			return 1;
		if ( recordValue == DbNull.value )
			return -1;
		if ( value == DbNull.value )
			return 1;
		// Signed comparison means {(byte)0x80} sorts before {0x01}, and a prefix sorts first:
		// {1,2} before {1,2,3}.
		if ( recordValue instanceof byte[] && value instanceof byte[] )
			return SignedBytes.lexicographicalComparator().compare((byte[])recordValue,(byte[])value);
		// Fallback for values that are not byte arrays, compared by their string forms.
		return recordValue.toString().compareTo(value.toString());
		
	}

	@Override
	public void copy(int recordNo1,int recordNo2)
	{
		super.copy(recordNo1,recordNo2);
		values[recordNo2]=values[recordNo1];
	}
	
	@Override
	public boolean isNull(int recordNo)
	{
		// A non-null array is never null. Only an empty slot asks the base class.
		if ( values[recordNo] != defaultValue )
			return false;
		return super.isNull(recordNo);
	}

	@Override
	public void setCapacity(int capacity)
	{
		// Slots added by growing start as null, so they read as empty until set.
		byte[][] newValues = new byte[capacity][];
		if ( values != null )
			System.arraycopy(values,0,newValues,0,Math.min(capacity,values.length));
		values=newValues;
		super.setCapacity(capacity);
	}

}
