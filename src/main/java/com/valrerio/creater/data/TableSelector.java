/*
 * Loads the rows of one database table into a shared host DataSet, using a table scheme that
 * supplies the table name, selectable fields and key fields. Every query path builds the base
 * SELECT through prepareSelectCommand, attaches an optional WHERE and ORDER BY through
 * replaceWhereClause, and fills the table named after the scheme. Conditions come from
 * IParamBuilder objects: raw SQL, field equalities or key equalities. When a FakeDeleteInfo is
 * set, its condition is merged into internalSelect and selectTopRows. The selectRow and
 * trySelectRow variants wrap a select call in an IDbAction and hand it to InternalDbUtil to pick
 * the single resulting row. The scheme can be swapped with readMetaData, which resets the key and
 * field caches.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IRegName;
import com.valrerio.creater.data.impl.IDbAction;
import com.valrerio.creater.data.impl.InternalDbUtil;
import com.valrerio.creater.data.impl.SqlBuilder;
import com.valrerio.creater.data.impl.TableSchemeData;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 表选择器。
 */
public class TableSelector implements IDbDataSource, IFieldInfoIndexer,
        IRegName, IActiveData, Comparable<TableSelector> {
    // #region 字段

    private ITableScheme scheme;
    /**
     * Scheme given at construction; readMetaData(null) switches back to it. The current scheme is
     * in the mutable scheme field.
     */
    private final ITableScheme sourceScheme;
    /**
     * Key fields keyed by nickname in insertion order; isKey looks names up here and
     * getKeyFieldArray copies its values.
     */
    private LinkedHashMap<String, IFieldInfo> keyFieldInfos;
    /**
     * Key fields in key order; selectWithKeys and findRow pair them with values by position.
     */
    private IFieldInfo[] keyFieldArray;
    private final IDbDataSource source;
    /**
     * Context and host data set are taken from the source once, in the constructor, and never
     * change afterwards.
     */
    private final DbContext context;
    private final DataSet hostDataSet;
    /**
     * Null means no fake-delete condition is added to queries.
     */
    private FakeDeleteInfo fakeDelete;

    /**
     * Created on the first query and reused after that; setCommand clears its parameters before
     * each reuse.
     */
    private DbCommand selectCommand;

    /**
     * Field list for the SELECT, refreshed from the scheme data each time the scheme changes.
     */
    private String fields;

    /**
     * Cached size of keyFieldInfos; several methods check argument counts against it.
     */
    private int keyCount;

    // #endregion

    // #region 构造方法

    /**
     * 初始化 <see langword="TableSelector"/> 类的新实例.
     *
     * @param scheme 表的构架
     * @param source 数据源
     */
    public TableSelector(final ITableScheme scheme, final IDbDataSource source) {
        // Both arguments are required because the context, the data set and the scheme data are
        // all derived from them right away.
        DataNewDebug.assertArgumentNull(scheme, "scheme", null);
        DataNewDebug.assertArgumentNull(source, "source", null);

        this.scheme = scheme;
        sourceScheme = scheme;

        this.source = source;
        this.context = source.getContext();
        this.hostDataSet = source.getDataSet();

        // Key and field caches must be filled before any query, because prepareSelectCommand and
        // selectWithKeys read them.
        TableSchemeData schemaData = TableSchemeData.create(context, scheme);
        setSchemeData(schemaData);
    }

    /**
     * Builds the scheme from the table name alone, using the source's context, and then takes the
     * main constructor path.
     */
    public TableSelector(final String tableName, final IDbDataSource source) {
        this(DbUtil.createTableScheme(tableName, source.getContext()), source);
    }

    /**
     * Like the previous constructor, but keyFields is also passed to DbUtil to define the key
     * fields of the scheme.
     */
    public TableSelector(final String tableName, final String keyFields, final IDbDataSource source) {
        this(DbUtil.createTableScheme(tableName, keyFields, source.getContext()), source);
    }

    /**
     * Also passes a fields string to DbUtil, so the scheme covers those fields instead of only a
     * table name and keys.
     */
    public TableSelector(final String tableName, final String keyFields, final String fields,
                         final IDbDataSource source) {
        this(DbUtil.createTableScheme(tableName, keyFields, fields, source.getContext()), source);
    }

    // #endregion

    // #region 私有方法

    private void setSchemeData(TableSchemeData schemaData) {
        // All four caches are replaced together, so keyCount always matches keyFieldInfos after a
        // scheme change.
        keyFieldInfos = schemaData.getKeyFieldInfos();
        keyFieldArray = schemaData.getKeyFieldArray();
        fields = schemaData.getSelectFields();

        keyCount = keyFieldInfos.size();
    }

    /**
     * A null command makes a new one from the context. An existing command keeps its object but
     * loses its old parameters, so values bound for one query cannot reach the next.
     */
    protected final DbCommand setCommand(final DbCommand command) {
        DbCommand dbCommand = command;
        if (dbCommand == null) {
            dbCommand = context.createCommand();
        } else {
            dbCommand.getParameters().clear();
        }

        return dbCommand;
    }

    /**
     * Runs the given action and lets InternalDbUtil pick one row of this table from the host data
     * set; trySelectRow below is the matching try variant.
     */
    private DataRow selectRow(final IDbAction action) {
        return InternalDbUtil.selectRow(action, hostDataSet, getTableName());
    }

    private DataRow trySelectRow(final IDbAction action) {
        return InternalDbUtil.trySelectRow(action, hostDataSet, getTableName());
    }

    private void internalSelect(final IParamBuilder builder, final String orderBy) {
        IParamBuilder fakeDelete = createFakeDeleteBuilder();
        // Combines the caller's condition with the fake-delete condition; either one, or the
        // result, may be null.
        IParamBuilder finnalBuilder = ParamBuilder.createParamBuilder(builder, fakeDelete);

        StringBuilder sqlBuilder = new StringBuilder();
        // A null or empty condition adds no WHERE, so select() with no builder loads every row the
        // fake-delete filter allows.
        if ((finnalBuilder != null) && !Strings.isNullOrEmpty(finnalBuilder.getSql())) {
            sqlBuilder.append("WHERE ").append(finnalBuilder.getSql());
        }

        if (!Strings.isNullOrEmpty(orderBy)) {
            sqlBuilder.append(" ").append(orderBy);
        }

        String sql = sqlBuilder.toString();
        // With no builder at all, the command runs with no parameter list.
        DbParameterList list = (finnalBuilder == null) ? null : finnalBuilder.getParameters();
        prepareSelectCommand();
        // The freshly built SELECT has its WHERE part, if any, replaced by the one built above.
        selectCommand.setCommandText(replaceWhereClause(selectCommand.getCommandText(), sql));
        selectCommand.fillDataSet(getTableName(), hostDataSet, list);
    }

    // #endregion

    // #region 内部函数
    // ----------内部使用的生成的Sql
    protected final void prepareSelectCommand() {
        // The SELECT text is rebuilt from this selector on every call, so fields or keys changed
        // by readMetaData appear in the next query.
        selectCommand = setCommand(selectCommand);
        String selectSql = SqlBuilder.createSelectSql(this);
        selectCommand.setCommandText(selectSql);
    }

    @Override
    public final String getRegName() {
        return getTableName();
    }

    /**
     * Returns whatever the scheme returns, with no check; getFieldInfo is the asserting variant.
     */
    @Override
    public final IFieldInfo getItem(final String nickName) {
        return scheme.getItem(nickName);
    }

    /**
     * Protected and not final, so subclasses can change the field list they expose.
     */
    protected Iterable<IFieldInfo> getFieldList() {
        return scheme.getFields();
    }

    @Override
    public final DataSet getDataSet() {
        return hostDataSet;
    }

    @Override
    public final DbContext getContext() {
        return context;
    }

    /**
     * 创建参数化查询创建器。
     *
     * @param context 数据库上下文
     * @param indexer 字段索引器
     * @return 假删条件的创建器，不需要假删时为null
     */
    @Override
    public final IParamBuilder createParamBuilder(final DbContext context,
                                                  final IFieldInfoIndexer indexer) {

        // Gives the same result as createFakeDeleteBuilder, built against this selector's own
        // context and field indexer.
        return createFakeDeleteBuilder();
    }

    /**
     * Returns null when no fake delete is set, and callers such as internalSelect and
     * selectTopRows must handle that.
     */
    public IParamBuilder createFakeDeleteBuilder() {
        if (isFakeDelete() == false) {
            return null;
        }

        return fakeDelete.createParamBuilder(context, this);
    }

    public final String getTableName() {
        return scheme.getTableName();
    }

    public final FakeDeleteInfo getFakeDelete() {
        return fakeDelete;
    }

    public final DataSet getHostDataSet() {
        return hostDataSet;
    }

    /**
     * newRow treats a null result here as meaning that the table has not been loaded into the host
     * data set yet.
     */
    public final DataTable getHostTable() {
        return hostDataSet.getTables().getItem(getTableName());
    }

    public final String getFields() {
        return fields;
    }

    /**
     * Not final, unlike getFields; selectTopRows calls this one, so an override changes only the
     * list query.
     */
    public String getListFields() {
        return fields;
    }

    public final int getKeyCount() {
        return keyCount;
    }

    public final IDbDataSource getSource() {
        return source;
    }

    /**
     * 主键字段名。用于诸如SelectWithKeys()之类的唯一主键单个字段方法中。
     *
     * @return 唯一主键字段的昵称
     */
    public final String getKeyField() {
        // With one key field, returns its nickname. For example, a table keyed on Id gives "Id",
        // while a two-field key reaches the exception call.
        if (keyCount == 1) {
            return keyFieldArray[0].getNickName();
        } else {
            // The return after this call exists only because the compiler cannot tell that the
            // call always ends the method.
            DataNewDebug.throwToolkitException(String.format("只有一个字段是主键是，才能使用此属性。现在有%d个字段是主键", keyCount), this);

            return null;
        }
    }

    /**
     * 设置假删字段信息。如果不需要假删，设置为null。
     *
     * @param fakeDelete
     */
    public final void setFakeDelete(FakeDeleteInfo fakeDelete) {
        // Takes effect from the next query onward; rows already loaded are left as they are.
        this.fakeDelete = fakeDelete;
    }

    public final boolean isFakeDelete() {
        return fakeDelete != null;
    }

    // #region 扩展方法

    /**
     * 当数据表的元数据改变时。
     *
     * @param changedToSourceScheme 是否改回了原始的构架
     * @param scheme 新的构架
     */
    protected void onMetaDataChanged(final boolean changedToSourceScheme,
                                     final ITableScheme scheme) {
    }

    /**
     * 重新读取表的元数据信息。读取元数据之后，将更新 <see cref="TableSelector"/> 相关的信息。 <para/>
     * 更新完元数据之后，需要重新刷新整个数据表，也就是更新完类的状态之后，需要重新调用selectTableStructure()等函数，以创建符合新结构的数据表。
     *
     * @param metaData 如果不为空，则表意表的构架已经改变，使用新数据表的构架。 <para/>
     * 如果为空，则使用构造时传入的表的构架。
     */
    public void readMetaData(final ITableScheme metaData) {

        // Schemes are compared by reference, so passing the object already in use does nothing and
        // fires no callback. onMetaDataChanged runs only after the caches are updated, so an
        // override sees the new keys. The original scheme is rebuilt through
        // TableSchemeData.create, while a new scheme goes through the TableSchemeData constructor.
        if (metaData == null) {
            // 改变为原始的构架
            if (scheme != sourceScheme) {
                scheme = sourceScheme;
                TableSchemeData data = TableSchemeData.create(context, sourceScheme);
                setSchemeData(data);

                onMetaDataChanged(true, scheme);
            }
        } else {
            if (scheme != metaData) {
                scheme = metaData;
                TableSchemeData data = new TableSchemeData(context, scheme);
                setSchemeData(data);

                onMetaDataChanged(false, scheme);
            }
        }
    }

    /**
     * 重新读取表的元数据信息。读取元数据之后，将更新 <see cref="TableSelector"/> 相关的信息。 <para/>
     * 更新完元数据之后，需要重新刷新整个数据表，也就是更新完类的状态之后，需要重新调用selectTableStructure()等函数，以创建符合新结构的数据表。
     *
     * @param metaData
     */
    public void readMetaData(final ITableSchemeEx metaData) {
        // The extended scheme is converted first and then takes the same path as a plain scheme,
        // including the null case.
        readMetaData(MetaDataUtil.convertToTableScheme(metaData));
    }

    // #endregion

    // #region 查询

    /**
     * 查找表的结构。
     *
     * @return 宿主数据集中的表
     */
    public final DataTable selectTableStructure() {
        // The condition 1 = 0 matches no row, so the fill creates or updates only the columns of
        // the host table.
        prepareSelectCommand();

        selectCommand.setCommandText(replaceWhereClause(selectCommand.getCommandText(), "Where 1 = 0"));
        selectCommand.fillDataSet(getTableName(), hostDataSet);
        return getHostTable();
    }

    /**
     * 创建新行。如果表还不存在，则先获取一次表结构，然后在表中添加新行并返回。
     *
     * @return 新行
     */
    public final DataRow newRow() {
        // The structure query runs only when the table is missing, so the database is not hit on
        // every call.
        DataTable table = getHostTable();
        if (table == null) {
            table = selectTableStructure();
        }

        DataRow row = table.newRow();
        // The row is added to the table before it is returned, so the caller gets a row that
        // already belongs to the table.
        table.getRows().add(row);

        return row;
    }

    /**
     * 查找所有的行。
     */
    public final void select() {
        // An empty orderBy, like a null one, adds no ORDER BY clause.
        internalSelect(null, "");
    }

    /**
     * 查找所有的行，并返回一行。
     *
     * @return 查到的行
     */
    public final DataRow selectRow() {

        // The anonymous actions in this and the later selectRow and trySelectRow variants all just
        // call the matching select overload.
        return selectRow(new IDbAction() {
            @Override
            public void doAction() {
                TableSelector.this.select();
            }
        });
    }

    /**
     * 尝试查找所有的行，并返回一行。
     *
     * @return 查到的行
     */
    public final DataRow trySelectRow() {
        return trySelectRow(new IDbAction() {

            @Override
            public void doAction() {
                TableSelector.this.select();
            }
        });
    }

    /**
     * 使用参数化的查询条件查询整个表。查询结果会插入到内聚的 <see langword="DataSet"/>中。
     *
     * @param builder
     */
    public final void select(final IParamBuilder builder) {
        // A builder is required here; only the private internalSelect accepts null, through
        // select() with no arguments.
        DataNewDebug.assertArgumentNull(builder, "builder", this);

        internalSelect(builder, null);
    }

    /**
     * 使用参数化的查询条件查询整个表。查询结果会插入到内聚的 <see langword="DataSet"/>中。
     *
     * @param builder
     * @param orderBy
     */
    public final void select(final IParamBuilder builder, final String orderBy) {
        DataNewDebug.assertArgumentNull(builder, "builder", this);

        internalSelect(builder, orderBy);
    }

    // #region 精简写法
    /**
     * 使用参数化的查询条件查询整个表，并返回一行。
     *
     * @param builder
     */
    public final DataRow selectRow(final IParamBuilder builder) {
        return selectRow(new IDbAction() {
            @Override
            public void doAction() {
                TableSelector.this.select(builder);
            }
        });
    }

    /**
     * 尝试使用参数化的查询条件查询整个表，并返回一行。
     *
     * @param builder
     */
    public final DataRow trySelectRow(final IParamBuilder builder) {
        return trySelectRow(new IDbAction() {

            @Override
            public void doAction() {
                TableSelector.this.select(builder);
            }
        });
    }

    /**
     * 使用参数化的查询条件查询整个表，并指定用户自行制定的排序条件，返回一行。
     *
     * @param builder
     * @param orderBy
     */
    public final DataRow selectRow(final IParamBuilder builder, final String orderBy) {
        return selectRow(new IDbAction() {
            @Override
            public void doAction() {
                TableSelector.this.select(builder, orderBy);
            }
        });
    }

    /**
     * 尝试使用参数化的查询条件查询整个表，并指定用户自行制定的排序条件，返回一行。
     *
     * @param builder
     * @param orderBy
     */
    public final DataRow trySelectRow(final IParamBuilder builder,
                                      final String orderBy) {
        return trySelectRow(new IDbAction() {
            @Override
            public void doAction() {
                TableSelector.this.select(builder, orderBy);
            }
        });
    }
    // #endregion

    /**
     * 使用指定的Sql条件，编写一些非标准的复杂语句时候，可以使用此函数。所谓的"指定的Sql条件"，不包括参数。
     * <para/>
     * 如果存在参数，请使用
     * <see cref="TableSelector.select (IParamBuilder, String)"/>函数。
     *
     * @param whereClause
     */
    public final void select(final String whereClause) {
        // The text is wrapped as a parameterless builder and placed after WHERE, so it must not
        // start with WHERE itself.
        DataNewDebug.assertArgumentNullOrEmpty(whereClause, "whereClause", this);

        IParamBuilder builder = ParamBuilder.createSql(whereClause);
        select(builder);
    }

    /**
     * 使用指定的Sql条件，编写一些非标准的复杂语句时候，可以使用此函数。所谓的"指定的Sql条件"，不包括参数。
     * <para/>
     * 如果存在参数，请使用
     * <see cref="TableSelector.selectRow (IParamBuilder)"/>函数。
     *
     * @param whereClause
     */
    public final DataRow selectRow(final String whereClause) {
        return selectRow(new IDbAction() {
            @Override
            public void doAction() {
                TableSelector.this.select(whereClause);
            }
        });
    }

    /**
     * 尝试使用指定的Sql条件，编写一些非标准的复杂语句时候，可以使用此函数。所谓的"指定的Sql条件"，不包括参数。
     * <para/>
     * 如果存在参数，请使用
     * <see cref="TableSelector.trySelectRow (IParamBuilder)"/>函数。
     *
     * @param whereClause
     */
    public final DataRow trySelectRow(final String whereClause) {
        return trySelectRow(new IDbAction() {
            @Override
            public void doAction() {
                TableSelector.this.select(whereClause);
            }
        });
    }

    /**
     * Pairs each field with the value at the same index into an equality condition and adds
     * filterSql last when it is present. For example, fields {"A","B"} with values {1,2} and a
     * filter give three conditions. Unknown nicknames fail in getFieldInfo.
     */
    public final IParamBuilder createParamBuilder(final String filterSql,
                                                  final String[] fields, final Object... values) {
        DataNewDebug.assertArgumentNull(fields, "fields", this);
        DataNewDebug.assertArgumentNull(values, "values", this);
        DataNewDebug.assertCondition(fields.length == values.length,
                String.format("参数fields和values的个数不匹配，fields的个数为%d，而values的个数为%d", fields.length, values.length), this);

        // The capacity leaves one extra slot for the optional filter.
        List<IParamBuilder> list = new ArrayList<>(fields.length + 1);
        for (int i = 0; i < fields.length; i++) {
            IParamBuilder builder = ParamBuilder.createEqualSql(context, getFieldInfo(fields[i]), values[i]);
            list.add(builder);
        }

        if (!Strings.isNullOrEmpty(filterSql)) {
            list.add(ParamBuilder.createSql(filterSql));
        }

        return ParamBuilder.createParamBuilder(list);
    }

    public final void selectWithParams(final String[] fields, final Object... values) {
        // No filter and no ordering: only the field equalities form the WHERE clause.
        selectWithParams(null, null, fields, values);
    }

    public final void selectWithParams(final String filterSql, final String orderBy, final String[] fields,
                                       final Object... values) {
        IParamBuilder builder = createParamBuilder(filterSql, fields, values);
        select(builder, orderBy);
    }

    public final DataRow selectRowWithParams(final String[] fields, final Object... values) {

        return selectRow(new IDbAction() {
            @Override
            public void doAction() {
                selectWithParams(fields, values);
            }
        });
    }

    public final DataRow trySelectRowWithParams(final String[] fields, final Object... values) {

        return trySelectRow(new IDbAction() {
            @Override
            public void doAction() {
                selectWithParams(fields, values);
            }
        });
    }

    /**
     * Unlike selectWithParams, a null value is rejected here instead of being passed on as an
     * equality value.
     */
    public final void selectWithParam(final String field, final Object value) {
        DataNewDebug.assertArgumentNullOrEmpty(field, "field", this);
        DataNewDebug.assertArgumentNull(value, "value", this);

        IParamBuilder builder = ParamBuilder.createEqualSql(context, getFieldInfo(field), value);
        select(builder);
    }

    public final void selectWithParam(final String filterSql, final String orderBy, final String field, final Object value) {
        DataNewDebug.assertArgumentNullOrEmpty(field, "field", this);
        DataNewDebug.assertArgumentNull(value, "value", this);

        IParamBuilder builder = ParamBuilder.createEqualSql(context, getFieldInfo(field), value);
        // The equality comes first and the filter text is joined after it only when the filter is
        // non-empty.
        if (!Strings.isNullOrEmpty(filterSql)) {
            IParamBuilder filterBuilder = ParamBuilder.createSql(filterSql);
            builder = ParamBuilder.createParamBuilder(builder, filterBuilder);
        }

        select(builder, orderBy);
    }

    public final DataRow selectRowWithParam(final String field, final Object value) {

        return selectRow(new IDbAction() {
            @Override
            public void doAction() {
                selectWithParam(field, value);
            }
        });
    }

    public final DataRow trySelectRowWithParam(final String field, final Object value) {

        return trySelectRow(new IDbAction() {
            @Override
            public void doAction() {
                selectWithParam(field, value);
            }
        });
    }

    /**
     * 使用主键字段查询符合的行。查询结果会插入到内聚的 <see langword="DataSet"/>中。
     *
     * @param values 主键中每个字段的取值列表。顺序应与字段在主键中定义的顺序一致。
     */
    public final void selectWithKeys(final Object... values) {
        DataNewDebug.assertArgumentNull(values, "values", this);
        // One value is required per key field. For example, a key of (OrderId, LineNo) needs
        // exactly two values, given in that order.
        DataNewDebug.assertCondition(keyCount == values.length,
                String.format("参数values的个数和表的主键字段个数不匹配，主键的个数为%d，而values的个数为%d", keyCount, values.length), this);

        IParamBuilder[] builders = new IParamBuilder[keyCount];

        for (int i = 0; i < keyCount; i++) {
            // Values are matched to key fields by position in keyFieldArray, not by name.
            builders[i] = ParamBuilder.createEqualSql(context, keyFieldArray[i], values[i]);
        }

        select(ParamBuilder.createParamBuilder(builders));
    }

    /**
     * 使用主键字段查询符合的行，并返回一行。
     *
     * @param values 主键中每个字段的取值列表。顺序应与字段在主键中定义的顺序一致。
     */
    public final DataRow selectRowWithKeys(final Object... values) {
        return selectRow(new IDbAction() {
            @Override
            public void doAction() {
                TableSelector.this.selectWithKeys(values);
            }
        });
    }

    /**
     * 尝试使用主键字段查询符合的行，并返回一行。
     *
     * @param values 主键中每个字段的取值列表。顺序应与字段在主键中定义的顺序一致。
     */
    public final DataRow trySelectRowWithKeys(final Object... values) {
        return trySelectRow(new IDbAction() {
            @Override
            public void doAction() {
                TableSelector.this.selectWithKeys(values);
            }
        });
    }

    /**
     * 创建一张虚拟表。<para/>
     * 此方法以表构架中的字段创建表结构；如果表已存在，则直接返回它。
     *
     * @return 一张虚拟表。
     */
    public final DataTable createVirtualTable() {
        // Builds the table from the scheme's fields without querying the database. A table already
        // present under the same name is returned unchanged, even if its columns differ.
        DataTableCollection tables = hostDataSet.getTables();
        String tableName = getTableName();

        if (tables.contains(tableName) == false) {
            DataTable table = DataSetUtil.createDataTable(tableName, scheme.getFields());
            tables.add(table);

            return table;
        } else {
            return tables.getItem(tableName);
        }
    }

    public final String createUniId() {
        // The id comes from the context and is keyed by this table's name.
        return context.getUniId(getTableName());
    }

    // #endregion

    // #region 有关字段的常用关系

    /**
     * 获得昵称的显示名。
     *
     * @param nickName 字段昵称
     * @return 字段的显示名。
     */
    public final String getDisplayName(final String nickName) {
        DataNewDebug.assertArgumentNullOrEmpty(nickName, "nickName", this);

        return getFieldInfo(nickName).getDisplayName();
    }

    /**
     * 获得指定昵称的字段。
     *
     * @param nickName 字段昵称
     * @return 字段。
     */
    public final IFieldInfo getFieldInfo(final String nickName) {
        // Lookup is by nickname in the current scheme. A miss reaches assertNotNull with the table
        // and field named in the message.
        DataNewDebug.assertArgumentNullOrEmpty(nickName, "nickName", this);

        IFieldInfo result = scheme.getItem(nickName);

        DataNewDebug.assertNotNull(result, String.format("在表%s的TableSelector中，没有找到字段名为%s的字段，请确认",
                getTableName(), nickName), this);

        return result;
    }

    /**
     * 获得字段昵称是否是主键。
     *
     * @param nickName 字段昵称
     * @return 如果它是主键中的一个字段，则返回 true，否则返回 false。
     */
    public final boolean isKey(final String nickName) {
        DataNewDebug.assertArgumentNullOrEmpty(nickName, "nickName", this);

        // Only the current key set is searched, so after readMetaData the answer follows the new
        // scheme.
        return keyFieldInfos.containsKey(nickName);
    }

    /**
     * 获得主键的字段信息。
     *
     * @return 每次调用新建的主键字段信息数组，不为空。
     */
    public final IFieldInfo[] getKeyFieldArray() {

        // A new array is filled on every call, in the map's insertion order, so callers can change
        // it without touching keyFieldArray.
        IFieldInfo[] result = new IFieldInfo[keyFieldInfos.size()];
        return keyFieldInfos.values().toArray(result);
    }

    /**
     * 检查数据从 <see langword="table"/> 中读取到的 <see
     * langword="column"/>是否为空，为空则说明数据表中并没有 <see
     * langword="fieldName"/> 字段。
     *
     * @param column
     * @param table
     * @param fieldName
     */
    private void assertColumn(final DataColumn column,
            final DataTable table, final String fieldName) {
        DataNewDebug.assertNotNull(column,
                String.format("表%s中不存在字段%s，请检查数据表是否正确", table.getTableName(), fieldName), this);
    }

    // #endregion

    // #region 有关行的常用关系

    /**
     * 设置 <see langword="Table"/> 的主键。
     *
     * @param table
     */
    public final void setPrimaryKeys(final DataTable table) {
        DataNewDebug.assertArgumentNull(table, "table", this);

        DataColumnCollection columns = table.getColumns();
        // A single key uses the column named by getKeyField; any other count, including zero,
        // takes the array branch.
        if (keyCount == 1) {
            String keyField = getKeyField();
            DataColumn keyColumn = columns.getItem(keyField);

            assertColumn(keyColumn, table, keyField);
            table.setPrimaryKey(keyColumn);
        } else {
            DataColumn[] keys = new DataColumn[keyCount];
            IFieldInfo[] keyFields = getKeyFieldArray();

            // Each key nickname must name a column of the given table, or assertColumn reports the
            // missing field.
            for (int i = 0; i < keyCount; i++) {
                String fieldName = keyFields[i].getNickName();
                DataColumn keyColumn = columns.getItem(fieldName);

                assertColumn(keyColumn, table, fieldName);
                keys[i] = keyColumn;
            }

            table.setPrimaryKey(keys);
        }
    }

    /**
     * 查找表中的匹配行。查找的字段和顺序都由主键字段给出。
     *
     * @param table 要查找的表。必须已经对表设置了主键，且主键与本表的主键字段一致。
     * @param sourceRow 提供主键值的行。
     * @return 按主键找到的行。
     */
    public final DataRow findRow(final DataTable table, final DataRow sourceRow) {
        DataNewDebug.assertArgumentNull(table, "table", this);
        DataNewDebug.assertArgumentNull(sourceRow, "srouceRow", this);
        // The table needs its primary key set beforehand, for example through setPrimaryKeys,
        // because the lookup below goes through it.
        DataNewDebug.assertCondition((table.getPrimaryKey() != null) && (table.getPrimaryKey().length > 0),
                String.format("表%s没有设置主键，无法执行FindRow操作", table.getTableName()), this);

        // Values are read from sourceRow in keyFieldArray order, so the table's primary-key
        // columns must be in the same order.
        Object[] keyValue = new Object[keyFieldArray.length];
        for (int i = 0; i < keyFieldArray.length; i++) {
            IFieldInfo field = keyFieldArray[i];
            try {
                keyValue[i] = sourceRow.getItem(field.getNickName());
            } catch (Exception ex) {
                // A failed column read is reported with the field name and the original exception
                // attached.
                DataNewDebug.throwToolkitException(String.format("sourceRow中没有字段%s，请检查", field.getNickName()), ex, this);
            }
        }

        return table.findByPrimaryKey(keyValue);
    }

    // #endregion

    /**
     * 查询数据表中的前N行数据。 <para/> 此函数将会创建一个 <see cref="SqlSelector"/>
     * 对象，并为其设置列表Sql。
     *
     * @param topCount 指定返回的行数。
     * @param builder 用户自行制定的查询条件。
     * @param orderBy 用户自行制定的数据显示顺序。
     */
    public final void selectTopRows(final int topCount,
            final IParamBuilder builder,
            final String orderBy) {
        // The builder is required and topCount must be positive; for example, topCount 10 loads at
        // most ten rows starting at row 0.
        DataNewDebug.assertArgumentNull(builder, "builder", this);
        DataNewDebug.assertArgument(topCount > 0, "topCount", "参数必须大于0", this);

        IParamBuilder fakeDelete = createFakeDeleteBuilder();
        // The fake-delete condition is merged only when one exists, so finnalBuilder is never null
        // here.
        IParamBuilder finnalBuilder = fakeDelete == null ? builder
                : ParamBuilder.createParamBuilder(builder, fakeDelete);
        String whereSql = finnalBuilder.getSql();
        if (!Strings.isNullOrEmpty(whereSql)) {
            whereSql = "WHERE " + whereSql;
        }

        // The context configuration builds the list SQL from the list fields, the escaped table
        // name, the key fields, the WHERE text, the ordering, a start of 0 and the row count.
        IListSqlContext listContext = context.getContextConfig().getListSql(getListFields(),
                context.escapeName(getTableName()), getKeyFieldArray(),
                whereSql, orderBy, 0, topCount);

        SqlSelector selector = new SqlSelector(context, hostDataSet);
        // The caller's parameters travel with the generated SQL, so the placeholders in whereSql
        // get their values.
        selector.setSql(listContext.getListSql(), finnalBuilder);
        // The result is loaded into the host data set under this table's name, the same place the
        // plain select methods use.
        context.getContextConfig().setListData(listContext, selector, hostDataSet,
                0, topCount, getTableName());
    }

    /**
     * 返回描述此读取器的字符串。
     *
     * @return 包含表名的字符串。
     */
    @Override
    public String toString() {
        return String.format("表%s的数据读取器", getTableName());
    }

    /**
     * 替换Where子句，并返回结果。
     *
     * @param sql
     * @param whereClause
     * @return 替换后的Sql
     */
    private static String replaceWhereClause(final String sql,
            final String whereClause) {
        DataNewDebug.assertArgumentNullOrEmpty(sql, "sql", null);
        DataNewDebug.assertArgumentNull(whereClause, "whereClause", null);

        // The search ignores case and takes the first match of the letters WHERE anywhere in the
        // text.
        int index = sql.toUpperCase().indexOf("WHERE");
        String result;
        if (index > 0) {
            // Cuts off the character before WHERE as well. For example, "SELECT A FROM T WHERE
            // X=1" has WHERE at index 16 and leaves "SELECT A FROM T".
            result = sql.substring(0, index - 1);
        } else {
            result = sql;
        }

        // The new clause always follows one space; with "Where 1 = 0" the example above becomes
        // "SELECT A FROM T Where 1 = 0".
        result += (" " + whereClause);
        return result;
    }

    @Override
    public final int compareTo(TableSelector o) {
        // A null argument ranks below any selector.
        if (o == null) {
            return 1;
        }

        // The ordering follows table names only, so two selectors over the same table compare as
        // equal.
        return this.getTableName().compareTo(o.getTableName());
    }
}
