/*
 * Loads a code table from a DataXml-described table. It builds a SELECT of the first key field as
 * Value and the Name field or configured name expression as Name, with the optional filter and
 * ordering from the config. fillDbData runs the query into a scratch DataSet under the
 * registration name, detaches that table and returns it. A DbContext the caller supplies is used
 * and left open; otherwise one is created from the config's context name and closed afterwards.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.SqlSelector;
import com.valrerio.creater.decoder.impl.BaseDataXmlCodeTableConfig;
import com.valrerio.creater.decoder.impl.CodeTableAttribute;
import com.valrerio.creater.metadata.IFieldInfo;
import com.google.common.base.Strings;

/**
 * 以DataXml描述的表为来源的代码表：代码值为表的主键，名称为昵称Name的字段或配置的名称表达式
 */
public class CreaterCodeTable extends BaseDbCodeTable {
	private final BaseDataXmlCodeTableConfig config;

	public CreaterCodeTable(BaseDataXmlCodeTableConfig config) {
		super(new CodeTableAttribute(config));
		this.config = config;
	}

	@Override
	protected DataTable fillDbData(DbContext context, DataSet dataSet) {
		CreaterDataXml scheme = config.createSchema();
		IFieldInfo valueField = null;
		// The first field marked as key becomes the code value; with a composite key only that
		// first one is used.
		for (IFieldInfo field : scheme.getFields()) {
			if (field.isKey()) {
				valueField = field;
				break;
			}
		}
		DataNewDebug.assertNotNull(valueField, String.format("%s没有主键，不能作为代码表", scheme.getTableName()), this);
		String nameSql = config.getNameExpression();
		if (Strings.isNullOrEmpty(nameSql)) {
			IFieldInfo nameField = scheme.getItem("Name");
			DataNewDebug.assertNotNull(nameField, String.format("%s没有昵称为Name的字段，也没有配置名称表达式", scheme.getTableName()), this);
			// The column name, not the nick name, is used, because nameSql is appended to the SQL
			// unescaped just like a configured expression.
			nameSql = nameField.getFieldName();
		}

		DbContext db = context;
		if (db == null) {
			db = Strings.isNullOrEmpty(config.getContext()) ? DbContextUtil.createDefault() : DbContextUtil.createDbContext(config.getContext());
		}
		try {
			StringBuilder sql = new StringBuilder("SELECT ").append(db.escapeName(valueField.getFieldName())).append(" AS ")
					.append(db.escapeName("Value")).append(", ").append(nameSql).append(" AS ").append(db.escapeName("Name"))
					.append(" FROM ").append(db.escapeName(scheme.getTableName()));
			if (!Strings.isNullOrEmpty(config.getFilterSql())) {
				sql.append(" WHERE ").append(config.getFilterSql());
			}
			if (!Strings.isNullOrEmpty(config.getOrderBy())) {
				// The value is appended after a space without adding ORDER BY, so the config value
				// must carry the keywords itself, whereas the filter gets WHERE added.
				sql.append(" ").append(config.getOrderBy());
			}
			DataSet result = new DataSet();
			new SqlSelector(db, result).select(getRegName(), sql.toString());
			DataTable table = result.getTables().getItem(getRegName());
			// Detached from the scratch DataSet before it is returned, so it no longer belongs to
			// that set.
			result.getTables().remove(table);
			return table;
		} finally {
			// Only a connection opened here is closed; the caller's context stays open.
			if (db != context) {
				db.close();
			}
		}
	}
}
