/*
 * Serves a table's list page. doAction checks the page style and runs doListAction. That method
 * builds one WHERE condition from several sources in createCondition, reads one page of rows
 * through the context's list SQL, counts the matching rows, and adds the page tables to the shared
 * DataSet: the Count table, the query values, the operator tables and a per-row operator column.
 * Every extra table goes in through addTable or addCountTable, which replace any table with the
 * same name. Repeating an action on the same DataSet therefore keeps one copy of each.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.DataRowState;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.creater.data.DbUtil;
import com.valrerio.creater.data.IListSqlContext;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.MetaDataTableResolver;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.ParamBuilderContainer;
import com.valrerio.creater.data.SqlSelector;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.source.config.IBaseDbConfig;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IListMetaData;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ISupportMetaData;
import com.valrerio.creater.metadata.ListTableData;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.IOperateRight;
import com.valrerio.creater.right.IOperatorsConfig;
import com.valrerio.creater.right.ListDataRightEventArgs;
import com.valrerio.creater.right.OperateRightEventArgs;
import com.valrerio.creater.right.Operator;
import com.valrerio.creater.right.OperatorConfig;
import com.valrerio.creater.right.OperatorPosition;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list page of a table: one page of rows (query string PageIndex, from 0) read through the
 * database's SQL provider, limited by the filter, the data right, the query of the list's
 * metadata and the caller's condition, with a "Count" table (PageIndex, PageSize, TotalCount) and
 * the list's operators.
 */
public class DbListSource extends BaseDbSource implements ISupportMetaData {
	/**
	 * These are the names of the tables and the column this source adds to its DataSet, which the
	 * page reads back by name.
	 */
	public static final String COUNT_TABLE = "Count";
	public static final String OPERATOR_RIGHT = "_OPERATOR_RIGHT";
	public static final String QUERY_TABLE = "_QueryData";

	private TableResolver mainResolver;
	private boolean supportData;
	private IDataRight dataRight;
	private String orderBy;
	private String filterSql;
	private IOperatorsConfig operators;
	/**
	 * A value of 0 or less turns paging off: start and end both become 0 and the reported page
	 * index is 0.
	 */
	private int pageSize;
	/**
	 * This is stored by setMetaData and read only by createQueryCondition; without list metadata
	 * that builds no query condition.
	 */
	private IMetaData metaData;

	protected DbListSource() {
	}

	/**
	 * setConfig runs before the main resolver is created because createMainResolver is given both
	 * the config and this source. The data right is built only when one is configured; otherwise
	 * supportData stays false and no data-right condition is added.
	 */
	public DbListSource(IBaseDbConfig config) {
		DataNewDebug.assertArgumentNull(config, "config", null);
		setConfig(config);
		mainResolver = BaseMultipleDbSource.createMainResolver(config, this);
		pageSize = config.getPageSize();
		if (config.getDataRight() != null) {
			supportData = config.isSupportData();
			dataRight = config.getDataRight().createObject(mainResolver);
		}
	}

	public final TableResolver getMainResolver() {
		return mainResolver;
	}

	protected final void setMainResolver(TableResolver mainResolver) {
		this.mainResolver = mainResolver;
	}

	protected final void setSupportData(boolean supportData) {
		this.supportData = supportData;
	}

	protected final void setDataRight(IDataRight dataRight) {
		this.dataRight = dataRight;
	}

	protected final void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	protected final void setFilterSql(String filterSql) {
		this.filterSql = filterSql;
	}

	protected final void setOperators(IOperatorsConfig operators) {
		this.operators = operators;
	}

	public final int getPageSize() {
		return pageSize;
	}

	protected final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public boolean canUseMetaData(IPageStyle style) {
		return style.getStyle() == PageStyle.List;
	}

	/**
	 * The style is ignored here because canUseMetaData already admits only List pages.
	 */
	@Override
	public void setMetaData(IPageStyle style, IMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * The query of the list: each query field of the list metadata (a span field also NickName +
	 * "END", its end) takes its value from the first row of a posted table "_QueryData", or else
	 * from the query string. A value becomes a parameter: a span from/to, text without code table
	 * LIKE, any other equal. The values given go into table "_QueryData" for the page to show.
	 */
	private IParamBuilder createQueryCondition(IInputData input) {
		// Only list metadata whose table data is a ListTableData has query fields, so any other
		// metadata gives no condition.
		if (!(metaData instanceof IListMetaData) || !(((IListMetaData) metaData).getTableData() instanceof ListTableData))
			return null;
		// Only the first row of the posted "_QueryData" table is used. Once it exists, the query
		// string is not consulted even for fields the row lacks.
		DataRow posted = null;
		if (input.isPost() && input.getPostObject() instanceof DataSet) {
			DataTable table = ((DataSet) input.getPostObject()).getTables().getItem(QUERY_TABLE);
			if (table != null && table.getRows().size() > 0)
				posted = table.getRows().getItem(0);
		}
		DataRowFieldValueProvider postedValues = new DataRowFieldValueProvider(posted, null);
		DataTable query = new DataTable(QUERY_TABLE);
		List<Object> values = new ArrayList<Object>();
		List<IParamBuilder> builders = new ArrayList<IParamBuilder>();
		for (MetaDataField field : ((ListTableData) ((IListMetaData) metaData).getTableData()).getQueryFields()) {
			boolean span = field.getListDetail().isSpan();
			for (String name : span ? new String[] { field.getNickName(), field.getNickName() + "END" }
					: new String[] { field.getNickName() }) {
				Object value = posted == null ? input.getQueryString().apply(name) : postedValues.getValue(name);
				// Null, DbNull and empty values are skipped, so a field left blank adds neither a
				// column nor a condition.
				if (value == null || value == DbNull.value || value.toString().isEmpty())
					continue;
				query.getColumns().add(name);
				values.add(value);
				// For example, a span field Price with Price=10 and PriceEND=20 gives Price >= 10
				// and PriceEND <= 20. A String field without a decoder given "ab" gives LIKE
				// "%ab%".
				if (span)
					builders.add(ParamBuilder.createSingleSql(getContext(), field, name.equals(field.getNickName()) ? ">=" : "<=", name, value));
				else if (field.getDataType() == DbDataType.String && field.getDecoder() == null)
					builders.add(ParamBuilder.createSingleSql(getContext(), field, "LIKE", name, "%" + value + "%"));
				else
					builders.add(ParamBuilder.createEqualSql(getContext(), field, name, value));
			}
		}
		// With no value given, nothing is added and no "_QueryData" table replaces a previous one.
		if (values.isEmpty())
			return null;
		// The values were collected in the same order as the columns, so this single row lines
		// them up. acceptChanges leaves it unchanged.
		query.getRows().add(values.toArray());
		query.acceptChanges();
		addTable(query);
		return ParamBuilder.createParamBuilder(builders);
	}

	/**
	 * A further condition of the list given by a subclass; none here.
	 */
	protected IParamBuilder createCustomCondition(IInputData input) {
		return null;
	}

	/**
	 * Unlike the child-table version, an empty order gives "" so it can be passed straight into
	 * the list SQL. Given "Name DESC" it returns "ORDER BY Name DESC", while "order by Name" is
	 * kept as it is.
	 */
	private String getOrderBy() {
		if (Strings.isNullOrEmpty(orderBy) || orderBy.trim().toUpperCase().startsWith("ORDER BY"))
			return Strings.nullToEmpty(orderBy);
		return "ORDER BY " + orderBy;
	}

	/**
	 * The parts are added in a fixed order: the filter, the data right (only when supportData is
	 * set and a right exists), the query, the subclass condition, and the fake-delete condition of
	 * the main resolver.
	 */
	private ParamBuilderContainer createCondition(IInputData input) {
		ParamBuilderContainer builder = new ParamBuilderContainer();
		builder.add(filterSql);
		if (supportData && dataRight != null)
			builder.add(dataRight.getListSql(new ListDataRightEventArgs(getContext(),
					GlobalVariable.getInstance().getUserInfo(), mainResolver)));
		builder.add(createQueryCondition(input));
		builder.add(createCustomCondition(input));
		builder.add(mainResolver.createFakeDeleteBuilder());
		return builder;
	}

	protected void doListAction(IInputData input) {
		DbContext context = getContext();
		DbContextConfig config = context.getContextConfig();
		String tableName = mainResolver.getTableName();
		ParamBuilderContainer builder = createCondition(input);
		// The WHERE keyword is added here only when some part gave SQL, so an empty condition
		// reads the whole table.
		String whereSql = builder.isEmpty() ? "" : "WHERE " + builder.getSql();

		Integer pageIndex = ObjectUtil.value(input.getQueryString().apply("PageIndex"), Integer.class, 0);
		// With PageSize 20 and PageIndex 2, start is 40 and end is 60. A negative or missing
		// PageIndex counts as 0.
		int start = pageSize > 0 ? Math.max(pageIndex, 0) * pageSize : 0;
		int end = pageSize > 0 ? start + pageSize : 0;
		IListSqlContext listContext = config.getListSql(mainResolver.getListFields(), context.escapeName(tableName),
				mainResolver.getKeyFieldArray(), whereSql, getOrderBy(), start, end);
		SqlSelector selector = new SqlSelector(context, getDataSet());
		selector.setSql(listContext.getListSql(), builder);
		config.setListData(listContext, selector, getDataSet(), start, pageSize, tableName);
		// The host table must exist before addOperators adds the operator column to it, so its
		// structure is read when the page read left none.
		if (mainResolver.getHostTable() == null)
			mainResolver.selectTableStructure();

		Object count = DbUtil.executeScalar("SELECT COUNT(*) FROM " + context.escapeName(tableName), context, builder);
		// The reported page index is derived from start, so a clamped request reports the clamped
		// value. For example, PageIndex -3 reports 0. A count that cannot be read as an Integer
		// reports 0.
		addCountTable(pageSize > 0 ? start / pageSize : 0, ObjectUtil.value(count, Integer.class, 0));
		addOperators(input);
		if (mainResolver instanceof MetaDataTableResolver)
			((MetaDataTableResolver) mainResolver).decode(input.getStyle());
	}

	/**
	 * The values are stored in the order of the three Int columns. acceptChanges leaves the row
	 * unchanged, and any older Count table is replaced.
	 */
	private void addCountTable(int pageIndex, int totalCount) {
		DataTable table = new DataTable(COUNT_TABLE);
		table.getColumns().add("PageIndex", DbDataType.Int);
		table.getColumns().add("PageSize", DbDataType.Int);
		table.getColumns().add("TotalCount", DbDataType.Int);
		table.getRows().add(new Object[] { pageIndex, pageSize, totalCount });
		table.acceptChanges();
		if (getDataSet().getTables().contains(COUNT_TABLE))
			getDataSet().getTables().remove(COUNT_TABLE);
		getDataSet().getTables().add(table);
	}

	/**
	 * Without configured operators a list offers insert, update and delete.
	 */
	private static final IOperatorsConfig DEFAULT_OPERATORS = new IOperatorsConfig() {
		@Override
		public IConfigCreator<IOperateRight> getRight() {
			return null;
		}

		@Override
		public Iterable<OperatorConfig> getOperators() {
			return Arrays.asList(OperatorConfig.InsertOperator, OperatorConfig.UpdateOperator,
					OperatorConfig.DeleteOperator);
		}
	};

	/**
	 * Global operators go to table "ListOperator", row operators to "RowOperator", and every row
	 * gets in "_OPERATOR_RIGHT" the ids of the row operators allowed on it.
	 */
	private void addOperators(IInputData input) {
		// Each configured operator goes to exactly one of the two lists according to its position,
		// and the key fields are passed so row operators can address a row.
		IOperatorsConfig operators = this.operators == null ? DEFAULT_OPERATORS : this.operators;
		List<Operator> global = new ArrayList<Operator>();
		List<Operator> row = new ArrayList<Operator>();
		if (operators.getOperators() != null) {
			for (OperatorConfig item : operators.getOperators()) {
				Operator op = new Operator(item, this, input, mainResolver.getKeyFieldArray());
				(item.getPosition() == OperatorPosition.Global ? global : row).add(op);
			}
		}
		addTable(DataSetObjectUtil.createTable(global, "ListOperator"));
		addTable(DataSetObjectUtil.createTable(row, "RowOperator"));

		List<String> rowIds = new ArrayList<String>();
		for (Operator item : row)
			rowIds.add(item.getId());
		// Without a right, every row gets all row operator ids.
		IOperateRight right = operators.getRight() == null ? null : operators.getRight().createObject();
		DataTable table = mainResolver.getHostTable();
		if (table.getColumns().getItem(OPERATOR_RIGHT) == null)
			table.getColumns().add(OPERATOR_RIGHT);
		for (DataRow dataRow : table.getRows()) {
			Iterable<String> allowed = rowIds;
			// With a right, only ids that are both returned for this row and configured as row
			// operators are kept, in the order the right returns them. A null answer gives an
			// empty string.
			if (right != null) {
				Iterable<String> ids = right.getOperator(new OperateRightEventArgs(input.getStyle(),
						new DataRowFieldValueProvider(dataRow, getDataSet())));
				List<String> list = new ArrayList<String>();
				if (ids != null) {
					for (String id : ids) {
						if (rowIds.contains(id))
							list.add(id);
					}
				}
				allowed = list;
			}
			// Setting the column would mark a freshly read row as changed, so a row that was
			// unchanged before is accepted again. Rows already changed keep their state.
			boolean unchanged = dataRow.getRowState() == DataRowState.Unchanged;
			// The ids are joined with commas, so row operators with ids A and B give "A,B".
			dataRow.setItem(OPERATOR_RIGHT, Joiner.on(',').join(allowed));
			if (unchanged)
				dataRow.acceptChanges();
		}
	}

	/**
	 * A null table, such as one createTable may return, is skipped. A same-named table is removed
	 * first, so this replaces rather than duplicates.
	 */
	private void addTable(DataTable table) {
		if (table == null)
			return;
		if (getDataSet().getTables().contains(table.getTableName()))
			getDataSet().getTables().remove(table.getTableName());
		getDataSet().getTables().add(table);
	}

	@Override
	public OutputData doAction(IInputData input) {
		// Any page style other than List stops here before anything is read.
		if (input.getStyle().getStyle() != PageStyle.List)
			DataNewDebug.throwToolkitException(String.format("当前支持页面类型为List，当前类型是%s", input.getStyle()), this);
		doListAction(input);
		// The caller info receives the filled DataSet after the list action has added all its
		// tables.
		input.getCallerInfo().addInfo(getDataSet());
		return OutputData.create(getDataSet());
	}

	@Override
	public String toString() {
		return String.format("表%s的列表数据源", mainResolver == null ? "" : mainResolver.getTableName());
	}
}
