/*
 * Column storage for signed byte values, one primitive slot per record in `values`. Zero is the
 * default slot value and is shared with null, so the base class's bits are consulted whenever a
 * slot holds 0. Incoming values are parsed from their string form.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>标题: ByteStorage</p>
 * <p>描述: Byte 
 *
 */
class ByteStorage  extends DataStorage
{

	private static final byte defaultValue = 0;

	private static final Object defaultValueAsObject = defaultValue;
	/**
	 * Indexed data field.
	 */
	private byte[] values;

	public ByteStorage()
	{
		super(DbDataType.Byte );
	}

	@Override
	public Class<?> getDataClass()
	{
		return Byte.TYPE;
	}

	@Override
	public String convertObjectToXml(Object value)
	{
		return  Convert.toString((Byte)value);
	}

	@Override
	public Object convertXmlToObject(String s)
	{
		return Convert.toByte(s);
	}

	@Override
	public Object get(int record)
	{
		byte value = values[record];
		// A nonzero slot is returned boxed. A zero slot may mean 0 or null, so the base `getBits`
		// answers.
		return (value != defaultValue) ? value : super.getBits(record);
	}

	@Override
	public Object getResultSet(ResultSet reader,String name) throws SQLException
    {
    	byte targetValue=reader.getByte(name);
		return reader.wasNull()?DbNull.value:Byte.valueOf(targetValue);
    }

    @Override
    public Object getResultSet(ResultSet reader,int index) throws SQLException
    {
    	byte targetValue=reader.getByte(index);
    	return reader.wasNull()?DbNull.value:Byte.valueOf(targetValue);
    }

	@Override
	public Object getDefaultValue()
	{
		return defaultValueAsObject;
	}

	@Override
	public void set(int record, Object value)
	{
		// Values the base class takes are stored as 0. Any other value goes through `toString`, so
		// `Integer` 5 stores 5, while "300" or "abc" throws `NumberFormatException`.
		if ( super.setBits(record,value))
			values[record]=defaultValue;
		else
			values[record]= (value==null) ? defaultValue : Byte.parseByte(value.toString());
	}

	@Override
	public int compare(int recordNo1, int recordNo2)
	{
		byte value1 = values[recordNo1];
		byte value2 = values[recordNo2];
		// Null state can only hide behind a zero slot, so the base ordering is consulted only in
		// that case.
		if ( (value1 == defaultValue) || (value2 == defaultValue) )
		{
			int bitOrder = super.compareBits(recordNo1,recordNo2);
			if ( bitOrder != 0 )
				return bitOrder;
		}
		// Signed comparison: -1 sorts before 5, and (byte)0xFF (-1) sorts before 0x7F.
		if ( value1 > value2 )
			return 1;
		if ( value1 != value2 )
			return -1;
		return 0;
	}

	@Override
	public int compareToValue(int recordNo,Object value)
	{
		boolean isNullRecord = this.isNull(recordNo);
		// Null record vs `DbNull.value` skips this block and gives 0. Otherwise a null record
		// gives -1 and `DbNull.value` gives 1. A Java null argument is compared as 0.
		if ( !isNullRecord || value != DbNull.value )
		{
			if ( isNullRecord )
				return -1;
			if ( value == DbNull.value )
				return 1;
			byte value1 = values[recordNo];
			byte value2 = (value==null) ? defaultValue : Byte.parseByte(value.toString());
			if ( value1 > value2 )
				return 1;
			if ( value1 != value2 )
				return -1;
		}
		return 0;
	}

	@Override
	public void copy(int recordNo1,int recordNo2)
	{
		super.copy(recordNo1,recordNo2);
		values[recordNo2]=values[recordNo1];
	}

	@Override
	public void setCapacity(int capacity)
	{
		// Grown slots start at 0, and shrinking drops the records past the new capacity.
		byte[] newValues = new byte[capacity];
		if ( values != null )
			System.arraycopy(values,0,newValues,0,Math.min(capacity,values.length));
		values=newValues;
		super.setCapacity(capacity);
	}

}
