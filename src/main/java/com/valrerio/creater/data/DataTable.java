/*
 * Holds tabular data as row objects whose values live in numbered records kept by a record
 * manager; each row points to an old record (last accepted values), a new record (current values)
 * and a temp record (edit in progress), with -1 meaning none. Rows are built through
 * newRowFromBuilder and attached by insertRow or addRecords. setNewRecord and setOldRecord move
 * record numbers between the slots, freeing any record no slot still uses and removing rows that
 * end up detached. acceptChanges, rejectChanges, getChanges, copy and clone are built on these
 * steps, and primary key lookups go through a fresh index over the key columns.
 */
package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.data.impl.DataKey;
import com.valrerio.creater.data.impl.DataRowBuilder;
import com.valrerio.creater.data.impl.Index;
import com.valrerio.creater.data.impl.Range;
import com.valrerio.creater.data.impl.RecordManager;
import com.valrerio.creater.sys.StringUtil;

import java.lang.reflect.Array;
import java.util.EnumSet;

public class DataTable{
	private String tableName = "";
	String tableNamespace = null;
	private String tablePrefix = "";
	private DataSet dataSet;
	String encodedTableName;
	boolean caseSensitive = false;
	boolean caseSensitiveAmbient = true;

	public RecordManager recordManager;// 存储数据信息
	private DataColumnCollection columnCollection;// 列对象信息
	DataRowCollection rowCollection;// 行对象信息
	DataColumn xmlText;
	private DataColumn[] primaryKeyColumns;// 主键列
	DataColumn colUnique;

	/**
	 * While true, setNewRecord and setOldRecord skip the row membership and pending-edit checks;
	 * set by beginLoadData and cleared by endLoadData.
	 */
	private boolean inDataLoad;

	boolean fInitInProgress;
	private DataRowBuilder rowBuilder;
	/**
	 * Row ID handed out when insertRow receives -1; raised to one past any larger proposed ID so
	 * later generated IDs do not repeat.
	 */
	int nextRowID;

	boolean fNestedInDataset = true;
	boolean textOnly = false;

	int minOccurs = 1;
	int maxOccurs = 1;
	boolean repeatableElement = false;
	int[] primaryIndex = zeroIntegers;

	private DataColumn[] delayedSetPrimaryKey = null;
	
	/**
	 * Shared empty array used as the initial primaryIndex of every table.
	 */
	private static int[] zeroIntegers = {};

	public DataTable() {
		inDataLoad = false;
		fInitInProgress = false;
		rowBuilder = null;
		nextRowID = 1;

		// The record manager must exist before reset(), because reset calls clear, which frees
		// records through it.
		recordManager = new RecordManager(this);// 存储数据
		reset();// 重置对象及数据信息
		// One builder is reused for every row; newRow and newEmptyRow set its record just before
		// each row is built.
		rowBuilder = new DataRowBuilder(this, -1, -1);
		primaryKeyColumns = null;
	}

	public DataTable(String tableName) {
		this();
		// A null name is stored as an empty string, which DataTableCollection treats as unnamed
		// and replaces with a generated name.
		this.tableName = tableName == null ? "" : tableName;
	}

	public final void acceptChanges() {
		// Rows are copied into an array first, so the loop is not disturbed if accepting a row
		// removes it from the collection.
		int count = this.getRows().size();
		DataRow[] rowArray = newRowArray(count);
		this.getRows().copyTo(rowArray);
		for (int i = 0; i < count; ++i) {
			rowArray[i].acceptChanges();
		}
	}

	final DataRow addRecords(int oldRec, int newRec) {
		// With no records at all a fresh row with initialized values is built and appended;
		// otherwise an empty row receives the given record numbers.
		if ((oldRec == -1) && (newRec == -1))
		{
			DataRow newRow = newRow();
			addRow(newRow);
			return newRow;
		}
		DataRow row = newEmptyRow();
		row.oldRecord = oldRec;
		row.newRecord = newRec;
		// Passing -1 as the ID selects the overload taking a parent row (null), which registers
		// the existing records directly instead of running an edit cycle.
		this.insertRow(row, -1);
		return row;
	}

	final void addRow(DataRow row) {
		addRow(row, -1);
	}

	/**
	 * Routes to the positional insertRow with pos -1, so the row is appended at the end.
	 */
	final void addRow(DataRow row, int proposedID) {
		insertRow(row, proposedID, -1);
	}

	public final void beginLoadData() {
		if (!inDataLoad){
			inDataLoad = true;
		}
	}

	/**
	 * A row holding a temp record is mid-edit; its edit is ended before its records are changed.
	 */
	final void checkNotModifying(DataRow row) {
		if (row.tempRecord != -1) {
			row.endEdit();
		}
	}

	public final void clear() {
		if (dataSet != null)
		{
		}

		// Each row's records are freed, its slots reset to -1 and its rowID set to -1, so row
		// objects held elsewhere no longer point at recycled records.
		for (int i = 0; i < getRows().size(); ++i) {
			DataRow row = getRows().getItem(i);
			if (row.oldRecord != -1) {
				recordManager.freeRecord(row.oldRecord);
				row.oldRecord = -1;
			}

			if (row.tempRecord != -1) {
				recordManager.freeRecord(row.tempRecord);
				row.tempRecord = -1;
			}

			if (row.newRecord != -1) {
				recordManager.freeRecord(row.newRecord);
				row.newRecord = -1;
			}

			row.rowID = -1;
		}

		this.getRows().arrayClear();
		this.recordManager.clear();
	}

	@Override
	public DataTable clone() {
		return clone(null);
	}

	final DataTable clone(DataSet cloneDS) {
		DataTable clone = createInstance();
		// createInstance may return a subclass whose constructor already added columns; reset
		// removes them so only this table's columns end up in the clone.
		if (clone.getColumns().size() > 0)
			clone.reset();
		return this.cloneTo(clone, cloneDS);
	}

	private DataTable cloneTo(DataTable clone, DataSet cloneDS) {
		clone.tableName = tableName;
		clone.tableNamespace = tableNamespace;
		clone.tablePrefix = tablePrefix;
		clone.fNestedInDataset = fNestedInDataset;
		clone.caseSensitive = caseSensitive;
		clone.caseSensitiveAmbient = caseSensitiveAmbient;
		clone.repeatableElement = repeatableElement;

		clone.setMinimumCapacity(getMinimumCapacity());

		DataColumnCollection columns = getColumns();

		// Columns are cloned in order, so index i in the clone matches index i here; the key
		// mapping below relies on that.
		for (int i = 0; i < columns.size(); i++) {
			DataColumn column = columns.getItem(i);
			clone.getColumns().add(column.cloneColumn());
		}

		// Each key column is found by identity among this table's columns and replaced by the
		// clone's column at the same index.
		if (primaryKeyColumns != null) {
			DataColumn[] keys = new DataColumn[primaryKeyColumns.length];
			for (int k = 0; k < primaryKeyColumns.length; k++) {
				for (int i = 0; i < columns.size(); i++) {
					if (columns.getItem(i) == primaryKeyColumns[k]) {
						keys[k] = clone.getColumns().getItem(i);
					}
				}
			}
			clone.setPrimaryKey(keys);
		}

		return clone;
	}

	final void commitRow(DataRow row) {
		// The current record becomes the original as well, so old and new share one record and
		// getChanges no longer sees the row as changed.
		this.setOldRecord(row, row.newRecord);
	}

	public final DataTable copy() {
		DataTable copy = clone();
		// The clone supplies the same columns and primary key; each row's records are then
		// imported into the copy.
		for (DataRow row : this.getRows()) {
			copyRow(copy, row);
		}
		return copy;
	}

	final void copyRow(DataTable table, DataRow row) {
		int oldRecord = -1;
		int newRecord = -1;
		// When old and new share one record it is imported once and both slots use it, so the
		// copied row stays unchanged; a row with neither record reaches addRecords(-1, -1) and
		// becomes a fresh initialized row.
		if (row != null) {
			if (row.oldRecord != -1)
				oldRecord = table.recordManager.importRecord(row.getTable(),
						row.oldRecord);
			if (row.newRecord != -1) {
				if (row.newRecord != row.oldRecord)
					newRecord = table.recordManager.importRecord(row.getTable(),
							row.newRecord);
				else
					newRecord = oldRecord;
			}
			table.addRecords(oldRecord, newRecord);
		}
	}

	public final DataRow createDefaultRow() {
		// The record comes uninitialized from the record manager, so every column is filled here:
		// its default value when one is set, otherwise DbNull.
		DataRow newRow = newUninitializedRow();
		for (DataColumn column : this.getColumns()){
			if (column.getDefaultValue() != null){
				newRow.setItem(column, column.getDefaultValue());
			}else{
				newRow.setItem(column, DbNull.value);
			}
			column.init(newRow.tempRecord);
		}
		return newRow;
	}

	final DataRow createEmptyRow() {
		return createDefaultRow();
	}

	protected DataTable createInstance() {
		try {
			// Builds the same runtime class reflectively so clones keep subclass behaviour; this
			// needs an accessible no-argument constructor, and when it fails the stack trace is
			// printed and a plain DataTable is returned.
			return this.getClass().newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return new DataTable();
	}

	final void deleteRow(DataRow row) {
		// Dropping the new record leaves only the old one; if the row then counts as detached and
		// still has a row ID, setNewRecord removes it from the table.
		this.setNewRecord(row, -1, DataRowAction.Delete, false);
	}

	public final void endInit() {
		this.fInitInProgress = false;
		if (this.delayedSetPrimaryKey != null) {
			this.delayedSetPrimaryKey = null;
		}
	}

	public final void endLoadData() {
		if(inDataLoad){
			inDataLoad = false;
		}
	}
	
	/**
	 * A row counts as changed when its old and new record numbers differ: added (old -1), deleted
	 * (new -1) or modified; null is returned, not an empty table, when nothing changed.
	 */
	public final DataTable getChanges(){
		DataTable changes = clone();
		DataRow row = null;
		for (int i = 0; i < this.getRows().size(); i++) {			
			row = this.getRows().getItem(i);				
			if(row.oldRecord != row.newRecord){
				changes.importRow(row);
			}			
		}
		if(changes.getRows().size() == 0){
			return null;
		}else{
			return changes;
		}		
	}

	/**
	 * Same as above but selects rows by state; an empty set, or no row in any listed state, yields
	 * null.
	 */
	public DataTable getChanges(EnumSet<DataRowState> rowStates){
		DataTable changes = clone();
		DataRow row = null; 
		for (int i = 0; i < this.getRows().size(); i++) {
			row = this.getRows().getItem(i);
			if(rowStates.contains(row.getRowState())){
				changes.importRow(row);
			}
		}
		if(changes.getRows().size() == 0){
			return null;
		}else{
			return changes;
		}
	}
	
	final int getRecordCapacity(){
		return this.recordManager.getRecordCapacity();
	}
	
	final void freeRecord(int record){
		recordManager.freeRecord(record);
	}
	
	/**
	 * Records are copied from the source row's own table into this table's record manager; unlike
	 * copyRow, a row with neither record is skipped instead of becoming a fresh row.
	 */
	public void importRow(DataRow row){
		int oldRecord = -1;
		int newRecord = -1;
		if(row != null){
			if(row.oldRecord != -1){
				oldRecord = recordManager.importRecord(row.getTable(), row.oldRecord);
			}
			if(row.newRecord != -1){
				if(row.newRecord != row.oldRecord){
					newRecord =recordManager.importRecord(row.getTable(), row.newRecord);					
				}else{
					newRecord = oldRecord;
				}						
			}
			if(oldRecord != -1 || newRecord != -1){
				this.addRecords(oldRecord, newRecord);
			}			
		}
	}
	
	final void insertRow(DataRow row, int proposedID){
		// Null picks the overload taking a parent row, since an int position cannot be null.
		insertRow(row, proposedID, null);
	}

	/**
	 * Adds a row with position pos, where -1 appends. If setNewRecord throws, the row keeps its
	 * temp record and a rowID of -1, is not added, and the exception is passed on.
	 */
	final void insertRow(DataRow row, int proposedID, int pos) {
		// beginEdit gives the row a temp record holding its values; that record is taken off the
		// row and handed to setNewRecord as the proposed new record.
		row.beginEdit();
		int temp = row.tempRecord;
		row.tempRecord = -1;
		if (proposedID == -1) {
			proposedID = nextRowID;
		}

		try {
			row.rowID = proposedID;
			this.setNewRecord(row, temp, DataRowAction.Add, false);
		} catch (RuntimeException exception) {
			row.rowID = -1;
			row.tempRecord = temp;
			throw exception;
		}
		
		// The row joins the collection only after its record is in place, so a failure above
		// leaves the collection untouched.
		if (pos == -1)
			this.getRows().arrayAdd(row);
		else{
			getRows().arrayInsert(row, pos);
		}

		// Example: with nextRowID 5, a proposed ID of 9 moves it to 10, while a proposed ID of 3
		// leaves it at 5.
		if (nextRowID <= proposedID) {
			nextRowID = proposedID + 1;
		}
	}

	final void insertRow(DataRow row, int proposedID, DataRow rowParent) {
		if (proposedID == -1) {
			proposedID = nextRowID;
		}

		row.rowID = proposedID;
		if (nextRowID <= proposedID) {
			nextRowID = proposedID + 1;
		}

		if (row.newRecord != -1) {
			row.tempRecord = row.newRecord;
			row.newRecord = -1;
			row.newRecord = row.tempRecord;
			row.tempRecord = -1;
		}

		// Both records are mapped back to this row in the record manager, so a lookup by record
		// number finds the row.
		if (row.oldRecord != -1) {
			recordManager.setItem(row.oldRecord, row);
		}

		if (row.newRecord != -1) {
			recordManager.setItem(row.newRecord, row);
		}
		this.getRows().arrayAdd(row);
	}

	final DataRow newEmptyRow() {
		// Record -1 builds a row with no records; addRecords assigns its numbers afterwards.
		rowBuilder.record = -1;
		return newRowFromBuilder(rowBuilder);
	}

	public DataRow newRow() {
		return newRow(-1);
	}

	final DataRow newRow(int record) {
		// -1 allocates a record initialized by every column; a given record is used as it is, and
		// either way the record manager maps it to the new row.
		if (-1 == record) {
			record = this.newRecord(-1);
		}

		this.rowBuilder.record = record;

		DataRow row = newRowFromBuilder(rowBuilder);

		recordManager.setItem(record, row);// 将数据存在recordManager中

		return row;
	}

	final int newRecord() {
		return newRecord(-1);
	}

	int newRecord(int sourceRecord) {
		int record = recordManager.newRecordBase();// 初始化新行集合的一行数据

		DataColumnCollection columns = getColumns();

		int count = columns.size();
		// With -1 every column initializes the new record; otherwise each column copies its value
		// from sourceRecord, which must be a live record of this table.
		if (-1 == sourceRecord) {
			for (int i = 0; i < count; i++) {
				columns.getItem(i).init(record);// 初始化该行每列的数据
			}
			return record;
		}

		for (int i = 0; i < count; i++) {
			columns.getItem(i).copy(sourceRecord, record);
		}
		return record;
	}

	int newRecordFromArray(Object[] value) {
		int record = recordManager.newRecordBase();
		int length = value.length;
		int count = getColumns().size();
		// Values map to columns by position; null entries and columns past the array's end are
		// initialized as null, so with three columns {a, null} sets column 0 to a and initializes
		// columns 1 and 2.
		for (int i = 0; i < length; i++) {
			if(value[i] != null){
				getColumns().getItem(i).setItem(record, value[i]);
			}else{
				getColumns().getItem(i).init(record, true);//初始化这一列，并设置初始化值为null
			}
		}
		for (int i = length; i < count; i++) {
			getColumns().getItem(i).init(record, true);			
		}
		return record;
	}

	public final DataRow[] newRowArray(int size) {
		return (DataRow[])Array.newInstance(DataRow.class, size);
	}

	/**
	 * Protected so subclasses can return their own DataRow type; newRow and newEmptyRow, and
	 * through them every row created here, go through this method.
	 */
	protected DataRow newRowFromBuilder(DataRowBuilder builder) {
		return new DataRow(builder);
	}

	public final int newUninitializedRecord() {
		return recordManager.newRecordBase();
	}

	private DataRow newUninitializedRow() {
		return this.newRow(newUninitializedRecord());
	}

	public final void rejectChanges() {
		// Works on a copy because rolling back an added row can detach it and remove it from the
		// collection.
		int count = this.getRows().size();
		DataRow[] rowArray = newRowArray(count);
		this.getRows().copyTo(rowArray);// 集合内元素转化成数组
		for (int i = 0; i < count; i++) {
			this.rollbackRow(rowArray[i]);
		}
	}

	final void removeRow(DataRow row, boolean fireEvent) {
		int oldRec = row.oldRecord;
		int newRec = row.newRecord;

		row.oldRecord = -1;
		row.newRecord = -1;

		// A record shared by both slots is freed only once: old 4 and new 4 frees record 4 a
		// single time, while old 4 and new 7 frees both.
		if (oldRec == newRec) {
			oldRec = -1;
		}

		if (oldRec != -1) {
			freeRecord(oldRec);
		}

		if (newRec != -1) {
			freeRecord(newRec);
		}

		row.rowID = -1;
		this.getRows().arrayRemove(row);
	}

	public void reset() {
		clear();
		getColumns().clear();// 清除列
	}

	final void setDataSet(DataSet dataSet) {
		if (this.dataSet != dataSet) {
			this.dataSet = dataSet;
		}
	}

	final void setNewRecord(DataRow row, int proposedRecord, DataRowAction action, boolean isInMerge) {
		// When the proposal differs from the temp record, the row's table membership and any
		// pending edit are checked unless data is loading; if the proposal already equals the new
		// record nothing changes.
		if (row.tempRecord != proposedRecord) {
			if (!inDataLoad) {
				row.checkInTable();
				checkNotModifying(row);
			}
			if (proposedRecord == row.newRecord) {
				return;
			}
			row.tempRecord = proposedRecord;
		}

		// The temp slot is emptied because the proposed record either came from it or supersedes
		// the edit.
		row.tempRecord = -1;

		int previousRecord = row.newRecord;
		row.newRecord = proposedRecord;
		if (proposedRecord != -1) {
			recordManager.setItem(proposedRecord, row);
		}

		
		// The replaced record is freed unless it is also the old record, which the row still
		// needs.
		if (previousRecord != -1 && previousRecord != row.oldRecord) {
			freeRecord(previousRecord);
		}
		// A row left detached but still holding a row ID is taken out of the table.
		if (row.getRowState() == DataRowState.Detached && row.rowID != -1) {
			this.removeRow(row, false);
		}
	}

	final void setOldRecord(DataRow row, int proposedRecord) {
		if (!inDataLoad) {
			row.checkInTable();
			checkNotModifying(row);
		}
		// Nothing happens when the proposed record is already the old one.
		if (proposedRecord != row.oldRecord) {
			int previousRecord = row.oldRecord;
			row.oldRecord = proposedRecord;
			if (proposedRecord != -1) {
				recordManager.setItem(proposedRecord, row);
			}

			// The previous old record is kept while the new slot still uses it, as right after
			// commitRow when both point to one record.
			if ((previousRecord != -1) && (previousRecord != row.newRecord)) {
				freeRecord(previousRecord);
			}

			if ((row.getRowState() == DataRowState.Detached)
					&& (row.rowID != -1)) {
				this.removeRow(row, false);
			}
		}
	}

	final void rollbackRow(DataRow row) {
		// Any pending edit is discarded first; then the old record becomes current again, so an
		// added row, whose old record is -1, loses its new record.
		row.cancelEdit();
		setNewRecord(row, row.oldRecord, DataRowAction.Rollback, false);
	}
	
	@Override
	public String toString(){
		return tableName;
	}


	public final DataSet getDataSet() {
		return dataSet;
	}

	public final int getMinimumCapacity() {
		return recordManager.getMinimumCapacity();
	}

	public final void setMinimumCapacity(int value) {
		if (value != recordManager.getMinimumCapacity()){
			recordManager.setMinimumCapacity(value);
		}
	}

	final void setRecordCapacity(int value) {
		recordManager.setRecordCapacity(value);
	}

	public final DataColumnCollection getColumns() {
		// Created on first use; the constructor's reset call is what first creates it.
		if(columnCollection == null){
			columnCollection = new DataColumnCollection(this);
		}
		return columnCollection;
	}

	public DataRowCollection getRows() {
		if (rowCollection == null){
			rowCollection = new DataRowCollection(this);
		}
		return rowCollection;
	}

	public final String getTableName() {
		return tableName;
	}

	public final void setTableName(String tableName) {
		// Null becomes an empty string, matching the constructor.
		if (tableName == null){
			tableName = "";
		}
		if(!tableName.equals(this.tableName)){
			this.tableName = tableName;
		}
	}
	
	/**
	 * Writes tab-separated column names plus a Status column to standard output; deleted rows
	 * print only the separators, since their values are not read.
	 */
	public final void printTable(){
		for(DataColumn column : getColumns()){
			System.out.print(column.getColumnName());
			System.out.print('\t');
		}
		System.out.print("Status");
		System.out.println();
		for (DataRow row : this.getRows()) {
			DataRowState rowState = row.getRowState();
			for(DataColumn column : getColumns()){				
				if(rowState != DataRowState.Deleted){
					System.out.print(row.getItem(column));
				}
				System.out.print('\t');
			}
			System.out.print(rowState);
			System.out.println();
		}
	}
	
	
	/**
	 * Emits one element per row named after the table, with a child element per column; DbNull
	 * values are left out and values are escaped, while table and column names are written as they
	 * are. An empty table yields a single self-closing element.
	 */
	final void writeXml(StringBuilder sb){
		int count = getRows().size();
		if(count == 0){
			sb.append("  ").append('<').append(tableName).append("/>\n");
		}			
		for (int i = 0; i < count; i++) {
			sb.append("  ").append('<').append(tableName).append('>').append('\n');
			DataRow row = getRows().getItem(i);
			for(DataColumn column : getColumns()){
				Object value = row.getItem(column);
				//null 的除外
				if(value ==  DbNull.value)continue;
				String colName = column.getColumnName();
				//添加列
				sb.append("    ").append('<').append(colName).append('>');
				//添加值
				sb.append(StringUtil.escapeXmlString(value.toString()));
				
				sb.append('<').append('/').append(colName).append('>').append('\n');
			}
			sb.append("  ").append('<').append('/').append(tableName).append('>').append('\n');
		}
	}

	/**
	 * Throws DataNewException when no key is set; values follow the key column order, and the
	 * first matching row is returned, or null when none matches.
	 */
	public DataRow findByPrimaryKey(Object...values) {
		checkPrimaryKey();

		return findRow(new DataKey(primaryKeyColumns), values);
	}

	private DataRow findRow(DataKey key, Object[] values) {
		// The range minimum is the first matching position in the index; its record number maps
		// back to the owning row through the record manager.
		Index index = getIndex(newIndexDesc(key));
		Range range = index.findRecords(values);
		if (range.isNull())
			return null;
		return this.recordManager.getItem(index.getRecord(range.getMin()));
	}

	/**
	 * Single-value form of the lookup above, used for keys of one column.
	 */
	private DataRow findRow(DataKey key, Object value) {
		Index index = getIndex(newIndexDesc(key));
		Range range = index.findRecords(value);
		if (range.isNull())
			return null;
		return this.recordManager.getItem(index.getRecord(range.getMin()));
	}

	private void checkPrimaryKey() {
		if (primaryKeyColumns == null)
			throw new DataNewException("Primary Key is null", this);
	}

	public DataColumn[] getPrimaryKey() {
		return primaryKeyColumns;
	}

	public void setPrimaryKey(DataColumn...keys) {
		// The given columns are copied into a new array, so later changes to the caller's array do
		// not alter the key.
		primaryKeyColumns = new DataColumn[keys.length];
		for (int i = 0; i < keys.length; i++) {
			primaryKeyColumns[i] = keys[i];
		}
	}

	/**
	 * Copies the key's descriptor so the new index gets its own array.
	 */
	private int[] newIndexDesc(DataKey key) {
		int[] desc = key.getIndexDesc();
		int[] newDesc = new int[desc.length];
		System.arraycopy(desc, 0, newDesc, 0, desc.length);
		return newDesc;
	}

	private Index getIndex(int[] desc) {
		return new Index(this, desc);
	}
}
