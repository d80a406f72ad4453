/*
 * A key over one or more columns of the same table, with an ascending or descending flag packed
 * per column into the bits of `sortOrder`. `create` copies the column array and packs the flags.
 * `getSortOrder` unpacks the flags. `getIndexDesc` combines each column's ordinal with its flag
 * into one int, which `columnOrder` and `sortDecending` split apart again. The public constructor
 * passes no sort orders, so every column is ascending.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataTable;

public class DataKey
{

	/**
	 * Layout of an index-description int: the low 16 bits hold the column ordinal and bit 31 holds
	 * the descending flag. For example, ordinal 5 descending is 0x80000005.
	 */
	final static int COLUMN = 0x0000FFFF;
	final static int DESCENDING = 0x80000000;
	final static int maxColumns = 32;

	DataColumn[] columns;
	int sortOrder;
	boolean explicitKey;

	public DataKey(DataColumn[] columns)
	{
		create(columns,null);
	}

	final void checkState()
	{
		DataTable table = columns[0].getTable();
		for( int i = 1; i < columns.length; i++ )
		{
			if ( columns[i].getTable() == null )
				;
			if ( columns[i].getTable() != table )
				;
		}
	}

	static final int columnOrder(int indexDesc)
	{
		return (indexDesc & COLUMN);
	}

	/**
	 * @param key an DataKey object
	 * @return is containing same column array with each other
	 */
	public boolean columnsEqual(DataKey key)
	{
		// Comparison ignores column order and uses `equals`: {a,b} matches {b,a}. Each column of
		// this key only has to be found somewhere in the other key, and the lengths must match.
		DataColumn[] column1 = this.getColumns();
		DataColumn[] column2 = key.getColumns();
		if ( column1 == column2 )
			return true;
		if ( column1 == null || column2 == null )
			return false;
		if ( column1.length != column2.length )
			return false;
		for( int i = 0; i < column1.length; i++ )
		{
			int j;
			for( j = 0; j < column2.length; j++ )
			{
				if ( column1[i].equals(column2[j]) )
					break;
			}
			if ( j == column2.length )
				return false;
		}
		return true;
	}

	/**
	 * tests if column is contained within the key
	 * @param column DataColumn to test
	 * @return is containing the column
	 */
	public boolean containsColumn(DataColumn column)
	{
		// Matches by reference, unlike `columnsEqual`, which uses `equals`.
		for( int i = 0; i < columns.length; i++)
		{
			if ( column == columns[i])
				return true;
		}
		return false;
	}

	private void create(DataColumn[]  columns, int[] sortOrders)
	{
		explicitKey = false;
		if ( columns.length == 0 )
		{
		}
		if ( columns.length > maxColumns )
		{
		}
		for( int i = 0; i < columns.length; i++ )
		{
			if ( columns[i] == null )
			{
			}
		}
		for( int i = 0; i < columns.length; i++ )
		{
			for( int j = 0; j < i; j++ )
			{
				if ( columns[i] == columns[j] )
				{
				}
			}
		}
		if ( sortOrders != null && sortOrders.length != columns.length )
		{
		}
		// Bit i holds the low bit of `sortOrders[i]`. For example, {0,1,1} packs to binary 110 =
		// 6. With at most 32 columns, every flag fits in the int.
		this.sortOrder = 0;
		if ( sortOrders != null )
		{
			for( int i = 0; i < sortOrders.length; i++ )
				this.sortOrder |= (sortOrders[i] & 1) << i;
		}
		// The key keeps its own copy of the array, so later changes to the caller's array do not
		// affect it.
		this.columns = new DataColumn[columns.length];
		for( int i=0; i < columns.length; i++ )
			this.columns[i] = columns[i];
		checkState();
	}

	/**
	 * DataColumn[]
	 * @return columns
	 */
	public DataColumn[] getColumns()
	{
		return columns;
	}

	/**
	 * @return  sort orders (0 = ascending, 1 = descending)
	 */
	public int[] getSortOrder()
	{
		// Reverses the packing in `create`: 6 with three columns gives {0,1,1}.
		int bits = sortOrder;
		int[] sortOrder = new int[columns.length];
		for( int i = 0; i < columns.length; i++ )
		{
			sortOrder[i] = bits & 1;
			bits >>= 1;
		}
		return sortOrder;
	}

	/**
	 * @return get the index sort order (MSB: 0 -> asc, 1 -> desc, LSB: ordinals)
	 */
	public int[] getIndexDesc()
	{
		int[] indexDesc = new int[columns.length];
		int bits = sortOrder;
		for( int i = 0; i < columns.length; i++ )
		{
			// Shifting left by 31 moves only the current column's flag into bit 31 and drops the
			// higher flags. For example, ordinals {2,5} with sortOrder 2 give {2, 0x80000005}.
			indexDesc[i] = columns[i].getOrdinal() | (bits << 31);
			bits >>= 1;
		}
		return indexDesc;
	}

	/**
	 * @return table this key applies to
	 */
	public DataTable getTable()
	{
		// Taken from the first column, so the key needs at least one column.
		return columns[0].getTable();
	}

	static final boolean sortDecending(int indexDesc)
	{
		// Only bit 31 is tested, so the ordinal bits do not affect the result.
		return (indexDesc & DESCENDING) != 0;
	}

}
