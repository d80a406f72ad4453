/*
 * Stores one int per record in a column, using the base class's per-record bits to tell null apart
 * from a real zero. A zero slot in values means "see the bits": set records null, DbNull and zero
 * there. get, compare, compareToValue and isNull read the bits only when a slot is zero. Values
 * are parsed from their toString form, so any object whose text is a valid int is accepted.
 * setCapacity must size values before any record index is used.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

class Int32Storage extends DataStorage
{
	/**
	 * Default value of "int" for instances of Int32Storage 
	*/
	private static final Object defaultValueAsObject = 0;

	/**
	 * Storage for the data
	*/
	private int[] values;

	/**
	 * Constructs an instance of Int32Storage
	*/
	public Int32Storage()
	{
		super(DbDataType.Int);
	}

	@Override
	public Class<?> getDataClass()
	{
		return int.class;
	}

	@Override
	public String convertObjectToXml(Object value)
	{
		return Convert.toString((Integer)value);
	}

	@Override
	public Object convertXmlToObject(String s)
	{
		return Convert.toInt32(s);
	}

	@Override
	public Object get(int record)
	{
		int h = values[record];
		if (h != 0)
			return h;
		return super.getBits(record);
	}

	@Override
	public Object getResultSet(ResultSet resultSet, String columnName)
			throws SQLException
	{
		int i = resultSet.getInt(columnName);
		return resultSet.wasNull() ? DbNull.value : Integer.valueOf(i);
	}

	@Override
	public Object getResultSet(ResultSet resultSet, int index)
			throws SQLException
	{
		int i = resultSet.getInt(index);
		return resultSet.wasNull() ? DbNull.value : Integer.valueOf(i);
	}

	@Override
	public Object getDefaultValue()
	{
		return defaultValueAsObject;
	}

	@Override
	public void set(int record, Object value)
	{
		// Null and DbNull go to the bits with a zero slot; the second null check below never sees
		// null.
		if (value == null || value == DbNull.value)
		{
			super.setBits(record, value);
			values[record] = 0;
		}
		else
		{
			int h = (value == null) ? 0 : Integer.parseInt(value.toString());
			values[record] = h;
			// A real zero is also recorded in the bits, so later reads can tell it from null.
			if (h == 0)
			{
				super.setBits(record, value);
			}
		}
	}

	@Override
	public int compare(int recordNo_1, int recordNo_2)
	{
		// if both values are zero, then return the comparison held in the
		// bits
		int h = values[recordNo_1];
		int val = values[recordNo_2];
		if (h == 0 && val == 0)
			return super.compareBits(recordNo_1, recordNo_2);
		// A null sorts before any value. A real zero that is not null is compared as a number: 0
		// against 5 gives -1.
		if (h == 0 && super.isNull(recordNo_1))
			return -1;
		if (val == 0 && super.isNull(recordNo_2))
			return 1;
		if (h > val)
			return 1;
		if (h != val)
			return -1;
		return 0;
	}

	@Override
	public int compareToValue(int recordNo, Object value)
	{
		int h = values[recordNo];
		if (h == 0 || value == null || value == DbNull.value)
		{
			// possible null on either side
			Object valueNo = null;
			// A zero slot defers to the bits; a nonzero one is boxed so the identity and null
			// checks can run.
			if (h == 0)
				valueNo = super.getBits(recordNo);
			else
				valueNo = Integer.valueOf(h);

			// Ordering puts null first, then DbNull, then values; two identical references count
			// as equal.
			if (valueNo == value)
				return 0;
			if (valueNo == null)
				return -1;
			if (value == null)
				return 1;
			if (valueNo == DbNull.value)
				return -1;
			if (value == DbNull.value)
				return 1;
		}

		// h=10 with value "12" parses to 12, and 10 < 12 returns -1.
		int val = (value == null) ? 0 : (Integer.parseInt(value.toString()));
		if (h > val)
			return 1;
		if (h != val)
			return -1;
		return 0;
	}

	@Override
	public void copy(int recordNo_1, int recordNo_2)
	{
		super.copy(recordNo_1, recordNo_2);
		values[recordNo_2] = values[recordNo_1];
	}

	@Override
	public boolean isNull(int recordNo)
	{
		// A nonzero slot is never null; zero defers to the bits.
		if (values[recordNo] != 0)
			return false;
		return super.isNull(recordNo);
	}

	@Override
	public void setCapacity(int capacity)
	{
		int[] dst = new int[capacity];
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
