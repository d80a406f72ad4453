/*
 * Searches a database table or view for code items and decodes code values back to items. search
 * combines, under OR, a condition on the value field, one on the name field and one on the pinyin
 * field (or the name when there is no pinyin field). It then adds equality conditions for the
 * reference fields and reads at most topCount rows. decode looks up one row by exact code value.
 * setFields must run before search or decode, because condition building and createItems
 * dereference valueField and nameField. Each call opens its own DbContext through createContext
 * and closes it in a finally block, so no connection is kept between calls.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.creater.decoder.impl.ClassicPYSearch;
import com.valrerio.creater.decoder.impl.LikeSearch;
import com.valrerio.creater.decoder.impl.SimpleSearch;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.ListDataRightEventArgs;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 从数据库表(或视图)中查找代码项的EasySearch
 */
public abstract class BaseDbEasySearch extends EasySearch {
	/**
	 * Row limit used when no positive count is configured.
	 */
	private static final int DEFAULT_TOP_COUNT = 20;

	/**
	 * May be null; toString then falls back to the table name.
	 */
	private final BasePlugInAttribute attribute;
	private final ITableScheme sourceScheme;
	/**
	 * Null or empty selects the default connection in createContext.
	 */
	private String contextName;
	/**
	 * Passed as-is to selectTopRows as the ordering for both search and decode.
	 */
	private String orderBy;
	/**
	 * Extra SQL condition that fetchRows adds to every query next to the search condition; empty
	 * means none.
	 */
	private String filterSql;
	private int topCount = DEFAULT_TOP_COUNT;
	private IFieldInfo valueField;
	private IFieldInfo nameField;
	private IFieldInfo pinyinField;
	/**
	 * Optional; when set, fetchRows asks it for a list condition for the current user.
	 */
	private IDataRight dataRight;
	/**
	 * When set, it replaces the per-field default algorithm for every search type, decode
	 * included.
	 */
	private ISearch searchMethod;

	protected BaseDbEasySearch(BasePlugInAttribute attribute, ITableScheme sourceScheme) {
		// Only the scheme is required; a null attribute is tolerated.
		DataNewDebug.assertArgumentNull(sourceScheme, "sourceScheme", this);
		this.attribute = attribute;
		this.sourceScheme = sourceScheme;
	}

	public BasePlugInAttribute getAttribute() {
		return attribute;
	}

	public final ITableScheme getSourceScheme() {
		return sourceScheme;
	}

	public final String getContextName() {
		return contextName;
	}

	protected final void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public final String getOrderBy() {
		return orderBy;
	}

	protected final void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	protected final void setFilterSql(String filterSql) {
		this.filterSql = filterSql;
	}

	protected final void setTopCount(int topCount) {
		// Example: setTopCount(0) or setTopCount(-5) gives 20, while setTopCount(50) gives 50.
		this.topCount = topCount > 0 ? topCount : DEFAULT_TOP_COUNT;
	}

	@Override
	public final IFieldInfo getValueField() {
		return valueField;
	}

	@Override
	public final IFieldInfo getNameField() {
		return nameField;
	}

	@Override
	public final IFieldInfo getPinyinField() {
		return pinyinField;
	}

	/**
	 * 按昵称设置代码值、名称和拼音字段，拼音字段可以为空
	 */
	protected final void setFields(String valueNickName, String nameNickName, String pinyinNickName) {
		valueField = sourceScheme.getItem(valueNickName);
		// The value and name fields are asserted because search, decode and createItems
		// dereference them.
		DataNewDebug.assertNotNull(valueField, String.format("%s中没有昵称为%s的代码值字段", sourceScheme.getTableName(), valueNickName), this);
		nameField = sourceScheme.getItem(nameNickName);
		DataNewDebug.assertNotNull(nameField, String.format("%s中没有昵称为%s的名称字段", sourceScheme.getTableName(), nameNickName), this);
		// The pinyin field is not asserted; if it ends up null, pinyin search falls back to the
		// name field.
		pinyinField = Strings.isNullOrEmpty(pinyinNickName) ? null : sourceScheme.getItem(pinyinNickName);
	}

	public final IDataRight getDataRight() {
		return dataRight;
	}

	protected final void setDataRight(IDataRight dataRight) {
		this.dataRight = dataRight;
	}

	protected final void setSearchMethod(ISearch searchMethod) {
		this.searchMethod = searchMethod;
	}

	private DbContext createContext() {
		return Strings.isNullOrEmpty(contextName) ? DbContextUtil.createDefault() : DbContextUtil.createDbContext(contextName);
	}

	/**
	 * 生成一种搜索方式的条件：配置了搜索算法时使用它，否则代码值按前缀、名称按包含、拼音按拼音字段(没有时按名称的拼音首字母)查找
	 */
	private IParamBuilder createSearchBuilder(SearchField searchType, DbContext db, String text) {
		IFieldInfo field;
		ISearch search;
		switch (searchType) {
		case DefaultValue:
		case Value:
			field = valueField;
			search = SimpleSearch.INSTANCE;
			break;
		case Name:
			field = nameField;
			search = LikeSearch.INSTANCE;
			break;
		// Every other search type, here Pinyin, lands in this branch.
		default:
			field = pinyinField == null ? nameField : pinyinField;
			search = pinyinField == null ? ClassicPYSearch.INSTANCE : LikeSearch.INSTANCE;
			break;
		}
		// The configured method overrides only the algorithm, not the field chosen above, so it
		// still receives the value, name or pinyin field.
		if (searchMethod != null) {
			search = searchMethod;
		}
		return search.search(this, searchType, db, field, text);
	}

	private IParamBuilder createRefBuilder(DbContext db, List<EasySearchRefField> refFields) {
		// Null means no reference restriction.
		if (refFields == null) {
			return null;
		}
		List<IParamBuilder> builders = new ArrayList<IParamBuilder>();
		for (EasySearchRefField refField : refFields) {
			// Entries without a nick name or value are skipped, and nick names the scheme does not
			// know are dropped below, so such reference fields never fail the search.
			if (refField == null || Strings.isNullOrEmpty(refField.getNickName()) || Strings.isNullOrEmpty(refField.getValue())) {
				continue;
			}
			IFieldInfo field = sourceScheme.getItem(refField.getNickName());
			if (field != null) {
				builders.add(ParamBuilder.createEqualSql(db, field, refField.getValue()));
			}
		}
		return ParamBuilder.createParamBuilder(builders);
	}

	@Override
	public final Iterable<IDecoderItem> search(String text, List<EasySearchRefField> refFields) {
		DbContext db = createContext();
		try {
			IParamBuilder searchBuilder = null;
			// With null or empty text no search condition is built, so only reference fields,
			// filter and data right limit the rows, and the first topCount rows come back.
			if (!Strings.isNullOrEmpty(text)) {
				searchBuilder = ParamBuilder.createParamBuilderWithOr(createSearchBuilder(SearchField.Value, db, text),
						createSearchBuilder(SearchField.Name, db, text), createSearchBuilder(SearchField.Pinyin, db, text));
			}
			// Either part may be null here; fetchRows handles a combined condition that ends up
			// null.
			IParamBuilder builder = ParamBuilder.createParamBuilder(searchBuilder, createRefBuilder(db, refFields));
			// A fresh DataSet per call keeps rows from earlier searches out of the result.
			return createItems(fetchRows(db, new DataSet(), builder, topCount));
		} finally {
			// The context is closed even when the query throws; the returned items hold DataRow
			// references, not the connection.
			db.close();
		}
	}

	@Override
	public final IDecoderItem decode(String value) {
		// A null or empty value decodes to null without opening a connection.
		if (Strings.isNullOrEmpty(value)) {
			return null;
		}
		DbContext db = createContext();
		try {
			// DefaultValue search limited to one row; the first row, if any, is the decoded item.
			List<IDecoderItem> items = createItems(fetchRows(db, new DataSet(),
					createSearchBuilder(SearchField.DefaultValue, db, value), 1));
			return items.isEmpty() ? null : items.get(0);
		} finally {
			db.close();
		}
	}

	/**
	 * Wraps each row, using the configured nick names as its value and name columns; a null table
	 * yields an empty list, never null.
	 */
	private List<IDecoderItem> createItems(DataTable table) {
		List<IDecoderItem> result = new ArrayList<IDecoderItem>();
		if (table != null) {
			for (DataRow row : table.getRows()) {
				result.add(new DataRowDecoderItem(row, valueField.getNickName(), nameField.getNickName()));
			}
		}
		return result;
	}

	/**
	 * 读取满足条件的前topCount行，条件之外还加上配置的过滤条件和数据权限
	 * 
	 * @param db 数据库连接
	 * @param sender 存放结果的数据集
	 * @param paramBuilder 条件，可以为null
	 * @param topCount 最多读取的行数
	 * @return 读到的表，没有读到时可能为null
	 */
	protected DataTable fetchRows(final DbContext db, final DataSet sender, IParamBuilder paramBuilder, int topCount) {
		// Binds the caller's context and DataSet so that TableSelector reads through this
		// connection into this DataSet.
		IDbDataSource source = new IDbDataSource() {
			@Override
			public DataSet getDataSet() {
				return sender;
			}

			@Override
			public DbContext getContext() {
				return db;
			}
		};
		TableSelector selector = new TableSelector(sourceScheme, source);
		IParamBuilder filter = Strings.isNullOrEmpty(filterSql) ? null : ParamBuilder.createSql(filterSql);
		IParamBuilder right = null;
		if (dataRight != null) {
			// The condition is built for the user held in GlobalVariable, so the same text can
			// give different rows per user.
			right = dataRight.getListSql(new ListDataRightEventArgs(db, GlobalVariable.getInstance().getUserInfo(), sourceScheme));
		}
		IParamBuilder builder = ParamBuilder.createParamBuilder(paramBuilder, filter, right);
		if (builder == null) {
			// When no condition is present at all, 1 = 1 hands selectTopRows a non-null condition
			// that matches every row.
			builder = ParamBuilder.createSql("1 = 1");
		}
		selector.selectTopRows(topCount, builder, orderBy);
		return selector.getHostTable();
	}

	@Override
	public String toString() {
		return String.format("%s的EasySearch", attribute == null ? sourceScheme.getTableName() : attribute.getRegName());
	}
}
