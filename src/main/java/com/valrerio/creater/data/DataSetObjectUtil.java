package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewConst;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IObjectSerializer;
import com.valrerio.core.sys.ObjectPropertyInfo;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.impl.ObjectInfo;
import com.valrerio.core.sys.impl.ObjectPropertyInfoList;
import com.valrerio.core.sys.impl.SerializerUtil;
import com.valrerio.creater.data.impl.TempDictionaryObject;
import com.valrerio.creater.data.serializer.DataRowObjectSerializer;
import com.valrerio.creater.data.serializer.DataSetObjectSerializer;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ObjectInfo数据对象与DataSet类中数据相互转换功能类。
 */
public final class DataSetObjectUtil {
	private DataSetObjectUtil() {

	}

	/**
	 * Columns come from the attributes first, then either a single "Content" column or one column
	 * per element group holding exactly one property; groups with several properties get no column
	 * here.
	 */
	private static void createTableStructure(ObjectInfo info, DataTable table) {
		DataColumnCollection columns = table.getColumns();
		for (ObjectPropertyInfo item : info.getAttributes()) {
			columns.add(item.getLocalName());
		}
		// An object with content gets only the "Content" column after its attributes, so its
		// element groups are never turned into columns.
		if (info.getContent() != null) {
			columns.add("Content");
		} else {
			for (ObjectPropertyInfoList item : info.getElements().createOrderPropertyInfoList()) {
				// Only single-property groups map to a scalar column; a group with a count other
				// than 1 is skipped.
				if (item.getCount() == 1) {
					String localName = item.getContent().getLocalName();
					columns.add(localName);
				}
			}
		}
	}

	/**
	 * 从DataTable创建集合
	 * 
	 * @param table           DataTable
	 * @param itemClass       需要映射的对象类
	 * @return 保存目标类的集合
	 * @param <T> T是用户自定义的类名称。
	 */
	public static <T> List<T> createListFromTable(DataTable table, Class<T> itemClass) {
		return createListFromTable(table, ReadSettings.DEFAULT, itemClass);
	}

	/**
	 * 从DataTable创建集合
	 * 
	 * @param table 数据表
	 * @param settings 映射规则
	 * @param itemClass 需要映射的对象类
	 * @param <T> 动态类型
	 * @return 保存目标类的集合
	 */
	public static <T> List<T> createListFromTable(DataTable table, ReadSettings settings, Class<T> itemClass) {
		// A null table gives null, not an empty list; an empty table gives an empty list.
		if (table == null) {
			return null;
		}
		DataNewDebug.assertArgumentNull(settings, "settings", null);
		// Presized to the row count because exactly one object is produced per row.
		List<T> result = new ArrayList<T>(table.getRows().size());
		IObjectSerializer serializer = DataRowObjectSerializer.Instance;
		for (DataRow row : table.getRows()) {
			@SuppressWarnings("UnnecessaryLocalVariable")
			T obj = ObjectUtil.newInstance2(itemClass);
			Object reader = serializer.createCustomReader(row);
			// No model name is passed here, so every row is read with the default mapping of
			// itemClass.
			serializer.read(reader, obj, null, settings, DataNewConst.ROOT_NODE);
			result.add(obj);
		}
		return result;
	}

	/**
	 * 根据集合创建Table
	 * 
	 * @param list 被保存对象集合
	 * @param tableName 表名
	 * @return 一个DataTable表
	 */
	public static DataTable createTable(Iterable<?> list, String tableName) {
		return createTable(list, tableName, WriteSettings.DEFAULT);
	}

	/**
	 * 根据集合创建Table
	 * 
	 * @param list 被保存对象集合
	 * @param tableName 表名
	 * @param settings 映射规则，不同的规则将生成不同的表结构。
	 * @return 一个DataTable表
	 */
	public static DataTable createTable(Iterable<?> list, String tableName, WriteSettings settings) {
		return createTable(list, tableName, null, settings);
	}

	/**
	 * 根据集合创建Table，表结构按集合中第一个对象生成
	 * 
	 * @param list 被保存对象集合
	 * @param tableName 表名
	 * @param modelName 映射名称。
	 * @param settings 映射规则，不同的规则将生成不同的表结构。
	 * @return 一个DataTable表；集合为null或第一个元素为null时返回null
	 */
	public static DataTable createTable(Iterable<?> list, String tableName, String modelName, WriteSettings settings) {
		// tableName and settings are checked before the null-list shortcut, so bad arguments fail
		// even when the list is null.
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", null);
		DataNewDebug.assertArgumentNull(settings, "settings", null);
		if (list == null) {
			return null;
		}
		// The schema comes only from the first element; a null first element returns null even if
		// later elements are not null.
		Object value = Iterables.getFirst(list, null);
		if (value == null) {
			return null;
		}
		// Later elements are written against this structure, so they should share the first
		// element's shape.
		ObjectInfo info = ObjectInfo.create(value, modelName);
		DataTable result = new DataTable(tableName);
		createTableStructure(info, result);
		IObjectSerializer customSerializer = DataRowObjectSerializer.Instance;
		// The loop starts from the first element again, so the element used for the schema also
		// becomes row 0.
		for (Object obj : list) {
			DataRow row = result.newRow();
			Object writer = customSerializer.createCustomWriter(row);
			// modelName shapes the columns and is passed here too, so rows are written with the
			// same mapping as the columns.
			customSerializer.write(writer, obj, modelName, settings, DataNewConst.ROOT_NODE);
			// The row is added only after it has been filled, so a failing write leaves no partial
			// row in the table.
			result.getRows().add(row);
		}
		return result;
	}

	/**
	 * 动态创建对象数据信息并添加到DataRow中，DataRow可以位于DataTable中，也可以单独存在
	 * 
	 * @param receiver 对象
	 * @param row 需要被填充的DataRow
	 */
	public static void addToDataRow(Object receiver, DataRow row) {
		addToDataRow(receiver, row, null, WriteSettings.DEFAULT);
	}

	/**
	 * 动态创建对象数据信息并添加到DataRow中，DataRow可以位于DataTable中，也可以单独存在
	 * 
	 * @param receiver 对象
	 * @param row 需要被填充的DataRow
	 * @param modelName 映射名称。
	 */
	public static void addToDataRow(Object receiver, DataRow row, String modelName) {
		addToDataRow(receiver, row, modelName, WriteSettings.DEFAULT);
	}

	/**
	 * 动态创建对象数据信息并添加到DataRow中，DataRow可以位于DataTable中，也可以单独存在
	 * 
	 * @param receiver 对象
	 * @param row 需要被填充的DataRow
	 * @param settings 映射规则
	 */
	public static void addToDataRow(Object receiver, DataRow row, WriteSettings settings) {
		addToDataRow(receiver, row, null, settings);
	}

	/**
	 * 动态创建对象数据信息并添加到DataRow中，DataRow可以位于DataTable中，也可以单独存在
	 * 
	 * @param receiver 对象
	 * @param row 需要被填充的DataRow
	 * @param modelName 映射名称。
	 * @param settings 映射规则
	 */
	public static void addToDataRow(Object receiver, DataRow row, String modelName, WriteSettings settings) {
		DataNewDebug.assertArgumentNull(receiver, "receiver", null);
		DataNewDebug.assertArgumentNull(row, "row", null);
		DataNewDebug.assertArgumentNull(settings, "settings", null);
		IObjectSerializer customSerializer = DataRowObjectSerializer.Instance;
		Object writer = customSerializer.createCustomWriter(row);
		customSerializer.write(writer, receiver, modelName, settings, DataNewConst.ROOT_NODE);
	}

	/**
	 * 从数据行中取数据构建对象数据
	 * 
	 * @param receiver 对象
	 * @param row 保存数据值的数据行
	 */
	public static void readFromDataRow(Object receiver, DataRow row) {
		readFromDataRow(receiver, row, null, ReadSettings.DEFAULT);
	}

	/**
	 * 从数据行中取数据构建对象数据
	 * 
	 * @param receiver 对象
	 * @param row 保存数据值的数据行
	 * @param modelName 映射名称。
	 */
	public static void readFromDataRow(Object receiver, DataRow row, String modelName) {
		readFromDataRow(receiver, row, modelName, ReadSettings.DEFAULT);
	}

	/**
	 * 从数据行中取数据构建对象数据
	 * 
	 * @param receiver 对象
	 * @param row 保存数据值的数据行
	 * @param settings 映射规则
	 */
	public static void readFromDataRow(Object receiver, DataRow row, ReadSettings settings) {
		readFromDataRow(receiver, row, null, settings);
	}

	/**
	 * 从数据行中取数据构建对象数据
	 * 
	 * @param receiver 对象
	 * @param row 保存数据值的数据行
	 * @param settings 映射规则
	 * @param modelName 映射名称。
	 */
	public static void readFromDataRow(Object receiver, DataRow row, String modelName, ReadSettings settings) {
		DataNewDebug.assertArgumentNull(receiver, "receiver", null);
		DataNewDebug.assertArgumentNull(row, "row", null);
		DataNewDebug.assertArgumentNull(settings, "settings", null);
		IObjectSerializer baseSerializer = DataRowObjectSerializer.Instance;
		Object reader = baseSerializer.createCustomReader(row);
		baseSerializer.read(reader, receiver, modelName, settings, DataNewConst.ROOT_NODE);
		// The callback runs only after every field is read, so it sees the fully populated
		// receiver.
		SerializerUtil.readObjectCallBack(receiver);
	}

	/**
	 * 创建对象数据信息并添加到DataSet中
	 * 
	 * @param receiver 被保存对象
	 * @param dataSet 需要被填充的DataSet
	 */
	public static void addToDataSet(Object receiver, DataSet dataSet) {
		addToDataSet(receiver, dataSet, null, WriteSettings.DEFAULT);
	}

	/**
	 * 创建对象数据信息并添加到DataSet中
	 * 
	 * @param receiver 被保存对象
	 * @param dataSet 需要被填充的DataSet
	 * @param settings 映射规则
	 */
	public static void addToDataSet(Object receiver, DataSet dataSet, WriteSettings settings) {
		addToDataSet(receiver, dataSet, null, settings);
	}

	/**
	 * 创建对象数据信息并添加到DataSet中，对象为null时不做任何处理
	 * 
	 * @param receiver 被保存对象
	 * @param dataSet 需要被填充的DataSet
	 * @param modelName 映射名称。
	 * @param settings 映射规则
	 */
	public static void addToDataSet(Object receiver, DataSet dataSet, String modelName, WriteSettings settings) {
		// A null receiver is a no-op and returns before dataSet and settings are checked.
		if (receiver == null) {
			return;
		}
		DataNewDebug.assertArgumentNull(dataSet, "dataSet", null);
		DataNewDebug.assertArgumentNull(settings, "settings", null);
		IObjectSerializer dataSetSerializer = DataSetObjectSerializer.Instance;
		// The writer targets the whole DataSet, so one object can add several tables to it.
		Object writer = dataSetSerializer.createCustomWriter(dataSet);
		dataSetSerializer.write(writer, receiver, modelName, settings, DataNewConst.ROOT_NODE);
	}

	/**
	 * 根据字典集合创建Table
	 * 
	 * @param map 字典集合
	 * @param tableName 保存字典集合的数据表名称
	 * @return 一个DataTable表
	 */
	public static DataTable createTable(HashMap<String, String> map, String tableName) {
		return createTable(map, tableName, null, WriteSettings.DEFAULT);
	}

	/**
	 * 根据字典集合创建Table
	 * 
	 * @param map 字典集合
	 * @param tableName 表名
	 * @param modelName 映射名称。
	 * @param settings 映射规则
	 * @return 一个DataTable表
	 */
	public static DataTable createTable(HashMap<String, String> map, String tableName, String modelName, WriteSettings settings) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", null);
		DataNewDebug.assertArgumentNull(settings, "settings", null);
		if (map == null) {
			return null;
		}
		// Relies on the serializer writing the dictionary into a table named "Temp"; if that name
		// changes, getItem below finds no table.
		final String TEMP_TABLE_NAME = "Temp";

		DataSet ds = new DataSet();
		TempDictionaryObject temp = new TempDictionaryObject(map);
		addToDataSet(temp, ds, modelName, settings);
		// The table is copied and renamed so the result does not belong to the scratch DataSet.
		DataTable result = ds.getTables().getItem(TEMP_TABLE_NAME).copy();
		result.setTableName(tableName);
		return result;
	}
}
