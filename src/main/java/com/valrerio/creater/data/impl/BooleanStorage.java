/*
 * Column storage for boolean values, one primitive slot per record in `values`, with null handling
 * delegated to the base class's bit bookkeeping. A slot holding `false` cannot be told apart from
 * null on its own, so `get`, `set` and `compare` consult the base bits whenever the default is
 * involved. `setCapacity` must be called before records are accessed, because it allocates the
 * array.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>标题: BooleanStorage</p>
 * <p>描述: T/F
 *
 */
class BooleanStorage extends DataStorage
{

	private static final boolean defaultValue = false;

	private static final Object defaultValueAsObject = defaultValue;
	/**
	 * T/F of data (bit).
	 */
	private boolean[] values;

	public BooleanStorage()
	{
		super( DbDataType.Bit);
	}

	@Override
	public Class<?> getDataClass()
	{
		return Boolean.TYPE;
	}

	@Override
	public String convertObjectToXml(Object value)
	{
		return Convert.toString((Boolean)value);
	}

	@Override
	public Object convertXmlToObject(String s)
	{
		return Convert.toBoolean(s);
	}

	@Override
	public Object get(int record)
	{
		boolean value = values[record];
		// A true slot is returned directly. A false slot may stand for either false or null, so
		// the base `getBits` decides what is returned.
		return (value != defaultValue) ? value : super.getBits(record);
	}

    @Override
    public Object getResultSet(ResultSet reader,String name) throws SQLException
    {
    	boolean targetValue=reader.getBoolean(name);
    	return reader.wasNull()?DbNull.value:Boolean.valueOf(targetValue);
    	
    }

    @Override
    public Object getResultSet(ResultSet reader,int index) throws SQLException
    {
    	boolean targetValue=reader.getBoolean(index);
    	return reader.wasNull()?DbNull.value:Boolean.valueOf(targetValue);
    }

	@Override
	public Object getDefaultValue()
	{
		return defaultValueAsObject;
	}

	@Override
	public void set(int record, Object value)
	{
		// When the base class takes the value through `setBits`, the slot is reset to false.
		// Otherwise the value's text is parsed, so "TRUE" stores true and null stores false.
		if ( super.setBits(record,value))
			values[record]=defaultValue;
		else
			values[record]= (value==null) ? defaultValue : Boolean.parseBoolean(value.toString());
	}

	@Override
	public int compare(int recordNo1, int recordNo2)
	{
		boolean value1 = values[recordNo1];
		boolean value2 = values[recordNo2];
		// The base ordering is checked only when a slot is false, since only then can it stand for
		// null. A nonzero bit order settles the result before the values are compared.
		if ( (value1 == defaultValue) || (value2 == defaultValue) )
		{
			int bitOrder = super.compareBits(recordNo1,recordNo2);
			if ( bitOrder != 0 )
				return bitOrder;
		}
		if ( value1 == value2 )
			return 0;
		// False sorts before true: false vs true gives -1.
		if ( !value1 )
			return -1;
		return 1;
	}

	@Override
	public int compareToValue(int recordNo,Object value)
	{
		// A null record equals `DbNull.value` (0), sorts before any other value (-1), and any
		// non-null record sorts after `DbNull.value` (1).
		boolean isNullRecord = this.isNull(recordNo);
		if ( isNullRecord && value == DbNull.value )
			return 0;
		if ( isNullRecord )
			return -1;
		if ( value == DbNull.value )
			return 1;
		boolean value1 = values[recordNo];
		boolean value2 = (value==null) ? defaultValue : Boolean.parseBoolean(value.toString());
		if ( value1 == value2 )
			return 0;
		if ( !value1 )
			return -1;
		return 1;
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
		// Growing pads the new slots with false, and shrinking drops the records past the new
		// capacity. The base capacity is resized after this array.
		boolean[] newValues = new boolean[capacity];
		if ( values != null )
			System.arraycopy(values,0,newValues,0,Math.min(capacity,values.length));
		values=newValues;
		super.setCapacity(capacity);
	}

}
