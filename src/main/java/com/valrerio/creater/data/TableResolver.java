/*
 * Turns submitted DataSet rows into Added, Modified and Deleted rows of the host table, then
 * writes those rows to the database as batches. setCommands must prepare the matching insert,
 * update or delete command before any rows of that kind are written. The page-facing methods
 * insert, update and delete call setCommands themselves, copy or mark rows, and send each touched
 * row through updateRow(UpdatingEventArgs) to set keys and track fields and fire listeners.
 * internalUpdateDatabase later groups the host rows by state and passes each group to its command.
 * One updatingArgs instance is reset and reused for every row event.
 */
package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.data.impl.FieldInfoEventMulticaster;
import com.valrerio.creater.data.impl.SqlBuilder;
import com.valrerio.creater.data.impl.UpdatedRowEventMulticaster;
import com.valrerio.creater.data.impl.UpdatingRowEventMulticaster;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.google.common.base.Function;
import com.google.common.base.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public class TableResolver extends TableSelector {

	/**
	 * Built by prepareInsertCommand and null until setCommands includes Insert;
	 * internalUpdateDatabase throws if Added rows exist while it is still null.
	 */
	private DbCommand insertCommand;
	
	private DbCommand updateCommand;

	private DbCommand deleteCommand;

	/**
	 * Groups the host table's rows by state; a list stays null when no row has that state, and
	 * rows in any other state are left out of all three lists.
	 */
	private static class UpdateRows {
		ArrayList<DataRow> insertRows = null;
		ArrayList<DataRow> updateRows = null;
		ArrayList<DataRow> deleteRows = null;

		public UpdateRows(DataTable table) {
			// 将table 中的行按照状态进行分类
			for (DataRow dataRow : table.getRows()) {
				switch (dataRow.getRowState()) {
				case Added:
					if (insertRows == null)
						insertRows = new ArrayList<DataRow>();
					insertRows.add(dataRow);
					break;
				case Modified:
					if (updateRows == null)
						updateRows = new ArrayList<DataRow>();
					updateRows.add(dataRow);
					break;
				case Deleted:
					if (deleteRows == null)
						deleteRows = new ArrayList<DataRow>();
					deleteRows.add(dataRow);
					break;
				}
			}
		}
	}
	
	/**
	 * Chain of listeners combined by FieldInfoEventMulticaster; null while none is registered, and
	 * onSetFieldInfo then does nothing.
	 */
	private FieldInfoListener fieldInfoListener = null;

	/**
	 * The last set given to setCommands, without Select; readMetaData replays it so the SQL is
	 * rebuilt against new metadata.
	 */
	private EnumSet<AdapterCommand> commands;

	/**
	 * Chooses the copy strategy used by update(DataSet): OneRow, DelIns or Merge.
	 */
	private UpdateMode updateMode = UpdateMode.OneRow;

	private UpdatedRowListener updatedRowListener = null;

	private UpdatingRowListener updatingRowListener = null;

	/**
	 * 第一个构造函数
	 * <p>
	 * 
	 * @param scheme
	 *            表的元数据
	 * @param source
	 *            数据源
	 */
	public TableResolver(ITableScheme scheme, IDbDataSource source) {
		super(scheme, source);
	}

	/**
	 * 第二个构造函数
	 * <p>
	 * 
	 * @param tableName
	 *            表名
	 * @param source
	 *            他需要数据库中该表的元数据信息
	 */
	public TableResolver(String tableName, IDbDataSource source) {
		super(tableName, source);
	}

	/**
	 * 第三个构造函数
	 * <p>
	 * 
	 * @param tableName
	 *            表名
	 * @param keyFields
	 *            主键字段
	 * @param source
	 *            他需要数据库中该表的元数据信息
	 */
	public TableResolver(String tableName, String keyFields, IDbDataSource source) {
		super(tableName, keyFields, source);
	}

	/**
	 * 第四个构造函数
	 * <p>
	 * 
	 * @param tableName
	 *            表名
	 * @param keyFields
	 *            主键字段
	 * @param fields
	 *            字段串
	 * @param source
	 *            数据源
	 */
	public TableResolver(String tableName, String keyFields, String fields,
			IDbDataSource source) {
		super(tableName, keyFields, fields, source);
	}

	/**
	 * Commands that were never prepared are null and are skipped.
	 */
	private void closeCommand(DbCommand command) throws SQLException {
		if ( command != null)
			command.closeStatement();
	}

	/**
	 * A null list means no rows of this kind, which is not an error; rows with no prepared command
	 * raise a DataNewException that names the kind.
	 */
	private void updateRow(DbCommand command, ArrayList<DataRow> rows, UpdateKind kind) throws SQLException {
		
		if (rows == null)
			return;
		// command 不应该为null
		if (command == null)
			throw new DataNewException(String.format("%s的command为空，请确认有没有通过setCommands初始化", kind), this);
		command.addBatch(getContext(), rows);
	}


	/**
	 * 为更新准备insert的command语句
	 */
	private final void prepareInsertCommand() {
		// Field positions are computed first because SqlBuilder needs them to build both the SQL
		// text and the command's parameter list.
		List<FieldInfoEventArgs> list = getFieldInfo(UpdateKind.Insert);
		// setCommand from the superclass returns the command to use, and it is stored back so
		// later batches and closeCommand see the same object.
		insertCommand = setCommand(insertCommand);
		insertCommand.setCommandText(SqlBuilder.createInsertSql(this, list, insertCommand.getParameters()));
	}
	
	/**
	 * 为更新准备update的command语句
	 */
	private final void prepareUpdateCommand() {
		List<FieldInfoEventArgs> list = getFieldInfo(UpdateKind.Update);
		updateCommand =  setCommand(updateCommand);
		updateCommand.setCommandText(SqlBuilder.createUpdateSql(this, list, updateCommand.getParameters()));
	}

	/**
	 * 为更新准备delete的command语句
	 */
	private final void prepareDeleteCommand() {
		List<FieldInfoEventArgs> list = getFieldInfo(UpdateKind.Delete);
		deleteCommand = setCommand(deleteCommand);
		deleteCommand.setCommandText(SqlBuilder.createDeleteSql(this, list, deleteCommand.getParameters()));
	}

	/**
	 * 按更新类型生成各字段在sql中的位置信息
	 * @param status 更新类型
	 * @return 字段信息列表
	 */
	private List<FieldInfoEventArgs> getFieldInfo(UpdateKind status) { 
		// Builds one entry per field: auto-increment fields start at None and others at Update,
		// and key fields also get Where. For example, an auto-increment key gets {None, Where}, a
		// plain key {Update, Where} and a plain field {Update}. Each entry is passed to
		// onSetFieldInfo before SqlBuilder uses the list.
		List<FieldInfoEventArgs> result = new ArrayList<FieldInfoEventArgs>();
		for (IFieldInfo fieldInfo : getFieldList()) {
			EnumSet<SqlPosition> position = fieldInfo.isAutoInc() ? EnumSet.of(SqlPosition.None) : EnumSet.of(SqlPosition.Update); 
			if (isKey(fieldInfo.getNickName())) {
				position.add(SqlPosition.Where);
			}
			FieldInfoEventArgs args = new FieldInfoEventArgs(fieldInfo, status, position);
			result.add(args);
			onSetFieldInfo(args);
		}
		return result;
	}
	
	/**
	 * 处理主键、追踪字段并触发行更新回调
	 * @param e 行更新参数
	 */
	private void updateRow(UpdatingEventArgs e) {
		// Order matters: the generated key and the track fields are written before the listeners
		// run, so both listeners see the final values. Both listeners fire here, while rows are
		// copied, and not when internalUpdateDatabase writes to the database.
		DataRow row = e.getRow();
		
		if (autoUpdateKey && e.getStatus() == UpdateKind.Insert)
		     row.setItem(getKeyField(), createUniId());
		 
		if (this.autoTrackField)
		     updateTrackField(e.getStatus(), row);
		 
	    // 回调函数
		onUpdatingRow(e);
		// 回调函数
		onUpdatedRow(e);
		
	}
	
	/**
	 * Shared by every row event; setProperties overwrites it for each row, so a listener that
	 * holds on to it sees later rows' values.
	 */
	private final UpdatingEventArgs updatingArgs = new UpdatingEventArgs();
				
	private void copyInsertTable(DataTable postTable, boolean isInsert, UpdateKind invokeMethod) {
		
		// Resets the stored command set to Insert only, so a later readMetaData rebuilds only the
		// insert SQL.
		setCommands(EnumSet.of(AdapterCommand.Insert));
		// 得到目标表结构
		DataTable dstTable = getHostTable();
		if (dstTable == null)
			dstTable = selectTableStructure();
		
		DataRow dstRow;
		int i = 0;
		boolean isInsertRow;
		for (DataRow srcRow : postTable.getRows()) {
			isInsertRow = false;
			// With isInsert, posted rows overwrite existing host rows by position and only the
			// extra ones become new rows; e.g. one host row and three posted rows give one
			// overwritten row and two new ones. Overwritten rows are still reported as Insert.
			if (isInsert && dstTable.getRows().size() > i) {
				dstRow = dstTable.getRows().getItem(i);
			} else {
				dstRow = dstTable.newRow();
				// 标记为新增行
				isInsertRow = true;
			}
			
			copyRow(srcRow, dstRow, i++);
			
			updatingArgs.setProperties(dstRow, UpdateKind.Insert, invokeMethod, srcRow, null); 
			updateRow(updatingArgs);
			// 等你都设置好了，在加入
			if (isInsertRow) {
				dstTable.getRows().add(dstRow);
			}
		}
		
	}
	
	private void copyUpdateTable(DataTable postTable) {
		
		setCommands(EnumSet.of(AdapterCommand.Update));
		
		DataTable table = getHostTable();
		// OneRow mode needs exactly one loaded host row and exactly one posted row, and copies the
		// posted row onto the host row.
		DataNewDebug.assertCondition(table != null && table.getRows().size() == 1, String.format("%s : " +
				"既然选择了OneRow，那么DataSet从数据库取出必须是一条。", getTableName()), this);
		
		DataRowCollection srcRows = postTable.getRows();
		DataNewDebug.assertCondition( srcRows.size() == 1,  String.format("%s : " +
				"既然选择了OneRow，那么你提交的数据也必须是一条。", getTableName()), this);
		
		DataRow row = table.getRows().getItem(0);
		copyRow(srcRows.getItem(0), row, 0);
		
		updatingArgs.setProperties(row, UpdateKind.Update, UpdateKind.Update, srcRows.getItem(0), null); 
		updateRow(updatingArgs);
		
	}
	
	/**
	 * Marks every existing host row deleted, then appends all posted rows as new rows; with a null
	 * posted table only the deletes happen.
	 */
	private void copyDelInsTable(DataTable postTable, DataSet postDataSet) {
		// 删除表中原有数据
		setCommands(EnumSet.of(AdapterCommand.Delete ));
		// 得到目标表
		DataTable table = getHostTable();
		if (table == null)
			table = selectTableStructure();
		for (DataRow row : table.getRows()) {
			deleteRow(row, UpdateKind.Update, postDataSet);
		}
		// 再以插入的方式去处理
		if (postTable != null) {
			copyDelInsTable(postTable, UpdateKind.Update);	
		}
		
	}
	
	/**
	 * Every posted row becomes a new host row whatever rows already exist; the host table is used
	 * without a null check.
	 */
	private void copyDelInsTable( DataTable postTable, UpdateKind invokeMethod) {
		
		setCommands(EnumSet.of(AdapterCommand.Insert));
		// 得到目标表
		DataTable dstTable = getHostTable();
		DataRow dstRow;
		int i = 0;
		for (DataRow srcRow : postTable.getRows()) {
			dstRow = dstTable.newRow();
			copyRow(srcRow, dstRow, i++);
			updatingArgs.setProperties(dstRow, UpdateKind.Insert, invokeMethod, srcRow, null); 
			updateRow(updatingArgs);

			dstTable.getRows().add(dstRow);
		}
		
	}
	/**
	 * 按主键合并提交的数据：新增、修改并删除多余的行
	 * @param postTable 提交的数据表
	 * @param postDataSet 提交的数据集
	 */
	private void copyMergeTable(DataTable postTable, DataSet postDataSet) { 
		setCommands(EnumSet.allOf(AdapterCommand.class));
		// 得到目标表
		DataTable dstTable = getHostTable();
		if (dstTable == null)
			dstTable = selectTableStructure();

		if (postTable == null) {
			// 目标表中的记录全部标记删除
			for (DataRow row : dstTable.getRows()) {
				deleteRow(row, UpdateKind.Update, postDataSet);
			}
			return;
		}

		// Both tables need their primary keys set before findRow can match rows across them.
		setPrimaryKeys(postTable);
		setPrimaryKeys(dstTable);

		DataRow dstRow;
		UpdateKind status;
		int i = 0;
		boolean isInsert;
		for (DataRow row : postTable.getRows()) {
			status = UpdateKind.Update;
			dstRow = findRow(dstTable, row);
			isInsert = (dstRow == null);
			if (dstRow == null) {
				dstRow = dstTable.newRow();
				status = UpdateKind.Insert;
			}
			
			copyRow(row, dstRow, i++);
			
			updatingArgs.setProperties(dstRow, status, UpdateKind.Update, row, null); 
			updateRow(updatingArgs);
			
			if (isInsert) {
				dstTable.getRows().add(dstRow);
			}
		}

		// 删除目标表中的多余行
		for (DataRow row : dstTable.getRows()) {
			// 如果是新增加的数据，则不处理
			if (row.getRowState() == DataRowState.Added)
				continue;
			// Rows added by the loop above came from the posted table, so only rows that were
			// already there are looked up.
			DataRow srcRow = findRow(postTable, row);
			if (srcRow == null) {
				deleteRow(row, UpdateKind.Update, postDataSet);
			}
		}
		
	}
	
	/**
	 * Events fire before row.delete() so listeners still see the row's values.
	 */
	private void deleteRow(DataRow row, UpdateKind invokeMethod, DataSet postDataSet) {
		updatingArgs.setProperties(row, UpdateKind.Delete, invokeMethod, null, postDataSet);
		updateRow(updatingArgs);
        row.delete();
	}

	/**
	 * The row is not deleted; fakeDeleteRow has already set the flag, so the row goes out through
	 * the update command and is reported as an Update caused by a Delete.
	 */
	private void internalFakeDeleteRow(DataRow row) {
		updatingArgs.setProperties(row, UpdateKind.Update, UpdateKind.Delete, null, null);
		updateRow(updatingArgs);
	}

	
	protected void fakeDeleteRow(DataRow row) { 
		// Overridable; writes the configured fake-delete field and value into the row.
		row.setItem(getFakeDelete().getFieldName(), getFakeDelete().getValue());
	}

	/**
	 * 回调 设置字段信息
	 */
	protected void onSetFieldInfo(final FieldInfoEventArgs e) {
		 DataNewDebug.assertArgumentNull(e, "e", this);
		 if (fieldInfoListener != null)
            fieldInfoListener.setFieldInfo(e);
	}
	
	/**
	 * 回调 行更新前
	 */
	protected void onUpdatingRow(final UpdatingEventArgs e) {
		 DataNewDebug.assertArgumentNull(e, "e", this);
		 if (updatingRowListener != null)
			 updatingRowListener.updatingRow(e);
	}

	/**
	 * 回调 行更新后
	 */
	protected void onUpdatedRow(final UpdatingEventArgs e) {
		 DataNewDebug.assertArgumentNull(e, "e", this);
		 if (updatedRowListener != null)
			 updatedRowListener.updatedRow(e);
	}

	/**
	 * 他是万一类型转化出错的事件
	 * <p>
	 * 
	 * @param dataType
	 *            数据库字段的类型
	 * @param fieldName
	 *            字段昵称
	 * @param position
	 *            第几行
	 */
	protected void handleFormatExeption(DbDataType dataType, String fieldName,
			int position) {

	}

	/**
	 * 拷贝dataRow
	 * <p>
	 * 
	 * @param srcRow
	 *            数据来源行
	 * @param dstRow
	 *            数据目标行
	 * @param rowPosition
	 *            位置
	 */
	protected final void copyRow(DataRow srcRow, DataRow dstRow, int rowPosition) {

		DataNewDebug.assertArgumentNull(srcRow, "srcRow", this);
		DataNewDebug.assertArgumentNull(dstRow, "dstRow", this);
			
		// Only destination columns whose name also exists in the source are copied; the other
		// columns keep their values.
		DataColumnCollection dstCols = dstRow.getTable().getColumns();
		DataColumnCollection srcCols = srcRow.getTable().getColumns();
		Object srcValue;
		// endEdit runs in finally, so the edit is closed even if an exception escapes.
		dstRow.beginEdit();
		try {
			for (DataColumn dstCol : dstCols) {
				if (srcCols.indexOf(dstCol.getColumnName()) != -1) {
					try {
						srcValue = srcRow.getItem(dstCol.getColumnName());
					    // A value whose string form is null or empty is stored as DbNull.value, so
					    // blank form input becomes a database NULL.
					    if (Strings.isNullOrEmpty(srcValue.toString())) {
					    	dstRow.setItem(dstCol, DbNull.value);
					    	continue;
						}
					    
					    dstRow.setItem(dstCol, srcValue);
					} catch (Exception e) {
						// Any exception while reading or setting this column, including calling
						// toString on a null value, is reported with the column type, name and row
						// position, and copying moves on to the next column.
						handleFormatExeption(dstCol.getDataType(), dstCol.getColumnName(), rowPosition);
					}
				} 
			}
		} finally {
			dstRow.endEdit();
		}
		
	}

	@Override
	public void readMetaData(ITableScheme metaData) {
		super.readMetaData(metaData);
		// Before any setCommands call the stored set is null and setCommands returns without doing
		// anything.
		setCommands(commands);
	}
	
	/**
	 * 执行流程
	 */
	public final void internalUpdateDatabase() {
	
		DataTable table = getHostTable();
		// 将table 中的行按照状态进行分类
		UpdateRows rows = new UpdateRows(table);
		try {
			// The context is opened only if it was closed and is then closed again in finally; a
			// context the caller opened stays open.
			boolean isOpen = getContext().isOpen();
			if (!isOpen)
				getContext().open();
			try {
				// 数据处理
				updateRow(insertCommand, rows.insertRows, UpdateKind.Insert);
				updateRow(updateCommand, rows.updateRows, UpdateKind.Update);
				updateRow(deleteCommand, rows.deleteRows, UpdateKind.Delete);

				table.acceptChanges();
			} finally {
				closeCommand(insertCommand);
				closeCommand(updateCommand);
				closeCommand(deleteCommand);
				if (!isOpen)
					getContext().close();
			}
		} catch (SQLException ex) {
			// SQL errors reach callers wrapped in the unchecked DataNewException.
			throw new DataNewException(ex.getMessage(), ex, this);
		}
		
	}

	/**
	 * 原样数据更新数据库
	 */
	public final void updateDatabase() {
		
		// Passes a null second argument and a one-element array holding only this resolver to
		// UpdateUtil.
		UpdateUtil.updateTableResolvers(getContext(), null, new TableResolver[] { this });
	
	}
	
	/**
	 * 更新被追踪的字段信息
	 * @param status
	 * @param row
	 */
	public final void updateTrackField(UpdateKind status, DataRow row) {
		 DataNewDebug.assertArgumentNull(row, "row", this);
		 
		 // Falls back to DbNull.value when the current user cannot be read, so the row can still
		 // be stamped with dates.
		 Object userId = DbNull.value;
		 try {
		      userId = GlobalVariable.getInstance().getUserInfo().getUserId();
		 } catch (Exception e) {
			 
		 }
		 
		 // One Date is shared, so on Insert CreateDate and UpdateDate are equal; Delete and other
		 // kinds set no columns. The column names are fixed.
		 Date date = new Date();
		 switch (status) {
		    case Insert:
                row.setItem("CreateDate", date);
                row.setItem("UpdateDate", date);
                row.setItem("CreateId", userId);
                row.setItem("UpdateId", userId);
                break;
		    case Update:
                row.setItem("UpdateDate", date);
                row.setItem("UpdateId", userId);
                break;
		 }
	}
		
	/**
	 * 一定要调用这个方法，将command搞定
	 */
	public final void setCommands(EnumSet<AdapterCommand> commands) {
		 // A null set changes nothing. Select is prepared by the superclass, then removed from the
		 // passed set itself before the set is stored. For example, {Select, Update} prepares both
		 // commands and stores {Update}.
		 if (commands == null)
	            return;
		 
	     if (commands.contains(AdapterCommand.Select))
	            prepareSelectCommand();
	     if (commands.contains(AdapterCommand.Insert))
	            prepareInsertCommand();
	     if (commands.contains(AdapterCommand.Update))
	            prepareUpdateCommand();
	     if (commands.contains(AdapterCommand.Delete))
	            prepareDeleteCommand();

	     commands.remove(AdapterCommand.Select);
	     this.commands = commands;
	     
	}

	/**
	 * 添加字段监听器
	 * @param l 事件
	 */
	public synchronized void addFieldInfoListener(FieldInfoListener l) {
		// The multicaster returns the new head of the chain, which replaces the field.
		fieldInfoListener = FieldInfoEventMulticaster.add(fieldInfoListener, l);
	}
	
	/**
	 * 删除字段监听器
	 * @param l 事件
	 */
	public synchronized void removeFieldInfoListener(FieldInfoListener l) {
		fieldInfoListener = FieldInfoEventMulticaster.remove(fieldInfoListener, l);
	} 
	
	/**
	 * 添加行修改前监听器
	 * @param l 事件
	 */
	public synchronized void addUpdatingRowListener(UpdatingRowListener l) {
		updatingRowListener = UpdatingRowEventMulticaster.add(updatingRowListener, l);
	}
	
	/**
	 * 删除行修改前监听器
	 * @param l 事件
	 */
	public synchronized void removeUpdatingRowListener(UpdatingRowListener l) {
		updatingRowListener = UpdatingRowEventMulticaster.remove(updatingRowListener, l);
	} 
	
	/**
	 * 添加行修改后监听器
	 * @param l 事件
	 */
	public synchronized void addUpdatedRowListener(UpdatedRowListener l) {
		updatedRowListener = UpdatedRowEventMulticaster.add(updatedRowListener, l);
	}
	
	/**
	 * 删除行修改后监听器
	 * @param l 事件
	 */
	public synchronized void removeUpdatedRowListener(UpdatedRowListener l) {
		updatedRowListener = UpdatedRowEventMulticaster.remove(updatedRowListener, l);
	} 
	
	/**
	 * 得到主键数据
	 */
	public KeyData createKeyData(DataRow row) {
		// With one key the KeyData holds the key's nick name and value; with several keys it holds
		// a map of nick name to value. Each value is converted with toString.
		if (getKeyCount() == 1) {
			IFieldInfo key = getKeyFieldArray()[0];
			return new KeyData(key.getNickName(), row.getItem(key.getNickName()).toString());
		}
		
		IFieldInfo[] keys = getKeyFieldArray();
		HashMap<String, String> map = new HashMap<String, String>();
		for (IFieldInfo info : keys) {
			map.put(info.getNickName(), row.getItem(info.getNickName()).toString());
		}
		return new KeyData(map.entrySet());
	}
	
	/**
	 * 创建主键数据
	 * @return 第一行的主键数据
	 */
	public final KeyData createKeyData() {
		DataTable table = getHostTable();
		// Needs at least one loaded row and builds the key from row 0 only.
		DataNewDebug.assertCondition(table.getRows().size() > 0, "当前表中的记录不能为0", this);
		
		return createKeyData(table.getRows().getItem(0));
	}
	/**
	 * 打印出sql语句
	 */
	public final void printCommand() {
		// Prints the SQL of each prepared command to standard output.
		if (insertCommand != null) 
		   System.out.println(insertCommand.getCommandText());
		if (updateCommand != null)
		   System.out.println(updateCommand.getCommandText());
		if (deleteCommand != null)
		   System.out.println(deleteCommand.getCommandText());
	}
	
	/**
	 * 得到当前的更新类型
	 * @return UpdateMode
	 */
	public final UpdateMode getUpdateMode() {
		return updateMode;
	}
	
	/**
	 * 设置更新类型
	 * @param updateMode
	 */
	public final void setUpdateMode(UpdateMode updateMode) {
		this.updateMode = updateMode;
	}
	
	/**************************************页控件交互接口***************************************/
			
	/**
	 * 将提交的数据作为新增行写入目标表
	 * <p>
	 */
	public final void insert(DataSet postDataSet) {
		
		DataNewDebug.assertArgumentNull(postDataSet, "postDataSet", this);
		
		// If the posted DataSet has no table with this name, nothing happens.
		DataTable postTable = postDataSet.getTables().getItem(getTableName());
		if (postTable == null)
			return;
		copyInsertTable(postTable, true, UpdateKind.Insert);
		
	}

	/**
	 * 按当前更新类型将提交的数据更新到目标表
	 * <p>
	 */
	public final void update(DataSet postDataSet) {
		
		DataNewDebug.assertArgumentNull(postDataSet, "postDataSet", this);
		
		DataTable postTable = postDataSet.getTables().getItem(getTableName());
		// In OneRow mode a missing posted table does nothing; DelIns and Merge accept it and then
		// delete every host row. Neither DelIns nor Merge allows fake delete.
		switch(updateMode) {
		case OneRow:
			if (postTable == null)
		        return;
			copyUpdateTable(postTable);
			break;
		case DelIns:
			if (this.isFakeDelete())
				DataNewDebug.throwToolkitException("DelIns模式下，不支持FakeDelete操作", this);
			copyDelInsTable(postTable, postDataSet);
			break;
		case Merge: 
			if (this.isFakeDelete())
				DataNewDebug.throwToolkitException("Merge模式下，不支持FakeDelete操作", this);
			copyMergeTable(postTable, postDataSet); 
			break;	
		}
		
	}
		
	/**
	 * 删除目标表中的所有行（支持假删除）
	 * <p>
	 */
	public final void delete() {
		
		DataTable table = getHostTable();
		if (table == null)
			return;

		DataRowCollection rows = table.getRows();
		// With fake delete, rows stay in the table and are written as updates of the flag field;
		// otherwise each row is marked deleted. Going from the last index down keeps the remaining
		// indexes valid if a delete takes the row out of the collection.
		if (isFakeDelete()) {
			// 设置新命令
			setCommands(EnumSet.of(AdapterCommand.Update));
			for (int i = rows.size() - 1; i >= 0; i--) {
				DataRow row = rows.getItem(i);
				fakeDeleteRow(row);
				// 执行更新
				internalFakeDeleteRow(row);
			}
		} else {
			setCommands(EnumSet.of(AdapterCommand.Delete));
			for (int i = rows.size() - 1; i >= 0; i--) {
				DataRow row = rows.getItem(i);
				deleteRow(row, UpdateKind.Delete, null);
			}
		}
	
	}
			
	/**
	 * 通过sql删除
	 * @param builder
	 */
	public final void sqlDelete(IParamBuilder builder) {
		
		DataNewDebug.assertArgumentNull(builder, "builder", this);
		// With fake delete, builds "UPDATE T SET F = ?" and adds " WHERE " plus the builder's SQL
		// when that SQL is present. The fake value is the first parameter, followed by the
		// builder's parameters; e.g. builder SQL "Code = ?" gives "UPDATE T SET F = ? WHERE Code =
		// ?".
		if (isFakeDelete()) {
			IFieldInfo field = this.getFieldInfo(this.getFakeDelete().getFieldName());
			String sql = String.format("UPDATE %s SET %s = ?%s", getTableName(),
					field.getFieldName(), 
					Strings.isNullOrEmpty(builder.getSql()) ? "" : " WHERE " + builder.getSql());
			DbParameterList paramList = new DbParameterList();
			paramList.add(field, getFakeDelete().getValue());
			paramList.add(builder.getParameters());
			DbUtil.executeNonQuery(sql, getContext(), paramList);
		} else {
			// The builder goes to DbUtil.executeNonQuery together with the bare DELETE statement.
			String sql = "DELETE FROM " + getTableName();
			DbUtil.executeNonQuery(sql, getContext(), builder);
		}
	
	}
			
	/**
	 * 尽量减少对客户端dataSet的修改，只是在合适的时候干点事情
	 * <p>
	 * 
	 */
	public final void prepareDataSet(DataSet dataSet) {
		DataNewDebug.assertArgumentNull(dataSet, "dataSet", this);
		
		// A missing table with this name leaves the DataSet unchanged.
		DataTable table = dataSet.getTables().getItem(getTableName());
		if (table == null)
			return;
		// 这个倒过来就保证了，索引新的记录负数被覆盖
		for (int i = table.getRows().size() - 1; i >= 0; i--) {
			// 去掉空的行
			DataRow row = table.getRows().getItem(i);
			// A row is empty when the string form of every column is empty; empty rows are
			// removed, and going backwards means removeAt(i) never shifts a row that has not been
			// visited yet.
			boolean isEmpty = true;
			for (int j = 0; j < table.getColumns().size(); j++) {
				if (!Strings.isNullOrEmpty(row.getItem(j).toString())) {
					isEmpty = false;
					break;
				}
			}

			if (isEmpty) {
				table.getRows().removeAt(i);
			} else {
				// 出现某一个主健值为空时，一律给负数
				for (IFieldInfo field : getKeyFieldArray()) {
					if (Strings.isNullOrEmpty(row.getItem(field.getNickName()).toString())) {
						// A blank key gets minus the row index as a placeholder, e.g. -3 at index
						// 3; the row at index 0 gets 0.
						row.setItem(field.getNickName(), -i);
					}
				}
			}
		}
	}
			
	/**
	 * 设置行的默认值，供子类重写
	 * <p>
	 * 
	 * @param row
	 *            目标行
	 */
	public void setDefaultValue(DataRow row) { 
		
	}

	/**
	 * 此方法请在适当的时候调用
	 * @param row
	 */
	public void setQueryDefaultValue(DataRow row) {
		
		
	}
	/**
	 * For each host row and column, asks the function for a value by column name; null or empty
	 * answers are skipped, and the rest go through DataSetUtil.setSafeValue.
	 */
	public final void setDefaultValue(Function<String, String> queryString) {
		
		DataTable table = getHostTable();
		if (table == null)
			return;
		
		for (DataRow row : table.getRows()) {
			for (DataColumn col : table.getColumns()) {
				String value = queryString.apply(col.getColumnName());
				if (Strings.isNullOrEmpty(value))
					continue;
				DataSetUtil.setSafeValue(row, col, value);
			}
		}
	}
	
	/**
	 * 通过主健查询数据
	 * <p>
	 * 
	 * @param queryString
	 *            按字段名取主健数据
	 * @return dataRow行
	 */
	public final DataRow query(Function<String, String> queryString) {
		
			 DataNewDebug.assertArgumentNull(queryString, "queryString", this);
			
			 int keyCount = getKeyCount();
			 IFieldInfo[] keys = getKeyFieldArray();
			 // One key passes its value directly; several keys pass an array in key-field order.
			 // The values are the strings the function returns.
			 if (keyCount == 1)
				return selectRowWithKeys(queryString.apply(keys[0].getNickName()));
			 
			 Object[] keyValues = new Object[keyCount];
			 for (int i = 0; i < keyCount; i++) {
				 keyValues[i] = queryString.apply(keys[i].getNickName());
			 }
			 return selectRowWithKeys(keyValues);
			 
	}
			
	/**
	 * 查询数据
	 * <p>
	 * 
	 * @param postDataSet
	 */
	public final void query(DataSet postDataSet) {
		
		DataNewDebug.assertArgumentNull(postDataSet, "postDataSet", this);
		
		// 数据来源表
		DataTable table = postDataSet.getTables().getItem(getTableName());
		// With no posted table of this name, only the table structure is loaded.
		if (table == null) {
			// 选择表结构
			selectTableStructure();
			return;
		}

		int keyCount = getKeyCount();
		IFieldInfo[] keys = getKeyFieldArray();
		DataNewDebug.assertCondition(keyCount > 0, String.format("没有给表%s配置主键，请检查", getTableName()), this);
		// The OLD_ check uses only the first key's name, and the result then applies to every key.
		// For example, with key Id and a column OLD_Id, rows are selected by their OLD_Id values.
		boolean hasOldColumn = table.getColumns().contains("OLD_" + keys[0].getNickName()); 
		Object[] fieldValues;
		// Each posted row makes its own selectWithKeys call.
		for (DataRow srcRow : table.getRows()) {
			if (keyCount == 1) {
			   if (hasOldColumn) {
				     selectWithKeys(srcRow.getItem("OLD_"+keys[0].getNickName()));
			   } else {
				     selectWithKeys(srcRow.getItem(keys[0].getNickName()));
			   }
			} else {
			   // Key values are stored in an Object array, so keys of any column type are passed
			   // on as they are.
			   fieldValues = new Object[keyCount];
			   for (int i = 0; i < keyCount; i++) {
					 if (hasOldColumn) {
						 fieldValues[i] = srcRow.getItem("OLD_"+keys[i].getNickName());
					 } else {
						 fieldValues[i] = srcRow.getItem(keys[i].getNickName());
					 }
			   }
		       selectWithKeys(fieldValues);	
			}
		}
	
	}

	@Override
	public String toString() {
		return String.format("表%s的数据读写器", getTableName());
	}
	
	/**
	 * When true, updateRow writes createUniId() into the key field on every Insert event.
	 */
	private boolean autoUpdateKey;
	
	public final boolean isAutoUpdateKey() {
		return autoUpdateKey;
	}
	
	public final void setAutoUpdateKey(boolean autoUpdateKey) {
		// Only turning the flag on is checked: the table must have exactly one key field.
		if (autoUpdateKey) 
			DataNewDebug.assertCondition(this.getKeyCount() == 1, 
					"主键只有一个字段时，AutoUpdateKey属性才可以设置为true", this);
		this.autoUpdateKey = autoUpdateKey;
	}
	
	/**
	 * When true, updateRow calls updateTrackField for every row event.
	 */
	private boolean autoTrackField;
	
	public final boolean isAutoTrackField() {
		return autoTrackField;
	}
	
	public final void setAutoTrackField(boolean autoTrackField) {
		this.autoTrackField = autoTrackField;
	}

	private void setInternalCommand(DbCommand self, DbCommand other, AdapterCommand adapter) {
		// Prepares this resolver's command only when it has none and the other resolver has one;
		// existing commands are not rebuilt.
		if (self == null && other != null)
			setCommands(EnumSet.of(adapter));
	}
	
	/**
	 * 合并
	 * @param other
	 */
	public final void mergeCommand(TableResolver other) {
		if ( other == null)
			return;
		
		// Each setCommands call also replaces the stored set, so after a merge readMetaData
		// replays only the last kind prepared here.
		setInternalCommand(insertCommand, other.insertCommand, AdapterCommand.Insert);
		setInternalCommand(updateCommand, other.updateCommand, AdapterCommand.Update);
		setInternalCommand(deleteCommand, other.deleteCommand, AdapterCommand.Delete);
	}
	
}
