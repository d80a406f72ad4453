/*
 * Holds a table's columns in insertion order in a list, with a HashMap from name to column for
 * lookups. Adding a column attaches it to the table in baseAdd, which resets storage, registers or
 * generates its name, and fills every record slot with the default value. The column is then
 * placed in the list. Removal detaches the column, drops its name and renumbers ordinals.
 * Generated names have the form "Column" plus a counter, which unregisterName winds back when
 * trailing generated names are freed.
 */
package com.valrerio.creater.data;

import com.valrerio.creater.data.impl.DataStorage;
import com.valrerio.creater.metadata.DbDataType;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataColumnCollection extends AbstractCollection<DataColumn>
		implements	Iterable<DataColumn>{
	
	private HashMap<String, DataColumn> columnFromName = null;
	private int defaultNameIndex = 1;
	private DataColumn[] delayedAddRangeColumns = null;
	private boolean inClear;
	private ArrayList<DataColumn> list = new ArrayList<DataColumn>();
	private DataTable table = null;

	DataColumnCollection(DataTable table) {
		this.table = table;
		columnFromName = new HashMap<String, DataColumn>();
	}
	
	@Override
	public Iterator<DataColumn> iterator() {
		return list.iterator();
	}
	
	@Override
	public int size() {
		return list.size();
	}

	/**
	 * baseAdd runs first so the column has its table, name and storage before it enters the list;
	 * only the append path assigns an ordinal.
	 */
	void addAt(int index, DataColumn column) {
		baseAdd(column, null);
		
		if (index != -1) {
			arrayAdd(index, column);
		} else {
			arrayAdd(column);
		}
	}
		
	@Override
	public final boolean add(DataColumn o) {
		addAt(-1,o);
		return true;
	}
	
	public DataColumn add()
	{
		DataColumn column=new DataColumn();
		add(column);
		return column;
	}

	public DataColumn add(String columnName)
	{
		DataColumn column=new DataColumn(columnName);
		add(column);
		return column;
	}
	
	public DataColumn add(String columnName,DbDataType type)
	{
       DataColumn column=new DataColumn(columnName,type);
       add(column);
       return column;
	}
	
	private void arrayAdd(DataColumn column) {
		list.add(column);
		column.setOrdinal(list.size() - 1);
	}
	
	private void arrayAdd(int index, DataColumn column) {
		list.add(index, column);
	}
	
	/**
	 * Ordinals are rebuilt from list positions, e.g. removing ordinal 1 of three columns leaves
	 * the other two at 0 and 1.
	 */
	private void arrayRemove(DataColumn column) {
		column.setOrdinal(-1);
		list.remove(column);
		int count = list.size();
		
		for (int i = 0; i < count; i++) {
			list.get(i).setOrdinal(i);
		}
	}

	/**
	 * The counter skips names already taken: with the counter at 1 and Column1 taken, this returns
	 * Column2 and leaves the counter at 3.
	 */
	final String assignName() {
		String name = null;
		
		for (name = makeName(defaultNameIndex++); columnFromName.get(name) != null;) {
			name = makeName(defaultNameIndex++);
		}
		
		return name;
	}

	/**
	 * setTable clears old storage and setStorage(null) keeps it cleared; setColumnName registers
	 * through the table's own column collection.
	 */
	private void baseAdd(DataColumn column, DataStorage storage) {
		if (column.getTable() == this.table) {
		}
		
		if (column.getTable() != null) {
		}
		
		column.setTable(this.table);
		column.setStorage(storage);
		
		if (column.getColumnName().length() == 0) {
			column.setColumnName(assignName());
		} else {
			registerName(column.getColumnName(), column);
		}
		
		// With zero record capacity no storage is created here; it is created later by
		// setCapacity.
		if (this.table.getRecordCapacity() > 0) {
			column.setCapacity(table.getRecordCapacity());
		}
		
		for (int i = 0; i < this.table.getRecordCapacity(); i++) {
			column.setItem(i, column.getDefaultValue());
		}
	}

	/**
	 * Old columns not found in the new array and still owned by this table are removed. New
	 * columns not yet owned are added, and every new column's ordinal becomes its array index.
	 * startIndex advances while matches arrive in order, which shortens later searches.
	 */
	private void baseGroupSwitch(	DataColumn[] oldArray, int oldLength, 
									DataColumn[] newArray,	int newLength) 
	{
		int startIndex = 0;
		
		for (int i = 0; i < oldLength; i++) {
			boolean found = false;
			
			for (int k = startIndex; k < newLength; k++) {
				if (oldArray[i] == newArray[k]) {
					if (startIndex == k) {
						startIndex++;
					}
					found = true;
					break;
				}
			}
			
			if (!found && oldArray[i].getTable() == this.table) {
				baseRemove(oldArray[i]);
				this.list.remove(oldArray[i]);
				oldArray[i].setOrdinal(-1);
			}
		}
		
		for (int j = 0; j < newLength; j++) {
			if (newArray[j].getTable() != this.table) {
				baseAdd(newArray[j], null);
				this.list.add(newArray[j]);
			}
			newArray[j].setOrdinal(j);
		}
	}

	private void baseRemove(DataColumn column) {
		if (canRemove(column, true)) {
			unregisterName(column.getColumnName());
			column.setTable(null);
		}
	}

	final boolean canRegisterName(String name) {
		if (columnFromName.containsKey(name)) {
			return false;
		}
		return true;
	}

	public boolean canRemove(DataColumn column) {
		return canRemove(column, false);
	}

	/**
	 * False for null or for a column owned by another table.
	 */
	final boolean canRemove(DataColumn column, boolean throwException) {
		if (column == null) {
			return false;
		}

		if (column.getTable() != this.table) {
			return false;
		}

		return true;
	}

	/**
	 * An empty new array makes baseGroupSwitch remove every column. On an exception the reverse
	 * switch re-adds them and the list is refilled from the snapshot.
	 */
	@Override
	public void clear() {
		int count = this.list.size();
		DataColumn[] array = new DataColumn[count];
		this.list.toArray(array);
		if(this.table.fInitInProgress && this.delayedAddRangeColumns != null) {		
			delayedAddRangeColumns = null;
		}
		
		try 
		{
			inClear = true;
			baseGroupSwitch(array, count, null, 0);
			inClear = false;
		} catch (Exception exception) {
			inClear  =false;
			baseGroupSwitch(null, 0, array, count);
			list.clear();
			
			for (int i = 0; i < count; i++) {
				list.add(array[i]);
			}
		}
		
		list.clear();
		return;
	}

	// looks up by column name, not by column instance
	public boolean contains(Object o) {
		// Passing a DataColumn instance returns false, since the map keys are names.
		return columnFromName.containsKey(o);
	}

	/**
	 * Every delayed column is added before any is told initialization finished; null entries are
	 * skipped.
	 */
	final void finishInitCollection() {
		if (this.delayedAddRangeColumns != null) {
			for(DataColumn column : delayedAddRangeColumns) {
				if (column != null) {
					add(column);
				}
			}
			for(DataColumn column : delayedAddRangeColumns) {
				if (column != null) {
					column.finishInitInProgress();
				}
			}
			delayedAddRangeColumns = null;
		}
	}

	public int indexOf(DataColumn column) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			if (column == list.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Null or empty names give -1; otherwise the named column's list position is found by
	 * identity.
	 */
	public final int indexOf(String columnName) {
		if (columnName != null && 0 < columnName.length()) {
			int count = this.size();
			DataColumn column = columnFromName.get(columnName);

			if (column == null) {
				return -1;
			}

			for (int i = 0; i < count; i++) {
				if (column == list.get(i)) {
					return i;
				}
			}
		}

		return -1;
	}
	

	private String makeName(int index) {
		return "Column" + index;
	}
	
	/**
	 * An existing entry under the same name is overwritten by the new column.
	 */
	final void registerName(String name, DataColumn column) {
		DataColumn existingColumn = columnFromName.get(name);
		
		if (existingColumn instanceof DataColumn) {
		}

		columnFromName.put(name, column);
	}
	
	
	public final void remove(DataColumn column)
	{
		baseRemove(column);
	    arrayRemove(column);
	}

	public final void remove(String name)
	{
		  DataColumn column=this.getItem(name);
		  remove(column);
	}
	
	public void removeAt(int index)
	{
		DataColumn column=getItem(index);
		remove(column);
	}

	/**
	 * With Column1 to Column3 issued and the counter at 4, removing Column3 drops the counter to 3
	 * and stops because Column2 still exists.
	 */
	final void unregisterName(String name)
	{
		if (columnFromName.get(name) != null)
		{
			columnFromName.remove(name);
		}

		if (makeName(defaultNameIndex - 1).equals(name))
		{
			do
			{
				defaultNameIndex --;
			}
			while ((defaultNameIndex > 1) && !contains(makeName(defaultNameIndex - 1)));
		}
	}
	
	public DataColumn getItem(String name)
	{
		return this.columnFromName.get(name);
	}
	
	/**
	 * Out-of-range indexes throw from ArrayList.get.
	 */
	public DataColumn getItem(int index)
	{
		if(index >= 0 && index >= list.size()) {
		}
		return list.get(index);
	}

}
