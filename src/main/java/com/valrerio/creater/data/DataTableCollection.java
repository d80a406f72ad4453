/*
 * Keeps an ordered list of tables for one data set and manages their names. A table added without
 * a name gets "Table" plus a counter value, and adding or removing a table whose name matches the
 * counter's next or last generated name moves the counter. Adding binds a table to the data set,
 * and removing unbinds it when it belongs to this data set. Lookups by name scan the list with
 * exact, case-sensitive comparison.
 */
package com.valrerio.creater.data;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

public class DataTableCollection extends AbstractCollection<DataTable> implements Iterable<DataTable> {
	private DataSet dataSet = null;
	/**
	 * Number for the next generated name; starting at 1, the first one is Table1.
	 */
	private int defaultNameIndex = 1;
	private DataTable[] delayedAddRangeTables = null;
	private ArrayList<DataTable> list = new ArrayList<DataTable>();
	
	DataTableCollection(DataSet dataSet){
		this.dataSet = dataSet;
	}
	
	public DataTable add(){
		DataTable table = new DataTable();
		add(table);
		return table;
	}
	
	@Override
	public boolean add(DataTable table) {
		baseAdd(table);
		arrayAdd(table);
		return true;
	}
	
	public DataTable add(String name){
		DataTable table = new DataTable(name);
		add(table);
		return table;
	}
	
	public final void addRange(DataTable[] tables){
		if(tables == null){
			return;
		}
		for (DataTable table : tables) {
			if(table != null){
				add(table);
			}
		}
	}
	
	private void arrayAdd(DataTable table){
		list.add(table);
	}
	
	private void arrayRemove(DataTable table){
		list.remove(table);
	}
	
	final String assignName(){
		String handle = makeName(defaultNameIndex);
		defaultNameIndex++;
		return handle;
	}
	
	/**
	 * An empty name gets the next generated name; a given name equal to that next name, such as
	 * "Table1" while the counter is 1, moves the counter to 2 so a later generated name does not
	 * collide with it.
	 */
	private void baseAdd(DataTable table){
		if(table.getTableName().length() == 0){
			table.setTableName(assignName());
		}else{
			registerName(table.getTableName());
		}
		table.setDataSet(dataSet);
	}
	
	/**
	 * Old tables not found in the new array from position j on and still bound to this data set
	 * are unbound and dropped from the list; then new tables not yet bound are bound and appended.
	 * clear() passes an empty new array, so every bound table is removed.
	 */
	private void baseGroupSwitch(DataTable[] oldArray,int oldLength, DataTable[] newArray, int newLength){
		boolean isFound = false;
		for (int i = 0, j = 0; i < oldLength; i++) {
			isFound = false;
			int k;
			for (k = j; k < newLength; k++) {
				if(oldArray[i] != newArray[k]){
					continue;
				}else{
					if(j == k){
						j++;
					}
					isFound = true;
					break;
				}
			}
			if(!isFound && oldArray[i].getDataSet() == dataSet){
				baseRemove(oldArray[i]);
				list.remove(oldArray[i]);
			}
		}
		for (int i = 0; i < newLength; i++) {
			if(newArray[i].getDataSet() != dataSet){
				baseAdd(newArray[i]);
				list.add(newArray[i]);
			}
		}
	}
	
	private void baseRemove(DataTable table){
		if(canRemove(table, true)){
			unregisterName(table.getTableName());
			table.setDataSet(null);
		}
	}	
	
	public final boolean canRemove(DataTable table){
		return canRemove(table, false);		
	}
	
	final boolean canRemove(DataTable table, boolean throwException){
		if(table == null)return false;
		if(table.getDataSet() != dataSet)return false;
		
		return true;
	}
	
	
	@Override
	public final void clear(){
		int count = list.size();
		DataTable[] tables = list.toArray(new DataTable[count]);
		baseGroupSwitch(tables, count, null, 0);
		list.clear();
	}
	
	public final boolean contains(String name){
		return (internalIndexOf(name) >= 0);
	}
	
	/**
	 * Adds any held-back tables in order, skipping null entries, then drops the held array so a
	 * second call adds nothing.
	 */
	final void finishInitCollection(){
		if(delayedAddRangeTables != null){
			for (DataTable table : delayedAddRangeTables) {
				if(table != null){
					add(table);
				}
			}
			delayedAddRangeTables = null;
		}
	}
	
	public int indexOf(DataTable table){
		for (int i = 0, count = list.size(); i < count; i++) {
			if(table == list.get(i))return i;
		}
		return -1;
	}
	
	public int indexOf(String tableName){
		int index = internalIndexOf(tableName);
		if(index >= 0){
			return index;
		}
		return -1;
	}
	
	int internalIndexOf(String tableName){
		int index = -1;
		// Null or empty names never match; the first table with an exactly equal name wins.
		if(tableName != null && 0 < tableName.length()){
			for (int i = 0, count = list.size(); i < count; i++) {
				DataTable table = list.get(i);
				if(tableName.equals(table.getTableName())) return i;
			}
		}
		return index;
	}

	@Override
	public Iterator<DataTable> iterator() {
		return list.iterator();
	}
	
	private String makeName(int index){
		return "Table" + index;
	}

	void registerName(String name){
		for (int i = 0, count = list.size(); i < count; i++) {
		}
		String defaultTableName = makeName(defaultNameIndex);		
		if(defaultTableName.equals(name)){
			defaultNameIndex++;
		}
	}
	
	public final boolean remove(DataTable table){
		baseRemove(table);
		arrayRemove(table);
		return true;
	}
	
	public void remove(String name){
		// An unknown name yields null, which remove then passes over without unbinding anything.
		DataTable table = getItem(name);
		remove(table);
	}
	
	public void removeAt(int index){
		DataTable table = getItem(index);
		remove(table);
	}
	
	public int size(){
		return list.size();
	}
	
	void unregisterName(String name){
		// Acts only when the removed name is the most recently generated one, then steps the
		// counter back past gaps: with Table1 and Table3 present and the counter at 4, removing
		// Table3 lowers it to 3, then to 2 because Table2 is absent, so the next generated name is
		// Table2.
		String defaultTableName = makeName(this.defaultNameIndex - 1);
		if(defaultTableName.equals(name)){
			do{
				defaultNameIndex--;
			}while(defaultNameIndex > 1 && !contains(makeName(defaultNameIndex - 1)));
		}
	}
	
	public final DataTable getItem(String name){
		int index = internalIndexOf(name);
		if(index >= 0){
			return list.get(index);
		}
		return null;
	}
	
	public final DataTable getItem(int index){
		return list.get(index);
	}

	/**
	 * Returns the live backing list, so changes made through it skip naming and data-set binding.
	 */
	public final ArrayList<DataTable> getList() {
		return list;
	}
}
