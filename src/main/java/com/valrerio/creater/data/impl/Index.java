/*
 * Keeps an array of a table's record numbers sorted by the key columns in indexDesc, with ties
 * broken by row ID and then by row state. The constructor builds the array from the table's rows.
 * Binary searches over it answer point lookups, key-range lookups and membership tests.
 * applyChangeAction keeps the order as single records are added or removed. Every search assumes
 * the first recordCount slots are sorted by compareRecords, so anything that writes to records
 * must go through sort, insertRecord or deleteRecord.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataRowVersion;
import com.valrerio.creater.data.DataTable;

import java.util.ArrayList;

public class Index {
	private boolean isSharable;
	/**
	 * Each entry packs a column position and a descending flag, which DataKey.columnOrder and
	 * DataKey.sortDecending read back out.
	 */
	private int[] indexDesc;
	/**
	 * Only the first recordCount slots are live; slots past that may hold stale values after a
	 * delete.
	 */
	private int[] records;
	private int recordCount;
	private DataTable table;

	private int refCount;
	/**
	 * Shared empty result for GetUniqueKeyValues when there are no key columns.
	 */
	private static Object[] zeroObjects = new Object[0];

	public Index(DataTable table, int[] indexDesc) {
		this.table = table;
		this.indexDesc = indexDesc;
		this.initRecords();
	}

	/**
	 * Returns true for every record, including one with no owning row.
	 */
	private boolean acceptRecord(int record) {
		DataRow row = table.recordManager.getItem(record);
		if (row == null) {
			return true;
		}
		DataRowVersion recordState = DataRowVersion.Default;
		if (row.oldRecord == record) {
			recordState = DataRowVersion.Original;
		} else if (row.newRecord == record) {
			recordState = DataRowVersion.Current;
		} else if (row.tempRecord == record) {
			recordState = DataRowVersion.Proposed;
		}
		return true;
	}

	/**
	 * A positive action inserts, a negative one deletes and zero does nothing. For a missing
	 * record, getIndex returns its insertion point with the sign bit set, and masking with
	 * MAX_VALUE recovers it: 3 | MIN_VALUE becomes 3. A record that is not found on delete gives a
	 * negative index, which deleteRecord ignores.
	 */
	private void applyChangeAction(int record, int action) {
		if (action == 0)
			return;
		if (action > 0) {
			if (acceptRecord(record)) {
				this.insertRecord(record, getIndex(record) & Integer.MAX_VALUE);
			}
		} else {
			int recordIndex = getIndex(record);
			this.deleteRecord(recordIndex);
		}
	}

	/**
	 * Sorting puts equal keys next to each other, so comparing neighbours finds every duplicate. A
	 * pair is skipped when the later record number is 0.
	 */
	public boolean checkUnique() {
		for (int i = 1; i < this.recordCount; i++) {
			if (this.equalKeys(this.records[i - 1], this.records[i])) {
				if (this.records[i] != 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Key columns are compared in order and the first difference wins, negated for descending
	 * columns. On a full key tie, rowID (0 for a record with no row) decides. If the rowIDs match
	 * for two different records that both have rows, row state decides. This gives each record a
	 * fixed position, which getIndex relies on.
	 */
	private int compareRecords(int record1, int record2) {
		int cmp;
		for (int i = 0; i < this.indexDesc.length; i++) {
			int desc = this.indexDesc[i];
			cmp = this.table.getColumns().getItem(DataKey.columnOrder(desc))
					.compare(record1, record2);
			if (cmp != 0) {
				if (DataKey.sortDecending(desc)) {
					cmp = -cmp;
				}
				return cmp;
			}
		}
		int num3 = (this.table.recordManager.getItem(record1) == null) ? 0
				: this.table.recordManager.getItem(record1).rowID;
		int num4 = (this.table.recordManager.getItem(record2) == null) ? 0
				: this.table.recordManager.getItem(record2).rowID;
		cmp = num3 - num4;
		if ((((cmp == 0) && (record1 != record2))
				&& (this.table.recordManager.getItem(record1) != null))
				&& (this.table.recordManager.getItem(record2) != null)) {
			num3 = this.table.recordManager.getItem(record1).getRowState()
					.getValue();
			num4 = this.table.recordManager.getItem(record2).getRowState()
					.getValue();
			cmp = num3 - num4;
		}
		return cmp;
	}

	/**
	 * Compares only the first key column, so it suits single-column keys.
	 */
	private int compareRecordToKey(int record1, Object val ) {
		int desc = this.indexDesc[0];
		int cmp = this.table.getColumns().getItem(DataKey.columnOrder(desc))
				.compareToValue(record1, val );
		if (cmp == 0) {
			return 0;
		}
		if (DataKey.sortDecending(desc)) {
			cmp = -cmp;
		}
		return cmp;
	}

	private int compareRecordToKey(int record1, Object[] vals) {
		int cmp;
		for (int i = 0; i < this.indexDesc.length; i++) {
			int desc = this.indexDesc[i];
			cmp = this.table.getColumns().getItem(DataKey.columnOrder(desc))
					.compareToValue(record1, vals[i]);
			if (cmp != 0) {
				if (DataKey.sortDecending(desc)) {
					cmp = -cmp;
				}
				return cmp;
			}
		}
		return 0;
	}

	/**
	 * Shifts the tail left by one over the removed slot; a negative index leaves the array
	 * unchanged.
	 */
	private void deleteRecord(int recordIndex) {
		if (recordIndex >= 0) {
			this.recordCount--;
			System.arraycopy(this.records, recordIndex + 1, this.records,
					recordIndex, this.recordCount - recordIndex);
		}
	}

	/**
	 * Checks key columns only, with no descending flag and no rowID tie-break, so two different
	 * rows can count as equal.
	 */
	public boolean equalKeys(int record1, int record2) {
		for (int i = 0; i < this.indexDesc.length; i++) {
			int column = DataKey.columnOrder(this.indexDesc[i]);
			if (this.table.getColumns().getItem(column)
					.compare(record1, record2) != 0) {
				return false;
			}
		}
		return true;
	}

	public int findRecord(int record) {
		int mid;
		int low = 0;
		// Lower-bound search: low ends at the first slot whose full order is not below record.
		for (int high = recordCount - 1; low <= high;) {
			mid = (low + high) >> 1;
			if (this.compareRecords(this.records[mid], record) < 0) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		// -1 when the index is empty or every entry sorts before record.
		int slot = (((low < this.recordCount) && (this.recordCount > 0))) ? low
				: -1;

		if (slot < 0) {
			return -1;
		}
		if (this.equalKeys(this.records[slot], record)) {
			return slot;
		}
		return -1;
	}

	public int findRecordByKey(Object[] key) {
		int mid;
		int cmp;
		// A null, empty or wrongly sized key throws; the key needs one value per key column.
		int length = (key == null) ? 0 : key.length;
		if ((length == 0) || (length != this.indexDesc.length)) {
			throw new DataNewException("the length of key is not correct!", this);
		}
		int low = 0;
		for (int high = recordCount - 1; low <= high;) {
			mid = (low + high) >> 1;
			cmp = this.compareRecordToKey(this.records[mid], key);
			// Returns whichever matching slot the search lands on first, not necessarily the
			// lowest.
			if (cmp == 0) {
				return mid;
			}
			if (cmp < 0) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return -1;
	}

	/**
	 * Wraps one value, so it only passes the length check when the index has exactly one key
	 * column.
	 */
	public int findRecordByKey(Object key) {
		return findRecordByKey(new Object[] { key });
	}

	/**
	 * Treating a match as greater gives the first matching slot, and treating it as less gives the
	 * slot just past the last match. With keys [1,2,2,3] and key 2, findFirst gives 1 and the
	 * other mode gives 3.
	 */
	private int findRecordByKey(Object[] key, boolean findFirst) {
		int cmp;
		int low = 0;
		for (int high = this.recordCount - 1; low <= high;) {
			int mid = (low + high) >> 1;
			cmp = this.compareRecordToKey(this.records[mid], key);
			if (cmp == 0) {
				cmp = findFirst ? 1 : -1;
			}
			if (cmp < 0) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return low;
	}

	public Range findRecords(Object[] key) {
		int length = (key == null) ? 0 : key.length;
		if ((length == 0) || (length != this.indexDesc.length))
			throw new DataNewException("the length of key is not correct",this);
		// With [1,2,2,3] and key 2, min is 1 and max is 3-1=2. With key 5, both searches give 4,
		// so min 4 exceeds max 3.
		int min = this.findRecordByKey(key, true);
		int max = this.findRecordByKey(key, false) - 1;
		if (min > max)
			return Range.Null;
		return new Range(min, max);
	}

	public Range findRecords(Object key) {
		return findRecords(new Object[] { key });
	}

	/**
	 * Finds the exact record under compareRecords. A miss returns the insertion point with the
	 * sign bit set, so every miss is negative; slot 0 becomes MIN_VALUE.
	 */
	public int getIndex(int record) {
		int cmp;
		int low = 0;
		for (int high = this.recordCount - 1; low <= high;) {
			int mid = (low + high) >> 1;
			cmp = this.compareRecords(this.records[mid], record);
			if (cmp == 0) {
				return mid;
			}
			if (cmp < 0) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return (low | Integer.MIN_VALUE);
	}

	public int getRecord(int recordIndex) {
		// Does not check recordIndex against recordCount; stale slots past it are readable.
		return this.records[recordIndex];
	}

	public DataRow getRow(int i) {
		return this.table.recordManager.getItem(this.getRecord(i));
	}

	public DataRow[] getRows() {
		// Rows come back in index order. getItem can yield null, which acceptRecord checks for.
		DataRow[] array = this.table.newRowArray(this.recordCount);
		for (int i = 0; i < array.length; i++) {
			array[i] = this.table.recordManager
					.getItem(this.getRecord(i));
		}
		return array;
	}

	public DataRow[] getRows(Object[] values) {
		return this.getRows(this.findRecords(values));
	}

	public DataRow[] getRows(Range range) {
		DataRow[] array = this.table.newRowArray(range.getCount());
		for (int i = 0; i < array.length; i++) {
			array[i] = this.table.recordManager
					.getItem(this.getRecord(range.getMin() + i));
		}
		return array;
	}

	public Object[] GetUniqueKeyValues() {
		if ((this.indexDesc == null) || (this.indexDesc.length == 0)) {
			return zeroObjects;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < this.recordCount; i++) {
			// Sorted order keeps equal keys adjacent, so only the first record of each run adds an
			// entry.
			if ((i <= 0) || !this.equalKeys(this.records[i], this.records[i - 1])) {
				Object[] item = new Object[this.indexDesc.length];
				for (int j = 0; j < this.indexDesc.length; j++) {
					item[j] = this.table.recordManager.getValue(this.records[i],
							DataKey.columnOrder(this.indexDesc[j]));
				}
				list.add(item);
			}
		}
		// Each element of the result is an Object[] with one value per key column.
		return list.toArray();
	}

	private void growRecords() {
		int length = RecordManager.newCapacity(this.recordCount);
		int[] dst = new int[length];
		// Copies only the live slots into the larger array.
		System.arraycopy(this.records, 0, dst, 0, this.recordCount);
		this.records = dst;
	}

	/**
	 * Rebuilds from the table's rows. An unchanged, added or deleted row contributes its single
	 * record; a modified row, with different old and new records both set, contributes its new
	 * record.
	 */
	private void initRecords() {
		int count = this.table.getRows().size();
		// Each row adds at most one record, so the row count is enough capacity.
		this.records = new int[count];
		this.recordCount = 0;
		for (int i = 0; i < count; i++) {
			DataRow row = this.table.getRows().getItem(i);
			int record = -1;
			if (row.oldRecord == row.newRecord) {
				record = row.oldRecord;
			} else if (row.oldRecord == -1) {
				record = row.newRecord;
			} else if (row.newRecord == -1) {
				record = row.oldRecord;
			} else {
				record = row.newRecord;
			}
			if ((record != -1) && this.acceptRecord(record)) {
				this.records[this.recordCount++] = record;
			}
		}
		// With no key columns, the records keep row order.
		if ((this.recordCount > 1) && (this.indexDesc.length > 0)) {
			this.sort(0, this.recordCount - 1);
		}
	}

	/**
	 * recordIndex must lie in 0..recordCount; the tail shifts right to open the slot.
	 */
	private void insertRecord(int record, int recordIndex) {
		if (this.recordCount == this.records.length) {
			this.growRecords();
		}
		System.arraycopy(this.records, recordIndex, this.records,
				recordIndex + 1, this.recordCount - recordIndex);
		this.records[recordIndex] = record;
		this.recordCount++;
	}

	public boolean isKeyInIndex(Object[] key) {
		int cmp;
		int low = 0;
		for (int high = recordCount - 1; low <= high;) {
			int mid = (low + high) >> 1;
			cmp = this.compareRecordToKey(this.records[mid], key);
			if (cmp == 0) {
				return true;
			}
			if (cmp < 0) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return false;
	}

	/**
	 * Uses the single-column compare, so only the first key column is checked.
	 */
	public boolean isKeyInIndex(Object key) {
		int cmp;
		int low = 0;
		for (int high = recordCount - 1; low <= high;) {
			int mid = (low + high) >> 1;
			cmp = this.compareRecordToKey(this.records[mid],key);
			
			if (cmp == 0) {
				return true;
			}
			if (cmp < 0) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return false;
	}

	/**
	 * Rebuilds from the table's current rows and drops the existing contents of records.
	 */
	public void Reset() {
		this.initRecords();
	}

	/**
	 * Quicksort with a middle pivot. The pivot record number is copied before swaps move it. It
	 * recurses on the left part and loops on the right part.
	 */
	private void sort(int left, int right) {
		do {
			int num = left;
			int num2 = right;
			int record = this.records[(num + num2) >> 1];
			do {
				while (this.compareRecords(this.records[num], record) < 0) {
					num++;
				}
				while (this.compareRecords(this.records[num2], record) > 0) {
					num2--;
				}
				if (num <= num2) {
					int temp = this.records[num];
					this.records[num] = this.records[num2];
					this.records[num2] = temp;
					num++;
					num2--;
				}
			} while (num <= num2);
			if (left < num2) {
				this.sort(left, num2);
			}
			left = num;
		} while (left < right);
	}

	public int[] getIndexDesc() {
		// Returns the field's own array.
		return indexDesc;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public int[] getRecords() {
		// A copy trimmed to recordCount, so callers do not see spare capacity.
		int[] temp = new int[this.recordCount];
		System.arraycopy(this.records, 0, temp, 0, this.recordCount);
		return temp;

	}

	DataTable getTable() {
		return table;
	}

}
