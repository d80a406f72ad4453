/*
 * Stores one long per record in a column. The base class's bits decide whether a record holds a
 * value. Unlike the narrower storages, set uses the boolean from setBits to decide between zeroing
 * the slot and parsing the value. compareToValue checks nulls through isNull, which this class
 * inherits. setCapacity must size values before any record index is used.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

class Int64Storage extends DataStorage
{
	/**
	 * Default value of "long" for instances of Int64Storage 
	*/
	private static final Object defaultValueAsObject = Long .valueOf(0);

	/**
	 * Storage for the data
	*/
	private long[] values;

	/**
	 * Constructs an instance of Int64Storage
	*/
	public Int64Storage()
	{
		super(DbDataType.Long);
	}

	@Override
	public Class<?> getDataClass()
	{
		return long.class;
	}

	@Override
	public String convertObjectToXml(Object value)
	{
		return Convert.toString((Long)value);
	}

	@Override
	public Object convertXmlToObject(String s)
	{
		return Convert.toLong(s);
	}

	@Override
	public Object get(int record)
	{
		long h = values[record];
		if (h != 0)
			return h;
		return super.getBits(record);
	}

	@Override
	public Object getResultSet(ResultSet resultSet, String columnName)
			throws SQLException
	{
		long l = resultSet.getLong(columnName);
		return resultSet.wasNull() ? DbNull.value : Long.valueOf(l);
	}

	@Override
	public Object getResultSet(ResultSet resultSet, int index)
			throws SQLException
	{
		long l = resultSet.getLong(index);
		return resultSet.wasNull() ? DbNull.value : Long.valueOf(l);
	}

	@Override
	public Object getDefaultValue()
	{
		return defaultValueAsObject;
	}

	@Override
	public void set(int record, Object value)
	{
		// When setBits returns true the slot is cleared; otherwise the value's text is parsed into
		// it.
		if (super.setBits(record, value))
			values[record] = 0;
		else
		{
			// store the value
			values[record] = (value == null) ? 0 : Long.parseLong(value.toString());
		}
	}

	@Override
	public int compare(int recordNo_1, int recordNo_2)
	{
		// if one of the values is null, then return the comparison held in the
		// bits
		long h = values[recordNo_1];
		long val = values[recordNo_2];
		// A zero on either side may be null, so the bits are consulted first. A nonzero bit
		// comparison decides the result, and a tie falls through to the numeric compare.
		if (h == 0 || val == 0)
		{
			int num = super.compareBits(recordNo_1, recordNo_2);
			if (num != 0)
				return num;
		}
		if (h > val)
			return 1;
		if (h != val)
			return -1;
		return 0;
	}

	@Override
	public int compareToValue(int recordNo, Object value)
	{
		// A null record equals DbNull and sorts before any other value; a non-null record sorts
		// after DbNull.
		boolean flag = isNull(recordNo);
		if (!flag || value != DbNull.value)
		{
			if (flag)
				return -1;
			if (value == DbNull.value)
				return 1;

			long h = values[recordNo];
			// A null value compares as 0: a stored 4 against null returns 1.
			long val = (value == null) ? 0 : Long.parseLong(value.toString());
			if (h > val)
				return 1;
			if (h != val)
				return -1;
		}
		return 0;
	}

	@Override
	public void copy(int recordNo_1, int recordNo_2)
	{
		super.copy(recordNo_1, recordNo_2);
		values[recordNo_2] = values[recordNo_1];
	}

	@Override
	public void setCapacity(int capacity)
	{
		long[] dst = new long[capacity];
		if (values != null)
		{
			// Shrinking drops the records past the new capacity; growing pads with zeros.
			int len = Math.min(capacity, values.length);
			System.arraycopy(values, 0, dst, 0, len);
		}
		values = dst;
		super.setCapacity(capacity);
	}
}
