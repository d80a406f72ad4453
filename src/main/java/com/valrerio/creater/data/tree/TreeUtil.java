/*
 * Static helpers for trees stored in a database table, where each row has an id, a parent id, a
 * leaf flag and a layer string made of three-character segments, one segment per depth. Read
 * helpers turn selected rows into tree nodes and build LIKE/OR conditions over layers or ids.
 * Write helpers (getLayer, moveTree, deleteTree, sortTree) load rows into the resolver's host
 * table, change their layer, parent, leaf or deleted state in memory, and set the resolver's
 * adapter commands. Several steps record the host table's row count before a select and treat rows
 * from that index on as the ones the select added. Layers are compared and cut as strings, so the
 * code relies on every segment being exactly three characters.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.data.AdapterCommand;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.tree.DbTreeDefinition;
import com.valrerio.creater.data.DbUtil;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ITreeNode;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.creater.data.WebPostException;
import com.valrerio.creater.data.tree.impl.IAction;
import com.valrerio.creater.data.tree.impl.ILevelProvider;
import com.valrerio.creater.data.tree.impl.ITreeNodeCreator;
import com.valrerio.creater.metadata.IFieldInfo;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TreeUtil {

	/**
	 * 根据id获取树节点
	 * 
	 * @return 获取的单条数据，若无此数据，null
	 * */
	public static ITreeNode getTreeNode(TableSelector selector,
			ITreeNodeCreator creator, String id) {
		// Rejects a null or empty id before the key lookup; a missing row yields null instead of a
		// node.
		DataNewDebug.assertArgumentNullOrEmpty(id, "id", creator);
		DataRow row = selector.trySelectRowWithKeys(new Object[] { id });
		return (row == null) ? null : creator.createNode(row);
	}

	/**
	 * 加载数据并生成树节点
	 * 
	 * @param action
	 *            新增行的方法
	 * @param stateId
	 *            需要展开并选中的节点id
	 * @return 新增行对应的树节点
	 * */
	public static Iterable<ITreeNode> selectData(TableSelector selector,
			ITreeNodeCreator creator, IAction action, String stateId) {
		DataTable table = selector.getHostTable();
		// The row count before the action marks where new rows begin; when there is no host table
		// yet, it is read again after the action and all of its rows are taken as new.
		int start = table == null ? 0 : table.getRows().size();
		action.doAction();
		if (table == null)
			table = selector.getHostTable();
		int end = table.getRows().size();
		List<ITreeNode> list = new ArrayList<ITreeNode>();
		for (int i = start; i < end; i++) {
			DataRow row = table.getRows().getItem(i);
			DataRowTreeNode node = creator.createNode(row);
			// Objects.equal is null-safe, so only the node whose id equals stateId is marked
			// opened and selected; a null stateId matches only a node whose id is null.
			if (Objects.equal(node.getId(), stateId)) {
				TreeNodeState treeNodeState = new TreeNodeState();
				treeNodeState.setOpened(true);
				treeNodeState.setSelected(true);
				node.setState(treeNodeState);
			}
			list.add(node);
		}
		return list;
	}

	/**
	 * 获得子节点的查询条件
	 * 
	 * @return 子节点查询表达式
	 * */
	public static IParamBuilder getValueBuilder(TableSelector selector,
			DbTreeDefinition treeDef, int topLevel, NormalDataRowTreeNode node) {


		String layer = node.getLayer();
		// Each depth adds three characters, so "001002003" gives len 3; a layer shallower than
		// topLevel returns null.
		int len = layer.length() / 3;
		if (len < topLevel) {
			// 不应该发生的事
			return null;
		}

		IParamBuilder[] builders = new IParamBuilder[len - topLevel + 1];
		// One LIKE per depth from topLevel to len, each keeping the first (topLevel + i - 1)
		// segments and padding one "___" segment; with layer "001002003" and topLevel 1 the values
		// are "___", "001___" and "001002___", so the OR matches the top level plus the children
		// of each ancestor.
		for (int i = 0; i < builders.length; ++i) {
			int subLength = (topLevel + i - 1) * 3;
			String likeValue = StringUtils.rightPad(
					layer.substring(0, subLength), subLength + 3, '_');
			// The index suffix keeps each parameter name distinct within the combined OR.
			String paramName = treeDef.getLayerField() + String.valueOf(i);
			builders[i] = ParamBuilder.createSingleSql(selector.getContext(),
					selector.getFieldInfo(treeDef.getLayerField()), "LIKE",
					paramName, likeValue);
		}

		return ParamBuilder.createParamBuilderWithOr(builders);
	}

	/**
	 * 对于展开过的树节点，去掉非最底层的可展开按钮
	 * 
	 * @param data
	 *            更新过的树节点列表
	 * @param id
	 *            选中的id
	 * @return 树节点列表
	 * */
	public static Iterable<ITreeNode> getDisplayTreeNodes(
			Iterable<ITreeNode> data, String id) {
		// Only DataRowTreeNode items are kept, so other node types are dropped from the result.
		RegNameList<DataRowTreeNode> list = new RegNameList<DataRowTreeNode>();
		for (ITreeNode item : data) {
			if (item instanceof DataRowTreeNode)
				list.add((DataRowTreeNode) item);
		}

		// Walks up from the selected node through parent ids, clearing hasChild on each ancestor
		// found in the list; the selected node itself keeps its value, and the walk ends when a
		// lookup gives null.
		DataRowTreeNode node = list.getItem(id);
		while (node != null) {
			node = list.getItem(node.getParentId());
			if (node != null) {
				node.setHasChild(null);
			}
		}
		// The raw Iterable lets the list of DataRowTreeNode be returned as Iterable<ITreeNode>.
		Iterable it = list;
		return it;
	}

	/**
	 * 获取传入的层级字符串表示的层级+1层级
	 * 
	 * @param value层级
	 */
	private static String addLayer(String value) {
		// Parses the segment as an integer and pads the next value back to three digits, so "004"
		// becomes "005"; padStart never truncates, so "999" becomes "1000".
		Integer nextValue = ObjectUtil.value(value, Integer.class) + 1;
		return Strings.padStart(nextValue.toString(), 3, '0');
	}

	/**
	 * 设置父节点为叶子节点
	 * 
	 * @param resolver表解析结果
	 * @param fields树字段定义
	 * @param parentId父节点id
	 */
	static void setParentLeaf(TableResolver resolver, DbTreeDefinition fields,
			String parentId) {
		// Counts the rows whose parent id is parentId, combined with the resolver's fake-delete
		// condition.
		String sql = String.format("SELECT COUNT(*) FROM %s",
				resolver.getTableName());
		IParamBuilder builder = ParamBuilder.createEqualSql(
				resolver.getContext(),
				resolver.getFieldInfo(fields.getParentIdField()), parentId);
		builder = ParamBuilder.createParamBuilder(new IParamBuilder[] { builder,
				resolver.createFakeDeleteBuilder() });
		int count = ObjectUtil.value(
				DbUtil.executeScalar(sql, resolver.getContext(), builder),
				Integer.class);
		// moveTree and deleteTree call this while their row still carries this parent id, so a
		// count of 1 is taken to mean that row is the parent's only child.
		if (count == 1) {
			// 如果父节点下有一个子节点，把该父子子节点的leaf值设置为1
			DataRow row = resolver.trySelectRowWithParam(fields.getIdField(),
					parentId);
			// A missing parent row leaves nothing to change.
			if (row != null) {
				row.setItem(fields.getLeafField(), 1);
			}
		}
	}

	/**
	 * 获得层级查询的参数
	 * 
	 * @param selector
	 *            已解析好的表
	 * @param level层级
	 * @param value值
	 */
	static IParamBuilder getLevelBuilder(TableSelector selector,
			LevelTreeDefinition treeDef, int level, String value,
			ILevelProvider provider) {
		// One LIKE on the id field for each level from 0 to level, with values from the provider,
		// OR-combined; the level number suffix keeps parameter names distinct.
		IParamBuilder[] builders = new IParamBuilder[level + 1];
		IFieldInfo idField = selector.getFieldInfo(treeDef.getIdField());
		for (int i = 0; i <= level; ++i) {
			String likeValue = provider.getSqlLikeValue(treeDef, i, value);
			builders[i] = ParamBuilder.createSingleSql(selector.getContext(),
					idField, "LIKE",
					treeDef.getIdField() + String.valueOf(i), likeValue);
		}

		return ParamBuilder.createParamBuilderWithOr(builders);
	}

	/**
	 * 创建层级查询
	 * 
	 * @param context上下文
	 * @param layer层级定义字段定义
	 * @param topLayver上层级
	 * @return 参数构建
	 */
	static IParamBuilder createLayerParamBuilder(DbContext context,
			IFieldInfo layer, String topLayver) {

		// Matches every row below topLayver at any depth but not the row with that exact layer:
		// with "001", both "001002" and "001002004" match and "001" does not; the 0 and 1 suffixes
		// keep the two parameter names apart.
		String fieldName = layer.getFieldName();
		IParamBuilder builder = ParamBuilder.createParamBuilder(new IParamBuilder[] { ParamBuilder
				.createSingleSql(context, layer, "!=",
						fieldName + "0", topLayver), ParamBuilder
				.createSingleSql(context, layer, "LIKE", fieldName
						+ "1", topLayver
						+ "%") });
		return builder;
	}

	/**
	 * 根据父节点id取得父节点下新增子节点的层级
	 * 
	 * @param tree类树定义
	 * @param resolver表解析结果对象
	 * @param parentId父节点id
	 * @return 父节点下新增子节点的层级
	 */
	static String getLayer(TableResolver resolver, DbTreeDefinition tree,
			String parentId) {
		DbContext context = resolver.getContext();
		IFieldInfo layerField = resolver.getFieldInfo(tree.getLayerField());
		String sql = null, value = null, topLayver = null;
		IParamBuilder builder = null;
		// A child of the root takes one past the largest first segment in the table, or "000" when
		// the query gives an empty value.
		if (tree.getRootId().equals(parentId)) {
			// 搜索第一层的子节点
			String subStringSql = context.getContextConfig().getFunction("SubString",
					new Object[] { layerField.getFieldName(), 1, 3 });
			sql = String.format("SELECT MAX(%s) FROM %s", subStringSql,
					resolver.getTableName());
			value = DbUtil.executeScalar(sql, context).toString();
			if (Strings.isNullOrEmpty(value)) {
				return "000";
			}
			return addLayer(value);
		} else {
			try {
				// Reads the parent's layer; its length tells where the child segment starts inside
				// descendant layers.
				sql = String.format("SELECT %s FROM %s",
						layerField.getFieldName(), resolver.getTableName());
				builder = ParamBuilder.createEqualSql(context,
						resolver.getFieldInfo(tree.getIdField()), parentId);
				// 取得父节点的层级位数
				topLayver = DbUtil.executeScalar(sql, context, builder)
						.toString();

				// SubString from parent length + 1 for three characters picks the segment directly
				// under the parent from every descendant; with parent "001" and rows "001000",
				// "001004", "001004002" the maximum is "004".
				String subStringSql = context.getContextConfig().getFunction("SubString",
						new Object[] { layerField.getFieldName(), topLayver.length() + 1, 3 });
				// 创建只搜索父节点下一层的子节点条件
				builder = createLayerParamBuilder(context, layerField,
						topLayver);
				builder = ParamBuilder.createParamBuilder(new IParamBuilder[] { builder,
						resolver.createFakeDeleteBuilder() });
				// 判断是否是第一次创建子节点
				sql = String.format("SELECT MAX(%s) FROM %s", subStringSql,
						resolver.getTableName());
				// Trimmed so that surrounding spaces do not enter the last-three-character cut
				// below.
				value = DbUtil.executeScalar(sql, context, builder).toString().trim();

				// With no descendant the new child is the parent's first, so the parent's leaf
				// becomes 0, commands switch to Update and the layer ends in "000"; otherwise the
				// largest segment is incremented, "004" under "001" giving "001005".
				if (Strings.isNullOrEmpty(value)) {
					// 查找父节点
					DataRow parentRow = resolver.selectRowWithParam(
							tree.getIdField(), parentId);
					// 如果第一次创建子节点，把父节点的leaf值设置为0
					parentRow.setItem(tree.getLeafField(), 0);
					resolver.setCommands(EnumSet.of(AdapterCommand.Update));
					return topLayver + "000";
				} else {
					return topLayver
							+ addLayer(value.substring(value.length() - 3));
				}
			} catch (Exception e) {
				// Any exception in this branch is rethrown wrapped in a RuntimeException.
				throw new RuntimeException(e);
			}
		}
	}

	
	/**
	 * 移动树
	 * 
	 * @param resolver表解析结果对象
	 * @param tree类树定义
	 * @param sourceId源节点id
	 * @param destId目标节点id
	 */
	static void moveTree(TableResolver resolver, DbTreeDefinition tree,
			String sourceId, String destId) {
		DataNewDebug.assertArgumentNull(resolver, "resolver", null);
		DataNewDebug.assertArgumentNull(tree, "tree", null);
		DataNewDebug.assertArgumentNullOrEmpty(sourceId, "sourceId", null);
		DataNewDebug.assertArgumentNullOrEmpty(destId, "destId", null);
		// 获取sql的层级字段定义
		IFieldInfo layerField = resolver.getFieldInfo(tree.getLayerField());

		String sql = String.format("SELECT %s FROM %s", layerField.getFieldName(),
				resolver.getTableName());
		IParamBuilder builder = ParamBuilder.createEqualSql(
				resolver.getContext(), resolver.getFieldInfo(tree.getIdField()),
				destId);
		// The destination's current layer is used to refuse a move into the source's own subtree.
		String destLayer = DbUtil.executeScalar(sql, resolver.getContext(),
				builder).toString();

		// 获得源节点的数据
		DataRow srcRow = resolver.selectRowWithParam(tree.getIdField(),
				sourceId);
		// 目标父节点不能是源父节点
		if (destId.equals(srcRow.getItem(tree.getParentIdField()).toString()))
			throw new WebPostException("目标父节点不能是源父节点");

		// A layer is a prefix of all its descendants' layers, so startsWith covers the source
		// itself and every node beneath it.
		String oldSrcLayer = srcRow.getItem(tree.getLayerField()).toString();
		//目标父节点层次不能源节点子节点
		if (destLayer.startsWith(oldSrcLayer))
			throw new WebPostException("目标父节点不能是源节点或其子节点");

		resolver.setCommands(EnumSet.of(AdapterCommand.Update));
		// 取得目标节点下新增子节点的层级
		String destSrLayer = getLayer(resolver, tree, destId);

		// The descendant select below uses oldSrcLayer, captured before this assignment.
		srcRow.setItem(tree.getLayerField(), destSrLayer);

		DataTable table = resolver.getHostTable();
		// Rows the select appends begin at currentCount, so only the loaded descendants are
		// rewritten, not rows already in the host table.
		int currentCount = table.getRows().size();
		builder = createLayerParamBuilder(resolver.getContext(), layerField,
				oldSrcLayer);

		// 查找到源的子节点并替换层级
		resolver.select(builder);
		for (int i = currentCount; i < table.getRows().size(); ++i) {
			DataRow row = table.getRows().getItem(i);
			// Only the old prefix is swapped, e.g. old "001002", new "003000"
			// turns "001002004" into "003000004".
			row.setItem(
					tree.getLayerField(),
					destSrLayer + row.getItem(tree.getLayerField()).toString()
							.substring(oldSrcLayer.length()));
		}

		// 父节点如果没有子节点，更改父节点的是否子节点限制值把父节点的leaf字段设置为否。
		setParentLeaf(resolver, tree, srcRow.getItem(tree.getParentIdField())
				.toString());

		// 更改父节点
		srcRow.setItem(tree.getParentIdField(), destId);
	}

	/**
	 * 删除树节点
	 * 
	 * @param resolver表解析结果对象
	 * @param tree类树定义
	 * @param id节点id
	 */
	static void deleteTree(TableResolver resolver, DbTreeDefinition tree,
			String id) {
		DataNewDebug.assertArgumentNull(resolver, "resolver", null);
		DataNewDebug.assertArgumentNull(tree, "tree", null);
		DataNewDebug.assertArgumentNullOrEmpty(id, "id", null);
		DataRow row = null;
		// An already loaded row is reused from the host table; only when none matches is the row
		// read by id.
		if (resolver.getHostTable() != null) {
			row = Iterables.find(resolver.getHostTable().getRows(),
					new Predicate<DataRow>() {
						@Override
						public boolean apply(DataRow dataRow) {
							// Compares by equals, so the stored id must be a String equal to id;
							// Iterables.find returns null when no row matches.
							return dataRow.getItem(tree.getIdField()).equals(id);
						}
					}, null);
		}
		if (row == null)
			row = resolver.selectRowWithParam(tree.getIdField(), id);

		// Update is included because setParentLeaf may change the parent's leaf field.
		resolver.setCommands(EnumSet.of(AdapterCommand.Update,
				AdapterCommand.Delete));
		DataTable table = resolver.getHostTable();
		// Rows appended by the select below begin at this index, so rows loaded earlier are not
		// deleted.
		int currentCount = table.getRows().size();
		IFieldInfo layerField = resolver.getFieldInfo(tree.getLayerField());
		// 获取删除节点的所有子孙节点
		IParamBuilder builder = createLayerParamBuilder(resolver.getContext(),
				layerField, row.getItem(tree.getLayerField()).toString());
		// Descendants are loaded into the host table and marked deleted, and the node after them.
		resolver.select(builder);
		for (int i = currentCount; i < table.getRows().size(); ++i) {
			table.getRows().getItem(i).delete();
		}
		// 父节点如果没有子节点，更改父节点的是否子节点限制值把父节点的leaf字段设置为否。
		setParentLeaf(resolver, tree, row.getItem(tree.getParentIdField())
				.toString());
		row.delete();
	}

	/**
	 * Linear scan comparing the key field's string form with id; returns the first matching index,
	 * or -1 when none matches.
	 */
	private static int getRowNum(DataTable table, String keyFieldName, String id) {
		for (int i = 0; i < table.getRows().size(); ++i) {
			if (table.getRows()
					.getItem(i)
					.getItem(keyFieldName).toString()
					.equals(id)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Recursively rewrites the layers of a non-leaf node's children: each child keeps its last
	 * segment and takes oldLayer as prefix, then its own children follow with that new layer; an
	 * isLeaf other than 0 stops the recursion.
	 */
	private static void changeChildLayer(TableResolver resolver, final DbTreeDefinition fields, String id,
			String oldLayer, int isLeaf) {
		if (isLeaf == 0) {
			final String layerField = fields.getLayerField();
			final String parentField = fields.getParentIdField();
			// Children are loaded by parent id, then taken from the whole host table by equality
			// on the parent field, so id must equal the stored value.
			resolver.selectWithParam(parentField, id);
			Iterable<DataRow> childRows = Iterables.filter(resolver
					.getHostTable().getRows(), new Predicate<DataRow>() {
				@Override
				public boolean apply(DataRow row) {
					return row.getItem(parentField).equals(id);
				}
			});

			List<DataRow> childRowsList = new ArrayList<DataRow>();
			Iterables.addAll(childRowsList, childRows);
			// Sorting by layer string rewrites children in their current order.
			Collections.sort(childRowsList, new Comparator<DataRow>() {
				@Override
				public int compare(DataRow x, DataRow y) {
					return x.getItem(layerField).toString()
							.compareTo(y.getItem(layerField).toString());
				}
			});

			for (DataRow row : childRowsList) {
				String childLayer = row.getItem(layerField).toString();
				// With oldLayer "003", a child "001002" becomes "003002".
				String lastThree = childLayer.substring(childLayer.length() - 3);
				row.setItem(layerField, String.format("%s%s", oldLayer,
						lastThree));
				changeChildLayer(resolver, fields, row.getItem(fields
						.getIdField()).toString(), row
						.getItem(fields.getLayerField()).toString(), ObjectUtil.value(row.getItem(fields.getLeafField()),Integer.class));
			}
		}
	}

	/**
	 * Swaps the layers of two host-table rows and rebuilds both subtrees, each row's children
	 * taking the other row's layer as prefix; both old layers are captured before either row is
	 * overwritten. Example: "001002" with child "001002001" and "001003" end as "001003" with
	 * child "001003001" and "001002".
	 */
	private static void swapLayer(TableResolver resolver, DbTreeDefinition fields, int rowNum1,
			int rowNum2) {
		final String layerField = fields.getLayerField();
		final String leafField = fields.getLeafField();
		DataRow row1 = resolver.getHostTable().getRows().getItem(rowNum1);

		DataRow row2 = resolver.getHostTable().getRows().getItem(rowNum2);

		String oldrow1Layer = row1.getItem(layerField).toString();
		String oldrow2Layer = row2.getItem(layerField).toString();

		changeChildLayer(resolver, fields, row1.getItem(fields.getIdField())
				.toString(), oldrow2Layer, ObjectUtil.value(row1.getItem(leafField),Integer.class));
		changeChildLayer(resolver, fields, row2.getItem(fields.getIdField())
				.toString(), oldrow1Layer, ObjectUtil.value(row2.getItem(leafField),Integer.class));

		row1.setItem(layerField, oldrow2Layer);
		row2.setItem(layerField, oldrow1Layer);
	}

	/**
	 * Moves a node one place among its siblings by swapping layers with its neighbour in layer
	 * order.
	 */
	static void sortTree(TableResolver resolver, DbTreeDefinition tree,
			String id, TreeNodeMoveDirection direct) {
		DataNewDebug.assertArgumentNull(resolver, "resolver", null);
		DataNewDebug.assertArgumentNull(tree, "tree", null);
		DataNewDebug.assertArgumentNullOrEmpty(id, "id", null);
		IParamBuilder builder = ParamBuilder.createEqualSql(
				resolver.getContext(), resolver.getFieldInfo(tree.getIdField()),
				id);
		IFieldInfo layerField = resolver.getFieldInfo(tree.getLayerField());
		String sql = String.format("SELECT %s FROM %s", layerField.getFieldName(),
				resolver.getTableName());
		String layer = DbUtil.executeScalar(sql, resolver.getContext(), builder).toString();
		// Dropping the last segment gives the parent prefix, and "___" matches exactly one more
		// segment: "001002" selects "001000", "001002" and "001005" but not "001002004", and a
		// top-level "003" gives plain "___".
		String parentLayer = layer.substring(0, layer.length() - 3);

		resolver.setCommands(EnumSet.of(AdapterCommand.Update));
		builder = ParamBuilder.createSingleSql(resolver.getContext(),
				layerField, "LIKE", parentLayer + "___");
		resolver.select(builder, "ORDER BY " + layerField.getFieldName());
		if (resolver.getHostTable() == null
				|| resolver.getHostTable().getRows().size() == 0)
			return;
		// The index follows the ORDER BY above; a node not found in the host table ends the call
		// without change.
		int rowNum = getRowNum(resolver.getHostTable(), tree.getIdField(), id);
		if (rowNum == -1)
			return;
		// Up swaps with the previous row and Down with the next; the first row cannot go up, the
		// last cannot go down, and any other direction does nothing.
		switch (direct) {
		// 如果当前节点是第一个子节点，无须上移
		case Up:
			if (rowNum == 0)
				return;
			swapLayer(resolver, tree, rowNum, rowNum - 1);
			break;
		// 如果当前节点是最后一个子节点，无须下移
		case Down:
			if (rowNum == resolver.getHostTable().getRows().size() - 1)
				return;
			swapLayer(resolver, tree, rowNum, rowNum + 1);
			break;
		default:
			break;
		}
	}
}
