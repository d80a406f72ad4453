package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.Arrays;

/**
 * DataSet类扩展接口类
 */
public final class DataSetUtil {
	private DataSetUtil() {
	}

	/**
	 * 根据表名和字段定义字段集合创建相关数据表
	 * 
	 * @param tableName 表名
	 * @param fieldNames 字段名集合
	 * @return 已经完成设置数据列的表
	 */
	public static DataTable createDataTable(String tableName, Iterable<IFieldInfo> fieldNames) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", null);
		DataNewDebug.assertArgumentNull(fieldNames, "fieldNames", null);
		DataTable result = new DataTable(tableName);
		for (IFieldInfo fieldName : fieldNames) {
			result.getColumns().add(
				new DataColumn(fieldName.getNickName(), fieldName.getDataType()));
		}
		return result;
	}

	/**
	 * 根据表名和字段名集合创建字段类型都为string的表
	 * 
	 * @param tableName 表名
	 * @param fieldNames 字段名集合
	 * @return 字段类型全部为string的数据表
	 */
	public static DataTable createDataTable(String tableName, String... fieldNames) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", null);
		DataTable result = new DataTable(tableName);
		for (String fieldName : fieldNames) {
			result.getColumns().add(fieldName, DbDataType.String);
		}
		return result;
	}

	/**
	 * 设置DataRow指定单元格的值。值为空时设置为DbNull；
	 * 如果转换失败，那么不修改单元格的值。
	 * 
	 * @param row             行
	 * @param column          列
	 * @param value           需要设置到列上的文本，底层会按照列的类型进行转型。
	 */
	public static void setSafeValue(DataRow row, DataColumn column, String value) {
		DataNewDebug.assertArgumentNull(row, "row", null);
		DataNewDebug.assertArgumentNull(column, "column", null);
		// Null and "" both store DbNull instead of being converted.
		if (Strings.isNullOrEmpty(value)) {
			row.setItem(column, DbNull.value);
		} else {
			// A conversion failure is swallowed, so the cell keeps its previous value and the
			// caller gets no signal.
			try {
				Object itemValue = ObjectUtil.getValue(null, column.getDataClass(), value, null, ReadSettings.DEFAULT);
				row.setItem(column, itemValue);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 设置DataRow指定单元格的值。值为空时设置为DbNull；
	 * 如果转换失败，那么不修改单元格的值。
	 * 
	 * @param row             行
	 * @param fieldName       字段名称
	 * @param value           需要设置到列上的文本，底层会按照列的类型进行转型。
	 */
	public static void setSafeValue(DataRow row, String fieldName, String value) {
		DataNewDebug.assertArgumentNull(row, "row", null);
		DataNewDebug.assertArgumentNullOrEmpty(fieldName, "fieldName", null);
		if (Strings.isNullOrEmpty(value)) {
			row.setItem(fieldName, DbNull.value);
		} else {
			// Checked only on the non-empty path because the column type is needed only for
			// conversion; the empty path sets DbNull by name alone.
			DataNewDebug.assertNotNull(row.getTable(), "row没有放在Table下，无法获取", null);
			// The named column is expected to exist; exceptions while looking it up are outside
			// the try and are not swallowed.
			DataColumn column = row.getTable().getColumns().getItem(fieldName);
			try {
				Object itemValue = ObjectUtil.getValue(null, column.getDataClass(), value, null, ReadSettings.DEFAULT);
				row.setItem(column, itemValue);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 复制指定表的结构，只用于创建结构表，而不复制数据。
	 * 
	 * @param table 需要复制表结构的数据表
	 * @return 对于源表结构的复制表
	 */
	public static DataTable cloneTableStructure(DataTable table) {
		DataNewDebug.assertArgumentNull(table, "table", null);
		DataTable result = new DataTable(table.getTableName());
		for (DataColumn column : table.getColumns()) {
			result.getColumns().add(column.getColumnName(), column.getDataType());
		}
		return result;
	}

	@SuppressWarnings("ConstantConditions")
	private static String getKeyFields(DataColumn[] keys) {
		// A single key is returned by name, and several keys are joined with ", ", for example
		// columns a and b give "a, b".
		return keys.length == 1 ? keys[0].getColumnName() :
			joinKeys(Iterables.transform(Arrays.asList(keys), new Function<DataColumn, String>() {
				@Override
				public String apply(DataColumn input) {
					return input.getColumnName();
				}
			}));
	}

	/**
	 * 用", "联接跳过null后的字符串表中的项。如果表中所有的项都是null，那么就返回空的字符串。
	 *
	 * @param values - Iterable&lt;String&gt;的字符串表。
	 *
	 * @return 累加后的字符串。
	 */
	private static final String joinKeys(Iterable<String> values)
	{
		// Null names are skipped, so if every entry is null the result is an empty string.
		Joiner joiner = Joiner.on(", ").skipNulls();
		return joiner.join(values);
	}

	/**
	 * 根据keys提供的主键列设置数据表的主键
	 * 
	 * @param table           数据表
	 * @param keys            主键列
	 */
	public static void setPrimaryKey(DataTable table, DataColumn... keys) {
		DataNewDebug.assertArgumentNull(table, "table", null);
		DataNewDebug.assertArgumentNull(keys, "keys", null);
		// A failure, typically duplicate key values, is rethrown as a toolkit exception naming the
		// table and its key columns.
		try {
			table.setPrimaryKey(keys);
		} catch (Exception ex) {
			DataNewDebug.throwToolkitException(
				String.format("无法给表%s设置主键，请检查表中的主键字段%s是否存在重复数据",
					table.getTableName(), getKeyFields(keys)), ex, null);
		}
	}

	/**
	 * 把保存到DataSet中的XML字符串加载到DataSet
	 * 
	 * @param xml XML字符串
	 * @return 一个新的DataSet
	 */
	public static DataSet xml2DataSet(String xml) {
		DataSet result = new DataSet();
		result.readXml(xml);
		return result;
	}

	/**
	 * 有序地赋值
	 * 
	 * @param values 值列表
	 * @param row 目标行
	 */
	public static void setRowValues(DataRow row, Object... values) {
		DataNewDebug.assertArgumentNull(row, "row", null);
		DataNewDebug.assertArgumentNull(values, "values", null);
		// The values are applied by column index from 0 in a single edit; more values than columns
		// fails on setItem.
		row.beginEdit();
		for (int i = 0; i < values.length; ++i) {
			row.setItem(i, values[i]);
		}
		row.endEdit();
	}

	/**
	 * 有顺序按名设置值，由于是按名，所以顺序无关
	 * 
	 * @param row 当前行
	 * @param names 要设置值列表的字段名列表
	 * @param values 要设置的数值列表
	 */
	public static void setRowValues(DataRow row, String[] names, Object... values) {
		DataNewDebug.assertArgumentNull(row, "row", null);
		DataNewDebug.assertArgumentNull(values, "values", null);
		// names is dereferenced here without a null check, so a null names array fails with
		// NullPointerException.
		DataNewDebug.assertArgument(names.length == values.length, "values",
			String.format("参数names的个数是%d，参数values的个数是%d，两者个数不匹配，请确认", names.length, values.length), null);

		row.beginEdit();
		for (int i = 0, len = names.length; i < len; ++i) {
			// Java null is mapped to DbNull; the positional overload above stores values as given.
			row.setItem(names[i], values[i] == null ? DbNull.value : values[i]);
		}
		row.endEdit();
	}

	/**
	 * 删除表中所有数据行
	 * 
	 * @param table 数据表
	 */
	public static void emptyDataTable(DataTable table) {
		// Each row is marked deleted with delete(), not removed from the collection.
		for(DataRow row : table.getRows()) {
			row.delete();
		}
	}

	/**
	 * 把源行从指定的开始索引（包含）到指定的结束索引（包含）复制到目标行，调用时需要保证在相同索引位置的列类型是一致的。
	 * 
	 * @param src 源行。
	 * @param dst 目标行。添加行前必须清空此行。
	 * @param start 开始索引。
	 * @param end 结束索引。
	 */
	public static void copyRow(DataRow src, DataRow dst, int start, int end) {
		dst.beginEdit();
		try {
			// Both bounds are inclusive, so start 0 and end 2 copy three cells.
			for (int i = start; i <= end; ++i) {
				dst.setItem(i, src.getItem(i));
			}
		} finally {
			dst.endEdit();
		}
	}

	/**
	 * 把源行复制到目标行，调用时需要保证目标行的列个数和类型与源行相同，不然会导致值丢失。
	 * 
	 * @param src 源行。
	 * @param dst 目标行。添加行前必须清空此行。
	 */
	public static void copyRow(DataRow src, DataRow dst) {
		// The range comes from the source column count, so dst needs at least as many columns.
		copyRow(src, dst, 0, src.getTable().getColumns().size() - 1);
	}

	/**
	 * 把源行中以srcNames命名的列复制到目标行以dstNames命名的列。调用时需要保证在相同索引位置的列类型是一致的。
	 * 
	 * @param src 源DataRow。
	 * @param dst 目标DataRow。添加行前必须清空此行。
	 * @param srcNames 源DataRow列名集合
	 * @param dstNames 目标DataRow列名集合
	 */
	public static void copyRow(DataRow src, DataRow dst, String[] srcNames, String[] dstNames) {
		dst.beginEdit();
		try {
			// The count comes from dstNames, so srcNames must have at least as many entries.
			for (int i = 0, len = dstNames.length; i < len; ++i) {
				dst.setItem(dstNames[i], src.getItem(srcNames[i]));
			}
		} finally {
			dst.endEdit();
		}
	}

	/**
	 * 把源行中从指定的开始索引（包含）到指定的结束索引（包含）的列复制到目标行以相同命名的列。调用时需要保证同名列的类型是一致的。
	 * 
	 * @param src 源行。
	 * @param dst 目标行。添加行前必须清空此行。
	 * @param start 开始索引。
	 * @param end 结束索引。
	 */
	public static void copyRowByName(DataRow src, DataRow dst, int start, int end) {
		DataColumnCollection cols = src.getTable().getColumns();
		dst.beginEdit();
		try {
			for (int i = start; i <= end; ++i) {
				// Column names are taken from the source by index, so dst must contain every
				// copied name.
				DataColumn col = cols.getItem(i);
				dst.setItem(col.getColumnName(), src.getItem(col));
			}
		} finally {
			dst.endEdit();
		}
	}

	/**
	 * 把源行中的列复制到目标行以相同命名的列。调用时需要保证同名列的类型是一致的。
	 * 
	 * @param src 源行。
	 * @param dst 目标行。添加行前必须清空此行。
	 */
	public static void copyRowByName(DataRow src, DataRow dst) {
		copyRowByName(src, dst, 0, src.getTable().getColumns().size() - 1);
	}

	/**
	 * 复制源表到目标表，调用时需要保证列类型、列个数以及列在相同索引位置的列类型是一致的。
	 * 
	 * @param src 源表。
	 * @param dst 目标表。
	 */
	public static void copyDataTable(DataTable src, DataTable dst) {
		// Deleting first and then appending makes dst hold only the source rows; rows are copied
		// by position.
		emptyDataTable(dst);
		appendDataTable(src, dst);
	}

	/**
	 * 追加源表到目标表，调用时需要保证列类型、列个数以及列在相同索引位置的列类型是一致的。
	 * 
	 * @param src 源表。
	 * @param dst 目标表。
	 */
	public static void appendDataTable(DataTable src, DataTable dst) {
		for(DataRow row : src.getRows()) {
			DataRow newRow = dst.newRow();
			copyRow(row, newRow);
			dst.getRows().add(newRow);
		}
	}

	/**
	 * 按列名复制源表到目标表。调用时需要保证列类型是一致的。不要求列个数以及列顺序一致，列名必须保持相同。
	 * 目标表必须含有源表中所有名字的列。
	 * 
	 * @param src 源表。
	 * @param dst 目标表。
	 */
	public static void copyDataTableByName(DataTable src, DataTable dst) {
		// Same as copyDataTable but matched by column name, so column order may differ.
		emptyDataTable(dst);
		appendDataTableByName(src, dst);
	}

	/**
	 * 按列名追加源表到目标表。调用时需要保证列类型是一致的。不要求列个数以及列顺序一致，列名必须保持相同。
	 * 目标表必须含有源表中所有名字的列。
	 * 
	 * @param src 源表。
	 * @param dst 目标表。
	 */
	public static void appendDataTableByName(DataTable src, DataTable dst) {
		for (DataRow row : src.getRows()) {
			DataRow newRow = dst.newRow();
			copyRowByName(row, newRow);
			dst.getRows().add(newRow);
		}
	}

	/**
	 * 复制源表的一部分到目标表。调用时需要保证列类型是一致的。
	 * 
	 * @param src 源表。
	 * @param dst 目标表。
	 * @param fieldNames 复制的列集合
	 */
	@SuppressWarnings("unused")
	public static void copyPartDataTable(DataTable src, DataTable dst, String... fieldNames) {
		// Columns that are not listed keep the new row's default values.
		emptyDataTable(dst);
		for (DataRow row : src.getRows()) {
			DataRow newRow = dst.newRow();
			newRow.beginEdit();
			try {
				for (String fieldName : fieldNames) {
					newRow.setItem(fieldName, row.getItem(fieldName));
				}
			} finally {
				newRow.endEdit();
			}

			dst.getRows().add(newRow);
		}
	}

	/**
	 * 复制源表的一部分到目标表。调用时需要保证列类型是一致的。
	 * 
	 * @param src 源表。
	 * @param dst 目标表。
	 * @param srcNames 源列集合
	 * @param dstNames 目标列集合
	 */
	public static void copyPartDataTable(DataTable src, DataTable dst, String[] srcNames, String[] dstNames) {
		emptyDataTable(dst);
		for (DataRow row : src.getRows()) {
			DataRow newRow = dst.newRow();
			copyRow(row, newRow, srcNames, dstNames);
			dst.getRows().add(newRow);
		}
	}

	/**
	 * 从Post的DataSet中获取对应的主表，并进行相关校验
	 * 
	 * @param postDataSet Post的DataSet
	 * @param tableName 表名
	 * @return 首行数据
	 */
	public static DataRow getPostRow(DataSet postDataSet, String tableName) {
		DataNewDebug.assertArgumentNull(postDataSet, "postDataSet", null);
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", null);
		DataTable table = postDataSet.getTables().getItem(tableName);
		DataNewDebug.assertNotNull(table, String.format("PostDataSet中没有表%s", tableName), null);
		// An existing but empty table is rejected, so the returned row always exists.
		DataNewDebug.assertCondition(table.getRows().size() > 0, String.format("Post表%s中的没有数据", tableName), null);
		return table.getRows().getItem(0);
	}

}
