/*
 * Stores one short per record in a column, using the base class's per-record bits to tell null
 * apart from a real zero. A zero slot in values means "see the bits": set records null, DbNull and
 * zero there. get, compare, compareToValue and isNull read the bits only when a slot is zero.
 * Values are parsed from their toString form, so any object whose text is a valid short is
 * accepted. setCapacity must size values before any record index is used.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

class Int16Storage extends DataStorage
{
	/**
	 * Default value of "short" for instances of Int16Storage 
	*/
	private static final Object defaultValueAsObject = (short)0;

	/**
	 * Storage for the data
	*/
	private short[] values;

	/**
	 * Constructs an instance of Int16Storage
	*/
	public Int16Storage()
	{
		super(DbDataType.Short);
	}

	@Override
	public Class<?> getDataClass()
	{
		return short.class;
	}

	@Override
	public String convertObjectToXml(Object value)
	{
		return Convert.toString((Short)value);
	}

	@Override
	public Object convertXmlToObject(String s)
	{
		return Convert.toShort(s);
	}

	@Override
	public Object get(int record)
	{
		short h = values[record];
		if (h != 0)
			return h;
		return super.getBits(record);
	}

	@Override
	public Object getResultSet(ResultSet resultSet, String columnName)
			throws SQLException
	{
		short s = resultSet.getShort(columnName);
		return resultSet.wasNull() ? DbNull.value : Short.valueOf(s);
	}

	@Override
	public Object getResultSet(ResultSet resultSet, int index)
			throws SQLException
	{
		short s = resultSet.getShort(index);
		return resultSet.wasNull() ? DbNull.value : Short.valueOf(s);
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
			short h = (value == null) ? 0 : Short.parseShort(value.toString());
			values[record] = h;
			// A real zero also goes to the bits, so later reads can tell it from null.
			if (h == 0)
			{
				super.setBits(record, value);
			}
		}
	}

	@Override
	public int compare(int recordNo_1, int recordNo_2)
	{
		short h = values[recordNo_1];
		short val = values[recordNo_2];
		// Two zero slots are ordered by the bits alone.
		if (h == 0 && val == 0)
			return super.compareBits(recordNo_1, recordNo_2);
		// A null sorts before any value. A real zero that is not null falls through: 0 against 5
		// gives -1.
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
		short h = values[recordNo];
		// Either side may be null, so identity and null/DbNull ordering are settled first, with
		// null before DbNull before values.
		if (h == 0 || value == null || value == DbNull.value)
		{
			Object valueNo = null;
			if (h == 0)
				valueNo = super.getBits(recordNo);
			else
				valueNo = (Short) h;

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

		// h=7 with value "3" parses to 3 and returns 1.
		short val = (value == null) ? 0 : (Short.parseShort(value.toString()));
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
		// A nonzero slot is never null.
		if (values[recordNo] != 0)
			return false;
		return super.isNull(recordNo);
	}

	@Override
	public void setCapacity(int capacity)
	{
		short[] dst = new short[capacity];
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
