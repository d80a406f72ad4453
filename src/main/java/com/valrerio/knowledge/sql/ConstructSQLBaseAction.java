/*
 * Builds SQL text from table and field metadata: CREATE TABLE and CREATE INDEX, INSERT, UPDATE,
 * DELETE, SELECT and COUNT statements, plus a few lookups against a live connection pool. Dialect
 * details come from abstract methods that a subclass supplies: column type names, keyword quote
 * characters, the table prefix, boolean literals, the upper-case function and identity values. The
 * write builders walk each object's fields and recurse into fields holding a nested object (type
 * 6) or an object array (type 7), so one call returns an ordered list of statements. Child tables
 * are tied to their parent through conStructJoinSql and an EXISTS subquery. Filters come from
 * constructWhereSql, which also adds a volume-id filter when volumes share one database. Most
 * builders can finally pass their text through KnowledgeUtil.local2DB.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.Connector;
import com.valrerio.db.DNDataset;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNIndexDef;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FetchKnowledgeProperty;
import com.valrerio.knowledge.storager.FetchPropertys;
import com.valrerio.toolkit.reflect.ReflectHelper;
import com.valrerio.util.CommonFunc;
import com.valrerio.toolkit.common.UUID;
import com.google.common.base.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class ConstructSQLBaseAction implements ITableOperationSql, ISpecialTableOperationSql {
    /**
     * Shared by all instances; the INSERT, UPDATE and DELETE builders log per-field failures here
     * and carry on, so one bad field drops only that field's part of a statement.
     */
    protected static Logger logger = Logger.getLogger(ConstructSQLBaseAction.class.getName());
    /**
     * Loaded when the class initialises; if the bundle cannot be found, ResourceBundle.getBundle
     * throws and the class fails to load.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.sql.Res");
    
    /**
     * Plain HashMap keyed by table name, holding TableProp entries that formatFieldNameExtra and
     * formatTableNameExtra create lazily; nothing in this class removes entries.
     */
    private Map extraTableProps = new HashMap();

    /**
     * 把javatype转换成数据库某数据类型
     * 
     * @param iDataType 数据类型
     * @param precision int
     */
    public abstract String changeToDBType(int iDataType, int precision);

    /**
     * 获取字段创建SQL样式
     * 
     * @param fieldDef 字段描述对象
     * @param primaryFields 主键字段
     * @param tempType 临时DB类型
     * @return
     */
    public abstract String getFieldDDLStyle(DNFieldDef fieldDef, List primaryFields, String tempType);

    /**
     * 关键字左前缀
     * 
     * @return
     */
    public abstract String getKeywordLeftPrefix();

    /**
     * 关键字右前缀
     * 
     * @return
     */
    public abstract String getKeywordRightPrefix();

    /**
     * 加前缀
     * 
     * @return
     */
    public abstract String addPrefix();

    /**
     * 获取关键字数组
     * 
     * @return
     */
    public abstract String[] getDBKeywords();

    /**
     * 获取大写转换函数名称
     * 
     * @return
     */
    public abstract String getUpperCaseFunction();

    /**
     * 获取字段样式
     * 
     * @param value
     * @return
     */
    public abstract String getBooleanFieldStyle(boolean value);

    /**
     * 数据库类型
     * 
     * @return
     */
    public abstract int getKnowledgeDBType();

    /**
     * 初始化数据库引擎
     * 
     * @return
     * String
     */
    public String getInitDBEngine() {
        // The base returns null, so constructCreateTableSql adds nothing after the closing
        // parenthesis; a dialect that returns text has it appended verbatim, so that text must
        // carry its own leading space.
        return null;
    }
    
    /**
     * 用于获取identity字段值
     */
    public abstract long getIdentity(String volumeName, AbstractMetadata meta, String strFieldName,
            boolean bConvertCharset);

    /**
     * 判断数据库是否存在
     * 
     * @param strDatabase 数据库名
     * @return
     * @throws KnowledgeInitException
     * @throws SQLException
     */
    public abstract boolean isDatabaseExists(String strDatabase) throws KnowledgeInitException, SQLException;

    /**
     * 判断表空间下是否存在某表
     * 
     * @param poolname 连接池名称
     * @param strBaseName 数据库名称
     * @param strTableName 表名称
     * @return
     */
    public abstract boolean isTableExists(String poolname, String strBaseName, String strTableName);

    /**
     * 判断表内是否存在某字段
     * 
     * @param poolname 连接池名称
     * @param strBaseName 数据库名称
     * @param strTableName 表名称
     * @return
     */
    public abstract boolean isColumnExists(String poolname, String strBaseName, String strTableName, String strColName);

    /**
     * 是否存在用户
     * 
     * @param poolname 连接池名称
     * @param strUserName
     * @param bOnlyCurrBase
     * @return
     */
    public abstract boolean isDatabaseUserExists(String poolname, String strUserName, boolean bOnlyCurrBase);

    /*************************************************************************
     * 获取字段的表达形式
     * 
     * @param fieldDef 字段描述 @return 字段名称可能是关键字 ，也可能不是
     *        如下所示 获取某对象时 SQL语句实例如下 select [parameter].[id] from [parameter]
     *        select 'id' from [parameter]
     *************************************************************************/
    public String formatFieldName(DNFieldDef fieldDef) {
        // A missing definition or name yields an empty string rather than null, so callers that
        // concatenate the result never emit the text "null".
        if (fieldDef == null || fieldDef.getFieldName() == null) {
            return "";
        }

        // Quoting depends only on the definition's own keyword flag, not on getDBKeywords; for
        // example, with prefixes "[" and "]" a keyword field id becomes [id].
        if (!fieldDef.isKeyword()) {
            return fieldDef.getFieldName();
        }

        return new StringBuilder(String.valueOf(this.getKeywordLeftPrefix()))
                .append(fieldDef.getFieldName())
                .append(this.getKeywordRightPrefix())
                .toString();
    }

    /**
     * 不同库中的卷是否在同一个数据库中
     * 
     * @return
     */
    public final boolean isVolumesInTheSameDatabase() {
        // True means all volumes live in one database, so rows must be told apart by the volume-id
        // column; most builders below add that filter only when this is true. Declared final so
        // dialects cannot change the rule.
        return KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB();
    }

    /**
     * 获取原表名字的表达形式
     * 
     * @param meta 计算元数据
     * @return
     */
    public String formatTableName(AbstractMetadata meta) {
        if (meta == null || meta.getTableName() == null) {
            return "";
        }

        // Quoting is driven by the metadata's reserved-name flag, unlike formatTableNameExtra,
        // which checks the dialect keyword list.
        if (!meta.isTableNameReserved()) {
            return meta.getTableName();
        }

        return new StringBuilder(String.valueOf(this.getKeywordLeftPrefix()))
                .append(meta.getTableName())
                .append(this.getKeywordRightPrefix())
                .toString();
    }
    
    /**
     * 表名字、字段名字是否是关键
     * 
     * @param tableName 表名
     * @param fieldName 字段名
     * @return
     */
    public String formatFieldNameExtra(String tableName, String fieldName) {
        // A blank table name falls back to the cache key "id", so field lookups without a table
        // still share one TableProp entry.
        if (tableName == null || tableName.trim().length() <= 0) {
            tableName = "id";
        }

        // Lazy fill: the first request for a table creates its TableProp, and later calls reuse
        // it.
        TableProp tableProp = (TableProp) extraTableProps.get(tableName);
        if (tableProp == null) {
            tableProp = new TableProp(tableName);
            extraTableProps.put(tableName, tableProp);
        }

        // A blank or null field name is returned unchanged, after the table entry has already been
        // created.
        if (fieldName == null || fieldName.trim().length() <= 0)
            return fieldName;

        // TableProp.getFieldProp decides keyword status from this dialect's keyword array; only
        // keywords get wrapped in the quote prefixes.
        FieldProp fieldProp = tableProp.getFieldProp(fieldName, this.getDBKeywords());
        if (fieldProp.isKeyword()) {
            return new StringBuilder(String.valueOf(this.getKeywordLeftPrefix()))
            .append(fieldName)
            .append(this.getKeywordRightPrefix())
            .toString();
        }

        return fieldName;
    }
    /**
     * 表名字是否是关键字
     * 
     * @param tableName 表名
     * @return
     */
    public String formatTableNameExtra(String tableName) {
        // A blank name returns an empty string, unlike formatFieldNameExtra, which substitutes
        // "id".
        if (tableName == null || tableName.trim().length() <= 0) {
            return "";
        }

        TableProp tableProp = (TableProp) extraTableProps.get(tableName);
        if (tableProp == null) {
            tableProp = new TableProp(tableName);
            extraTableProps.put(tableName, tableProp);
        }

        // The table name is looked up as if it were a field of its own TableProp entry, which
        // reuses the same keyword check for table names.
        FieldProp fieldProp = tableProp.getFieldProp(tableName, this.getDBKeywords());
        if (fieldProp.isKeyword()) {
            return new StringBuilder(String.valueOf(this.getKeywordLeftPrefix()))
            .append(tableName)
            .append(this.getKeywordRightPrefix())
            .toString();
        }

        return tableName;
    }

    /**
     * 追加卷ID字段条件
     * 
     * @param sb StringBuffer
     * @param volumeName 卷名
     * @param tableName 表名称
     * @param metadata
     */
    protected void appendVolumeIdField(StringBuffer sb, String volumeName, String tableName, AbstractMetadata metadata) {
        // Qualifies the column with the table name and runs that name through
        // formatTableNameExtra.
        appendVolumeIdField(sb, volumeName, tableName, true, metadata);
    }
    /**
     * 追加卷ID字段条件
     * 
     * @param sb StringBuffer
     * @param volumeName 卷名
     * @param metadata
     */
    public void appendVolumeIdField(StringBuffer sb, String volumeName, AbstractMetadata metadata) {
        // Emits the bare column comparison with no table qualifier.
        appendVolumeIdField(sb, volumeName, null, false, metadata);
    }
    /**
     * 追加卷ID字段条件
     * 
     * @param sb StringBuffer
     * @param volumeName 卷名
     * @param tableName 表名称
     * @param formatTableName 表名称是否解析
     * @param metadata
     */
    protected void appendVolumeIdField(StringBuffer sb, String volumeName, String tableName, boolean formatTableName, AbstractMetadata metadata) {
        // A null buffer makes this a no-op. The metadata must be non-null, since it is
        // dereferenced next.
        if (sb == null) {
            return;
        }

        // Looked up by field name "volumeId"; metadata without such a field leaves the buffer
        // untouched.
        DNFieldDef volumeIdField = metadata.getFieldDefByFieldName("volumeId");
        if (volumeIdField == null) {
            return;
        }

        // When a table name is given, the comparison is qualified as prefix + table + ".".
        if (tableName != null && tableName.trim().length() > 0) {
            sb.append(this.addPrefix())
            .append(formatTableName ? formatTableNameExtra(tableName) : tableName)
            .append(".");
        }

        sb.append(formatFieldName(volumeIdField));

        sb.append("=");

        // Quotes are added only for non-numeric columns; if VolumePool returned 7, a numeric
        // column gives VOLUMEID=7 and a text column gives VOLUMEID='7'.
        if (!volumeIdField.fetchNumberTypeField()) {
            sb.append("'");
        }

        sb.append(VolumePool.getInstance().getVolumeId(volumeName));

        if (!volumeIdField.fetchNumberTypeField()) {
            sb.append("'");
        }
    }

    /**
     * 把src转换成真正的SQL表达形式， 如果src是关键字或含空格，则用关键字前后缀括起来
     * 
     * @param src
     * @return
     */
    public String format(String src) {
        // Keywords are fetched on every call. With no keyword list, or a blank input, the input is
        // returned as is.
        String[] arrKeywords = getDBKeywords();
        if (arrKeywords == null || arrKeywords.length <= 0 || src == null || src.trim().length() <= 0)
            return src;

        boolean isInArray = KnowledgeUtil.isInArray(src, arrKeywords);
        // A name is wrapped when it is a keyword or has an inner space after trimming; for example
        // "order date" is wrapped, and a plain non-keyword "code" is not.
        if (!isInArray) {
            if (src.trim().indexOf(" ") < 0)
                return src;
        }

        return new StringBuilder(String.valueOf(this.getKeywordLeftPrefix()))
                .append(src)
                .append(this.getKeywordRightPrefix())
                .toString();
    }

    /**
     * 获取默认值
     * 
     * @param iDataType 数据类型
     * @param value 默认值
     */
    public String getDefaultValue(int iDataType, Object value) {
        // A null default yields null, which makes getFieldDDLStyle write " null" instead of a
        // default clause.
        if (value == null) {
            return null;
        }

        switch (iDataType) {
            // Types 1, 4 and 9 are written bare. Type 2 is single-quoted with inner quotes
            // doubled, so it's becomes 'it''s'. Type 3 must hold a Boolean or the cast throws. Any
            // other type yields no default.
            case 1:
            case 4:
            case 9:
                return String.valueOf(value);
            case 2:
                return "'" + String.valueOf(value).replace("'", "''") + "'";
            case 3:
                return getBooleanFieldStyle(((Boolean) value).booleanValue());
            default:
                return null;
        }
    }

    /**
     * 构造建表语句
     * 
     * @param metadata
     * @param bConvertCharset
     * @return
     */
    public String constructCreateTableSql(AbstractMetadata metadata, boolean bConvertCharset) {
        // Null metadata yields null rather than an empty statement.
        if (metadata == null) {
            return null;
        }

        DNFieldDef def = null;
        List fields = metadata.getAllFields();
        StringBuffer fieldDefines = new StringBuffer();

        for (int i = 0; i < fields.size(); i++) {
            def = (DNFieldDef) fields.get(i);
            // The dialect returns null or empty for field types that have no column; those fields
            // are left out of the DDL.
            String dbType = changeToDBType(def.getFieldType(), def.getLength());

            /* 过滤对象、对象列表等数据类型的字段 */
            if (dbType != null && dbType.length() > 0) {
                // Each definition gets a leading comma, and the first one is removed afterwards.
                fieldDefines.append(",").append(getFieldDDLStyle(def, metadata.getPrimaryFields(), dbType));
            }
        }

        if (fieldDefines.length() > 0) {
            fieldDefines.delete(0, 1);
        }

        fields = metadata.getPrimaryFields();
        StringBuffer primaryDefines = new StringBuffer();

        for (int i = 0; i < fields.size(); i++) {
            def = (DNFieldDef) fields.get(i);
            // Primary-key names are each followed by a space, giving for example "id ,volumeId "
            // inside the PRIMARY KEY clause.
            primaryDefines.append(",").append(formatFieldName(def)).append(" ");
        }

        if (primaryDefines.length() > 0) {
            primaryDefines.delete(0, 1);
        }

        StringBuffer sb = new StringBuffer();
        // The dialect prefix goes right before the formatted table name, with no separator added
        // here.
        sb.append("CREATE TABLE ").append(addPrefix());
        sb.append(formatTableName(metadata)).append(" (").append(fieldDefines.toString());

        // The PRIMARY KEY clause is added only when the metadata declares primary fields. Example:
        // fields id and name with key id give CREATE TABLE t (id ..., name ..., PRIMARY KEY (id
        // )).
        if (primaryDefines.length() > 0) {
            sb.append(", PRIMARY KEY (").append(primaryDefines.toString()).append(")");
        }

        sb.append(")");
        if (getInitDBEngine() != null) {
			sb.append(getInitDBEngine());
		}
        
        // Charset conversion, when asked for, applies to the whole finished statement.
        return (bConvertCharset) ? KnowledgeUtil.local2DB(sb.toString()) : sb.toString();
    }

    /**
     * 构造自定义表的建表语句
     * 
     * @param fields
     * @param primaryFields
     * @param strTableName
     * @return
     */
    public String constructCreateCustomTableSql(List fields, List primaryFields, String strTableName) {
        DNFieldDef def = null;
        StringBuffer fieldDefines = new StringBuffer();
        int iFieldType = 0;
        int iLength = 0;
        // Both lists must be non-null; the loop dereferences fields directly.
        for (int i = 0; i < fields.size(); i++) {
            def = (DNFieldDef) fields.get(i);
            iFieldType = def.getFieldType();
            iLength = def.getLength();
            /* 自定义字段类型映射为内部数据类型 */
            if (iFieldType == 2) {
                iFieldType = 1;
            } else if (iFieldType == 3) {
                iFieldType = 9;
            } else if (iFieldType == 4) {
                iFieldType = 11;
            } else if (iFieldType == 5) {
                iFieldType = 12;
            } else if (iFieldType == 6) {
                iFieldType = 8;
            } else if (iFieldType == 99) {
                iFieldType = 10;
            } else {
                iFieldType = 2;
            }
            
            // A type-2 column with no length is given length 100, so the dialect always receives a
            // usable size for it.
            if(iFieldType == 2 && iLength == 0){
            	iLength = 100;
            }
            
            String dbType = changeToDBType(iFieldType, iLength);

            if (dbType != null && dbType.length() > 0) {
                // The original definition is passed on; only dbType reflects the remapped type.
                fieldDefines.append(",").append(getFieldDDLStyle(def, primaryFields, dbType));
            }
        }

        if (fieldDefines.length() > 0) {
            fieldDefines.delete(0, 1);
        }

        fields = primaryFields;
        StringBuffer primaryDefines = new StringBuffer();

        for (int i = 0; i < fields.size(); i++) {
            def = (DNFieldDef) fields.get(i);
            primaryDefines.append(",").append(formatFieldName(def)).append(" ");
        }

        if (primaryDefines.length() > 0) {
            primaryDefines.delete(0, 1);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ");
        // The table name is used exactly as given: no prefix, no quoting, no engine suffix and no
        // charset conversion, unlike constructCreateTableSql.
        sb.append(strTableName).append(" (").append(fieldDefines.toString());

        if (primaryDefines.length() > 0) {
            sb.append(", PRIMARY KEY (").append(primaryDefines.toString()).append(")");
        }

        sb.append(")");

        
        return sb.toString();
    }

    /**
     * 构造建REMARK语句
     * 
     * @param strTableName
     * @param field
     * @return
     */
    public String constructCreateRemarkSql(String strTableName, DNFieldDef field) {
        // The base produces no remark statement; dialects that support column comments can
        // override this.
        return "";
    }

    /**
     * 用于创建truncate table语句
     */
    public abstract String constructTruncateTableSql(AbstractMetadata meta, boolean bConvertCharset);

    /**
     * 用于创建DELETE SQL语句
     * 
     * @param volumeName 卷名
     * @param parentMetadata 父类的原数据定义，如果是非对象点类D，可为空
     * @param metadata 原数据定义
     * @param conditions 条件
     * @param parentWhereSql 外部条件
     * @param level 级别
     * @param bConvertCharset
     */
    public List constructDeleteSQL(String volumeName, AbstractMetadata parentMetadata, AbstractMetadata metadata,
            Condition[] conditions, String parentWhereSql, int level, boolean hasObjectParams, boolean bConvertCharset) {
        // The list holds StringBuffer objects, not Strings, unless charset conversion replaces
        // them through local2DB.
        ArrayList sqls = new ArrayList();

        if (metadata == null) {
            return sqls;
        }

        StringBuffer sql = new StringBuffer();
        // Conversion is off here and in every nested builder call, so the text is converted once
        // at the end.
        String whereSql = constructWhereSql(volumeName, metadata, conditions, false);

        /* 构造B点类作DELETE时，要构造与A点类的关联条件 */
        if (parentMetadata != null) {
            // For a child table, the join to its parent is placed first, and the parent's own
            // filter goes in front of it. The parent filter is added only when a join was found.
            String joinSql = conStructJoinSql(volumeName, parentMetadata, metadata, false);
            if (joinSql != null && joinSql.length() > 0) {
                whereSql = whereSql.length() > 0 ? joinSql + " AND " + whereSql : joinSql;

                if (parentWhereSql != null && parentWhereSql.length() > 0) {
                    whereSql = whereSql.length() > 0 ? parentWhereSql + " AND " + whereSql : parentWhereSql;
                }
            }
        }

        // Opens an EXISTS subquery over the parent table but does not close it; the closing
        // parentheses are added later, once per level. At level 2, parentWhereSql already holds
        // the level-1 EXISTS, so two ")" are needed.
        if (whereSql.length() > 0 && parentMetadata != null) {
            whereSql = new StringBuilder
                    (" EXISTS ( SELECT * FROM ").append(addPrefix()).append(formatTableName(parentMetadata))
                    .append(" WHERE ").append(whereSql).toString();
        }

        /********************** Step 1: DELETE B并递归DELETE 子类 *********************/
        List fields = metadata.getAllFields();

        // Nested tables are handled first. Each recursion passes this table's filter as the parent
        // filter and level + 1, so child DELETEs end up ahead of this table's own.
        for (int i = 0; i < fields.size(); i++) {
            try {
                DNFieldDef def = (DNFieldDef) fields.get(i);
                switch (def.getFieldType()) {
                    case 6:
                    case 7:
                        // Child metadata comes from the field's property class. No conditions are
                        // passed down, so children are limited only through the join and the
                        // EXISTS chain.
                        List ret = constructDeleteSQL(volumeName, metadata, KnowledgeUtil.getMetadataByDef(def
                                .getPropertyClass()), null, whereSql, level + 1, hasObjectParams, false);
                        for (int j = 0; j < ret.size(); j++) {
                            sqls.add(ret.get(j));
                        }
                        break;
                }
            } catch (Exception ex) {
                // A failure on one nested field is logged, and that child's statements are skipped
                // while the rest still build.
                logger.error("Construct delete sql error", ex);
            }
        }

        /********************** Step 2: DELETE 对象参数 *********************/
        /* 等价类别为：
        DELETE FROM [parameter] WHERE [parentClass]=2  AND [parentId] IN (
          SELECT [cellType].[id] FROM [cellType] WHERE
            [name]='Float' AND [cellType].[VOLUMEID]='933872513'
        ) AND [parameter].[VOLUMEID]='933872513'
        */
        AbstractMetadata paramMetadata = (new DNParameter()).fetchMetadata();
        
        // Parameter-table names go through the Extra formatters, so keyword names such as id are
        // quoted using the dialect keyword list.
        String sTableName			= formatTableName(paramMetadata);
        String sField_ParentClass	= formatFieldNameExtra(paramMetadata.getTableName(), "parentClass");
        String sField_ParentId		= formatFieldNameExtra(paramMetadata.getTableName(), "parentId");
        String sField_Id			= formatFieldNameExtra(paramMetadata.getTableName(), "id");
        
        StringBuffer paramsSql = new StringBuffer();
        // With a filter, rows matching it are deleted. Their parameters are removed by parentClass
        // equal to this metadata's identify value, with parentId among the ids the same filter
        // selects.
        if (whereSql != null && whereSql.length() > 0) {
            sql.append("DELETE FROM ").append(addPrefix()).append(formatTableName(metadata));
            sql.append(" WHERE ").append(whereSql);
            
            for(int i=0;i<level;i++) {
                sql.append(")");
            }

            if (hasObjectParams) {
                paramsSql.append("DELETE FROM ").append(addPrefix()).append(sTableName)
                .append(" WHERE ").append(sField_ParentClass).append("=").append(metadata.getIdentify());
                // The volume filter uses the volumeId field of this table's metadata, not the
                // parameter table's.
                if (isVolumesInTheSameDatabase() && metadata.isVolumeIdExists()) {
                    paramsSql.append(" ").append("AND").append(" ");
                    appendVolumeIdField(paramsSql, volumeName, metadata);
                }
                paramsSql.append(" AND ").append(sField_ParentId).append(" IN (SELECT ").append(sField_Id).append(" FROM ").append(addPrefix())
                        .append(getUpdateAfterSelectTableName(formatTableName(metadata))).append(" WHERE ").append(whereSql).append(")");

                // Same count of closing parentheses as the main statement, because whereSql
                // carries the same open EXISTS subqueries.
                for(int i=0; i<level; i++) {
                    paramsSql.append(")");
                }
            }
        } else {
            sql.append("DELETE FROM ").append(addPrefix()).append(formatTableName(metadata));
            if (isVolumesInTheSameDatabase()) {
                if (hasObjectParams) {
                    paramsSql.append(" ").append("Where").append(" ");
                }
                appendVolumeIdField(sql, volumeName, metadata);
            }

            if (hasObjectParams) {
                paramsSql.append("DELETE FROM ").append(addPrefix()).append(sTableName)
                        .append(" WHERE ").append(sField_ParentClass).append("=").append(metadata.getIdentify());
                if (isVolumesInTheSameDatabase()) {
                    paramsSql.append(" ").append("AND").append(" ");
                    appendVolumeIdField(paramsSql, volumeName, metadata);
                }
            }
        }

        // This table's DELETE follows every child statement, and the parameter DELETE, when built,
        // comes last.
        sqls.add(sql);
        if (paramsSql.length() > 0) sqls.add(paramsSql);

        // local2DB receives the whole list, including the nested statements.
        return (bConvertCharset) ? KnowledgeUtil.local2DB(sqls) : sqls;
    }

    /**
     * 获取子查询中使用的表名，子类可覆盖
     * 
     * @param metaTable
     * @return String
     */
    protected String getUpdateAfterSelectTableName(String metaTable) {
        // The base keeps the formatted name unchanged.
        return metaTable;
    }

    /**
     * 过滤条件、分组条件 例:过滤上同数据和上下级过滤改变 Case 1:查询字段为:ID;
     * 过滤列为:TIME;分组为:workID,Weight
     * 
     * <PRE>
     * TIME = ( 
     *  SELECT MAX(TIME) FROM Operation AS OP WHERE 
     *  OP.workID=[Operation].workID AND OP.Weight=[Operation].Weight 
     * )
     * </PRE>
     * 
     * 只取字段名,不管前面是否有别名
     */
    public String constructFilterJoinSql(String volumeName, AbstractMetadata metadata, String filterPropertyName,
        String[] joinPropertyNames, boolean bConvertCharset) {
        // Any missing input yields an empty string, which constructSearchSQL treats as "no
        // filter".
        if (metadata == null || filterPropertyName == null || joinPropertyNames == null) {
            return "";
        }

        /* 获取过滤字段 */
        StringBuffer sql = new StringBuffer();
        // An unknown filter property or an empty field name also yields an empty string.
        DNFieldDef filterFieldDef = KnowledgeUtil.getFieldDefByPropertyName(metadata, filterPropertyName);
        if (filterFieldDef == null) {
            return "";
        }
		String filterFieldName = formatFieldName(filterFieldDef);
		if (filterFieldName == null || filterFieldName.trim().length() <= 0) {
            return "";
        }

        /* 获取分组字段列表 */
        DNFieldDef joinFieldDef = null;
        String[] joinFieldNames = new String[joinPropertyNames.length];
        for (int i = 0; i < joinPropertyNames.length; i++) {
            // Join properties are resolved in order, and their formatted names are reused on both
            // sides of each equality.
            joinFieldDef = KnowledgeUtil.getFieldDefByPropertyName(metadata, joinPropertyNames[i]);
            joinFieldNames[i] = formatFieldName(joinFieldDef);
        }

        // The alias is the formatted table name plus "1", for example Operation gives Operation1.
        String tableNameAlter = formatTableName(metadata) + "1";
        // Keeps only rows whose filter column equals the group maximum. For filter TIME and join
        // workID this gives " TIME = ( SELECT MAX(TIME) FROM Operation AS Operation1 WHERE
        // Operation1.workID=Operation.workID".
        sql.append(" ").append(filterFieldName).append(" = ( SELECT MAX(").append(filterFieldName)
                .append(") FROM ").append(addPrefix()).append(formatTableName(metadata)).append(" AS ").append(tableNameAlter)
                .append(" WHERE ");

        for (int i = 0; i < joinFieldNames.length; i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            sql.append(tableNameAlter).append(".").append(joinFieldNames[i]).append("=")
                    .append(this.addPrefix()).append(formatTableName(metadata))
                    .append(".").append(joinFieldNames[i]);
        }
        
        // The volume comparison is qualified with the alias by hand, since appendVolumeIdField is
        // called without a table and writes only the column and value.
        if (isVolumesInTheSameDatabase() && metadata.isVolumeIdExists()) {
            if (joinFieldNames.length > 0) sql.append(" AND ");
            sql.append(tableNameAlter).append(".");
            appendVolumeIdField(sql, volumeName, metadata);
        }
        
        // Closes the scalar subquery opened above.
        sql.append(")");

        return (bConvertCharset) ? KnowledgeUtil.local2DB(sql.toString()) : sql.toString();
    }

    /**
     * 用于创建INSERT SQL语句
     * 
     * @param volumeName 卷名
     * @param parentObject 父对象，如果是非对象点类D，可为空
     * @param dnObject D点类对象
     * @param identityPlus 该字段非必须指定
     * @param bConvertCharset
     * @return
     */
    public List constructInsertSQL(String volumeName, DNObject parentObject, DNObject dnObject, int identityPlus,
            boolean bConvertCharset) {
        // Nested objects' INSERTs are added during the field loop, so they come before this
        // object's own INSERT, which is added last.
        ArrayList sqls = new ArrayList();

        if (dnObject == null) {
            return sqls;
        }

        StringBuffer sql = new StringBuffer();
        StringBuffer fieldList = new StringBuffer();
        StringBuffer valueList = new StringBuffer();
        AbstractMetadata metadata = dnObject.fetchMetadata();
        
        // The object itself is changed: a missing tenant id becomes "0" before any field is read.
        if (dnObject.getTenantId() == null) {
        	dnObject.setTenantId("0");
        }
        
        List fields = metadata.getAllFields();
        for (int i = 0; i < fields.size(); i++) {
            try {
                /* 通过取身份字段值对身份字段赋值 */
                DNFieldDef def = (DNFieldDef) fields.get(i);
                // An id is generated only when it is null or empty. Key type 1 takes the first 20
                // characters of a random UUID's text; otherwise getIdentity(...) + identityPlus is
                // used, and array callers pass the element index so elements get base, base+1 and
                // so on.
                if (def.isIdentity() && (dnObject.getId() == null || "".equals(dnObject.getId()))) {
                	if ( 1 == def.getKeyGenerateType() ) { // UUID
						ReflectHelper.setValueByDef(dnObject, def.getPropertyName(), def.getPropertyClass(),
                                UUID.randomUUID().toString().substring(0, 20) );
                	} else { // SEQUENCE
	                    long value = getIdentity(volumeName, metadata, def.getFieldName(), bConvertCharset) + identityPlus;
	
	                    ReflectHelper.setValueByDef(dnObject, def.getPropertyName(), def.getPropertyClass(),
	                            Long.toString(value));
                	}
                }

                /* 外键指向父对象时从父对象取值 */
                DNObject useObject = (def.isIdentity() || parentObject == null || !parentObject.getClass().equals(def.getForeignObjectClass())) ?
                		dnObject : parentObject;
                
                // A non-identity field whose foreign class equals the parent's runtime class takes
                // its value from the parent's foreign property; every other field reads its own
                // property from dnObject.
                String useField = (useObject == parentObject) ? def.getForeignProperty() : def.getPropertyName();
                boolean bBoolValue = false;
                switch (def.getFieldType()) {
                    case 2:
                        /*拼接字段名列表*/
                        fieldList.append(",").append(formatFieldName(def));

                        /*拼接值列表*/
                        Object value = ReflectHelper.getValueByDef(useObject, useField);
                        
                        /*是否需要覆盖VOLUMEID字段值*/
                        if (def.getFieldName().equalsIgnoreCase("volumeId") &&
                                (value == null || ((String)value).trim().length() <= 0)) {
                            // A blank volumeId value is replaced with the pool's id for this
                            // volume, so inserted rows always carry a volume id.
                            value = VolumePool.getInstance().getVolumeId(volumeName);
                        }

                        // A null value becomes the SQL keyword NULL; any other value is wrapped in
                        // single quotes.
                        if (value != null) {
                            valueList.append(",'").append(value).append("'");
                        } else {
                            valueList.append(",NULL");
                        }
                        break;
                    
                    case 3:
                        /* 保存boolean值为true时，字段中值为1，以方便用sql语句处理 */
                        bBoolValue = ((Boolean) ReflectHelper.getValueByDef(useObject, useField)).booleanValue();
                        if (bBoolValue) {
                            valueList.append(",").append("1");
                        } else {
                            valueList.append(",").append("0");
                        }
						// 拼接字段名
                        fieldList.append(",").append(formatFieldName(def));
                        break;
                    /* 生成文件 */
                    case 5:
                        // No column is written. The value goes to a knowledge file whose name
                        // comes from the primary-key values plus the field's file suffix.
                        String fileId = new StringBuilder
                                (String.valueOf(KnowledgeUtil.getFileNameByPrimaryList(parentObject, dnObject, metadata.getPrimaryFields())))
                                .append(def.getFileSuffix()).toString();
                        KnowledgeUtil.writeKnowledgeDataById(volumeName, fileId, ReflectHelper.getValueByDef(useObject, useField));
                        break;
                    case 6:
                        // Recurses with dnObject as the parent, so the child's foreign-key fields
                        // read from it; the identity offset is 0 and conversion is left to the
                        // outer call.
                        List ret = constructInsertSQL(volumeName, dnObject, (DNObject) ReflectHelper.getValueByDef(useObject, useField), 0, false);
                        for (int j = 0; j < ret.size(); j++) {
                            sqls.add(ret.get(j));
                        }
                        break;
                    case 7:
                        // A null array adds no statements; element j is passed j as its identity
                        // offset.
                        DNObject[] objs = (DNObject[]) ReflectHelper.getValueByDef(useObject, useField);
                        if (objs != null) {
                            for (int j = 0; j < objs.length; j++) {
                                ret = constructInsertSQL(volumeName, dnObject, objs[j], j, false);
                                for (int k = 0; k < ret.size(); k++) {
                                    sqls.add(ret.get(k));
                                }
                            }
                        }
                        break;
                    // Type-10 fields are neither stored nor recursed into.
                    case 10:
                        break;
                    default:
                        fieldList.append(",").append(formatFieldName(def));
                        // Other types are written bare, without quotes.
                        valueList.append(",").append(ReflectHelper.getValueByDef(useObject, useField));
                        break;
                }
            } catch (Exception ex) {
                logger.error("Construct insert sql error", ex);
            }
        }

        // Drops the leading commas, giving for example INSERT INTO t(id,name,flag) VALUES
        // (5,'a',1).
        if (fieldList.length() > 0) {
            fieldList.delete(0, 1);
        }

        if (valueList.length() > 0) {
            valueList.delete(0, 1);
        }

        sql.append("INSERT INTO ").append(this.addPrefix()).append(formatTableName(metadata)).append("(").append(fieldList)
                .append(") VALUES (").append(valueList).append(")");

        sqls.add(sql);
        return bConvertCharset ? KnowledgeUtil.local2DB(sqls) : sqls;
    }

    /**
     * 用于构造SELECT对象时FROM关键字后面的关联语句
     * 
     * @param volumeName 卷名
     * @param parentMetadata 父类的原数据定义，如果是非对象点类D，可为空
     * @param dnMetadata D点类原数据定义
     * @param bConvertCharset
     * @return
     */
    public String conStructJoinSql(String volumeName, AbstractMetadata parentMetadata, AbstractMetadata dnMetadata,
            boolean bConvertCharset) {
        // With either side missing there is no join, and an empty string is returned.
        if (parentMetadata == null || dnMetadata == null) {
            return "";
        }

        String parentTable = formatTableName(parentMetadata);
        String tableName = formatTableName(dnMetadata);

        StringBuffer sb = new StringBuffer();
        List fields = dnMetadata.getAllFields();

        for (int i = 0; i < fields.size(); i++) {
            DNFieldDef def = (DNFieldDef) fields.get(i);

            // Each child field whose foreign class is the parent's class adds parent.foreignField
            // = child.field.
            if (parentMetadata.getDNObjectClass().equals(def.getForeignObjectClass())) {
                // Volume filters for both tables are added only when the matching field is the
                // first field of the child metadata (i == 0).
                if (isVolumesInTheSameDatabase() && i == 0) {
                    if (dnMetadata.isVolumeIdExists()) {
                        sb.append(" AND ");
                        appendVolumeIdField(sb, volumeName, tableName, false, dnMetadata);
                    }
                    
                    if (parentMetadata.isVolumeIdExists()) {
                        sb.append(" AND ");
                        appendVolumeIdField(sb, volumeName, parentTable, false, parentMetadata);
                    }
                }

                sb.append(" AND ").append(this.addPrefix());
                // findFieldDefByProperty maps the child's foreign-property name to the parent's
                // field definition, so the parent column is formatted with its own keyword flag.
                sb.append(parentTable).append(".").append(formatFieldName(KnowledgeUtil.findFieldDefByProperty(parentMetadata,
                        def.getForeignProperty(), def))).append("=").append(this.addPrefix()).append(tableName).append(".")
                        .append(formatFieldName(def));
            }
        }

        if (sb.length() > 0) {
            // Removes the first " AND", leaving one leading space; " AND p.id=c.pid" becomes "
            // p.id=c.pid".
            sb.delete(0, 4);
        }

        return (bConvertCharset) ? KnowledgeUtil.local2DB(sb.toString()) : sb.toString();
    }

    public String constructSearchSQL(String volumeName, AbstractMetadata metadata, Condition[] conditions,
            Sort[] sorts, long topCount, String filterPropertyName, String[] joinPropertyNames, boolean isConvertCharset) {
        // No fetch properties are passed, so the column list is "*".
        return constructSearchSQL(volumeName, metadata, conditions, null, sorts, topCount, filterPropertyName, joinPropertyNames,
                isConvertCharset);
    }
    /**
     * 构造查询语句
     * 
     * @param volumeName String
     * @param metadata AbstractMetadata
     * @param conditions Condition[]
     * @param propertys FetchPropertys
     * @param sorts Sort[]
     * @param topCount long
     * @param filterPropertyName String
     * @param joinPropertyNames String[]
     * @param bConvertCharset
     * @return String
     */
    public String constructSearchSQL(String volumeName, AbstractMetadata metadata, Condition[] conditions,
            FetchPropertys propertys, Sort[] sorts, long topCount, String filterPropertyName, String[] joinPropertyNames,
            boolean bConvertCharset) {
        if (metadata == null) {
            return null;
        }

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ");
        // The column list comes back padded with spaces on both sides, so "FROM" can be appended
        // directly.
        sql.append(constructColumnSql(metadata, propertys, bConvertCharset));
        
        sql.append("FROM ").append(addPrefix()).append(formatTableName(metadata));

        // When both the condition text and the MAX filter exist, they are joined with AND; either
        // one alone follows WHERE.
        String whereSql = constructWhereSql(volumeName, metadata, conditions, false);
        String filterJoinSql = constructFilterJoinSql(volumeName, metadata, filterPropertyName, joinPropertyNames, false);

        if (whereSql != null && whereSql.length() > 0) {
            sql.append(" WHERE ").append(whereSql);

            if (filterJoinSql != null && filterJoinSql.length() > 0) {
                sql.append(" AND ").append(filterJoinSql);
            }
        } else if (filterJoinSql != null && filterJoinSql.length() > 0) {
            sql.append(" WHERE ").append(filterJoinSql);
        }

        // ORDER BY is added only when at least one sort produced text.
        String orderSql = constructOrderBySql(volumeName, metadata, sorts, false);
        if (orderSql != null && orderSql.length() > 0) {
            sql.append(" ORDER BY ").append(orderSql);
        }

        return (bConvertCharset) ? KnowledgeUtil.local2DB(sql.toString()) : sql.toString();
    }

    /**
     * 构造UPDATE语句
     * 
     * @param volumeName 卷名
     * @param parentObject 父对象
     * @param dnObject D点对象
     * @param conditions UPDATE时的条件
     * @param parentWhereSql 父条件语句
     * @param level 更新层级
     * @param bConvertCharset
     * @return
     */
    public List constructUpdateSQL(String volumeName, DNObject parentObject, DNObject dnObject, Condition[] conditions,
            String parentWhereSql, int level, boolean bConvertCharset) {
        ArrayList sqls = new ArrayList();

        if (dnObject == null) {
            return sqls;
        }
        
        // Passed to nested deletes, so the parameter rows of replaced child objects are deleted
        // too.
        boolean hasObjectParams = false;
        if ((dnObject.getObjectParams() != null) && (dnObject.getObjectParams().length > 0)) {
            hasObjectParams = true;
        }

        StringBuffer sql = new StringBuffer();
        StringBuffer setList = new StringBuffer();
        AbstractMetadata metadata = dnObject.fetchMetadata();
        AbstractMetadata parentMetadata = (parentObject == null ? null : parentObject.fetchMetadata());

        /* 构造条件语句  */
        String whereSql = constructWhereSql(volumeName, metadata, conditions, false);
        
        /* 构造B点类作UPDATE时，要构造与A点类的关联条件 */
        if (parentMetadata != null) {
            // As in constructDeleteSQL, the parent join is placed before this table's filter and
            // the parent filter before that, all inside an EXISTS that the trailing parentheses
            // close.
            String joinSql = conStructJoinSql(volumeName, parentMetadata, metadata, false);

            if (joinSql != null && joinSql.length() > 0) {
                whereSql = whereSql.length() > 0 ? joinSql + " AND " + whereSql : joinSql;

                if (parentWhereSql != null && parentWhereSql.length() > 0)
                    whereSql = whereSql.length() > 0 ? parentWhereSql + " AND " + whereSql : parentWhereSql;
            }
        }

        if (whereSql.length() > 0 && parentMetadata != null) {
			whereSql = new StringBuilder
					(" EXISTS ( SELECT * FROM ").append(addPrefix()).append(formatTableName(parentMetadata))
					.append(" WHERE ").append(whereSql).toString();
        }

        /********************** Step 1: UPDATE B并递归拼接更新语句，所有需要更新的子类排所有更新语句后面 *********************/
        /* 主键字段不更新 */
        List fields = metadata.getAllFields();
        for (int i = 0; i < fields.size(); i++) {
            try {
                DNFieldDef def = (DNFieldDef) fields.get(i);
                // Primary-key columns are never put in the SET list, so keys cannot change through
                // this path.
                if (def.isPrimaryField()) continue;
                
                DNObject useObject = (def.isIdentity() || parentObject == null || !parentObject.getClass().equals(def.getForeignObjectClass())) ?
                		dnObject : parentObject;
                // The value source follows the same parent/foreign-property rule as
                // constructInsertSQL.
                String useField = (useObject == parentObject) ? def.getForeignProperty() : def.getPropertyName();
                // The value is read once for every field type before the switch.
                Object value = ReflectHelper.getValueByDef(useObject, useField);

                boolean bBoolValue = false;
                switch (def.getFieldType()) {
                    case 2:
                        /* 拼接值列表 */
                        if (value != null) {
                            setList.append(",").append(formatFieldName(def)).append("='").append(value).append("'");
                        }
                        break;
                    case 3:
                        /* 保存boolean值为true时，字段中值为1，以方便用sql语句处理 */
                        if (value != null) {
                            setList.append(",").append(formatFieldName(def)).append("=");
                            
                            bBoolValue = ((Boolean) value).booleanValue();
                            if (bBoolValue) {
                                setList.append("1");
                            } else {
                                setList.append("0");
                            }
                        }
                        break;
                    /* 生成文件 */
                    case 5:
                        String strFileName = new StringBuilder
		                        (String.valueOf(KnowledgeUtil.getFileNameByPrimaryList(parentObject, dnObject, metadata.getPrimaryFields())))
		                        .append(def.getFileSuffix()).toString();
                        KnowledgeUtil.writeKnowledgeDataById(volumeName, strFileName, ReflectHelper.getValueByDef(useObject, useField));
                        break;
                    // A single nested object is replaced: its old rows matched through this
                    // table's filter are deleted first, then the new object is inserted with
                    // dnObject as its parent.
                    case 6:
                        if (value != null) {
                            /* 删除当前对象 */
                            List ret = constructDeleteSQL(volumeName, metadata, ((DNObject) value).fetchMetadata(), null, whereSql,
                                    level + 1, hasObjectParams, false);
                            for (int j = 0; j < ret.size(); j++) {
                                sqls.add(ret.get(j));
                            }

                            /* INSERT当前对象 */
                            ret = constructInsertSQL(volumeName, dnObject, (DNObject) value, 0, false);
                            for (int j = 0; j < ret.size(); j++) {
                                sqls.add(ret.get(j));
                            }
                        }
                        break;
                    case 7:
                        // Child metadata is taken from the first element; deletion of old children
                        // comes before inserting each element with its index as identity offset.
                        if (value != null && value.getClass().isArray() && ((Object[]) value).length > 0
                                && ((Object[]) value)[0] != null) {
                            /* 删除当前对象或对象列表 */
                            List ret = constructDeleteSQL(volumeName, metadata, ((DNObject[]) value)[0].fetchMetadata(),
                                    null, whereSql, level + 1, hasObjectParams, false);
                            for (int j = 0; j < ret.size(); j++) {
                                sqls.add(ret.get(j));
                            }

                            /* INSERT当前对象 */
                            DNObject[] objs = (DNObject[]) value;
                            for (int j = 0; j < objs.length; j++) {
                                ret = constructInsertSQL(volumeName, dnObject, objs[j], j, false);
                                for (int k = 0; k < ret.size(); k++) {
                                    sqls.add(ret.get(k));
                                }
                            }
                        } else {
                            /* 对象数组为空时, 生成删除SQL */
                            List ret = constructDeleteSQL(volumeName, metadata,
                            		KnowledgeUtil.getMetadataByDef(def.getPropertyClass()), null, whereSql, 
                            		level + 1, hasObjectParams, false);
                            for (int j = 0; j < ret.size(); j++) {
                                sqls.add(ret.get(j));
                            }
                        }
                        break;
                    // Type-10 fields are not part of the UPDATE.
                    case 10:
                        break;
                    default:
                        if (value != null) {
                            // Other types are assigned bare, without quotes.
                            setList.append(",").append(formatFieldName(def)).append("=").append(value);
                        }
                        break;
                }
            } catch (Exception ex) {
                logger.error("Construct update sql error", ex);
            }
        }

        if (setList.length() > 0) {
            setList.delete(0, 1);
        }

        // When no column changes, only the nested statements are returned and no UPDATE is built
        // for this table.
        if (setList.length() <= 0) {
            return sqls;
        }

        if (whereSql != null && whereSql.length() > 0) {
            sql.append("UPDATE ").append(addPrefix()).append(formatTableName(metadata)).append(" SET ").append(setList);
            sql.append(" WHERE ").append(whereSql);
            // One ")" per level closes the EXISTS subqueries opened in whereSql.
            for (int i = 0; i < level; i++) {
                sql.append(")");
            }
        } else {
            sql.append("UPDATE ").append(addPrefix()).append(formatTableName(metadata)).append(" SET ").append(setList);
            // Without conditions, the update covers the whole table, limited to this volume when
            // volumes share a database.
            if (isVolumesInTheSameDatabase() && metadata.isVolumeIdExists()) {
                sql.append(" WHERE ");
                appendVolumeIdField(sql, volumeName, metadata);
            }
        }

        sqls.add(sql);

        return (bConvertCharset) ? KnowledgeUtil.local2DB(sqls) : sqls;
    }

    /**
     * 构造某元模型查询语句字段列表(含加前缀)
     * 
     * @param metadata 元数据
     * @param propertys FetchPropertys
     * @param bConvertCharset
     * @return
     */
    public String constructColumnSql(AbstractMetadata metadata, FetchPropertys propertys, boolean bConvertCharset) {
        if (metadata == null) {
            return "";
        }

        StringBuffer columns = new StringBuffer(" ");

        // No requested properties means every column is selected with "*".
        if (propertys == null || propertys.getPropertys().length == 0) {
            columns.append("*");
        } else {
            List fieldsList = metadata.getAllFields();
            FetchKnowledgeProperty[] propertyobjs = propertys.getPropertys();

            int cCount = 0;
            // Columns follow the order of the requested properties. Names must match exactly, a
            // property with no field adds nothing, and every field with the same property name is
            // listed.
            for (int i = 0; i < propertyobjs.length; i++) {
                String propertyName = propertyobjs[i].getProperty();

                for (int j = 0; j < fieldsList.size(); j++) {
                    DNFieldDef def = (DNFieldDef) fieldsList.get(j);
                    if (def.getPropertyName().equals(propertyName)) {
                        if (cCount > 0) {
                            columns.append(",");
                        }

                        columns.append(formatFieldName(def));
                        cCount++;
                    }
                }
            }
        }

        columns.append(" ");

        return (bConvertCharset) ? KnowledgeUtil.local2DB(columns.toString()) : columns.toString();
    }

    /**
     * 构造过滤条件构造SQL语句
     * 
     * @param metadata 元数据
     * @param conditions Condition[]
     * @return
     */
    public String constructWhereSql(String volumeName, AbstractMetadata metadata, Condition[] conditions,
            boolean bConvertCharset) {

        if (metadata == null) {
            return "";
        }

        String boundSymbol = null;
        String operator = null;
        WhereFieldValue value = null;
        boolean isGroupOperator = false;
        boolean raiseVolumeBefore = false;
        
        StringBuffer whereSql = new StringBuffer();

        // The volume filter is skipped when a condition named "specifyVolume" has the value "true"
        // in any case. Otherwise " AND <table>.VOLUMEID=... AND (" is written, and its parenthesis
        // is closed after the conditions.
        if (isVolumesInTheSameDatabase() && metadata.isVolumeIdExists() && 
        	!CommonFunc.getConditionValue(conditions, "specifyVolume").equalsIgnoreCase("true")) {
            whereSql.append(" ").append("AND").append(" ");
            appendVolumeIdField(whereSql, volumeName, metadata.getTableName(), metadata);
            whereSql.append(" AND (");
            raiseVolumeBefore = true;
        }
        
        StringBuffer sbTemp = new StringBuffer();
        List fieldsList = metadata.getAllFields();
        if (conditions != null && conditions.length > 0) {
            for (int i = 0; i < conditions.length; i++) {
                Condition condition = conditions[i];

                if (condition == null) {
					continue;
				}
                
                // A condition with no property but a bound symbol adds just that symbol, between
                // spaces, to the text.
                if (StringUtils.isBlank(condition.getPropertyName()) && StringUtils.isNotBlank(condition.getBoundSymbol())) {
                    sbTemp.append(" ").append(condition.getBoundSymbol()).append(" ");
                    continue;
                }

                // A missing bound symbol defaults to AND; given symbols are trimmed and
                // upper-cased.
                boundSymbol = (condition.getBoundSymbol() != null && condition.getBoundSymbol().trim().length() > 0) ?
                        condition.getBoundSymbol().trim().toUpperCase() : "AND";

                isGroupOperator = false;
                operator = condition.getOperator();
                if (operator != null) {
                    operator = operator.trim();
                    // After trimming, IN and NOT IN in any case mark a list operator, which
                    // changes how getMatchListValues builds the value.
                    if (operator.equalsIgnoreCase("IN") || operator.equalsIgnoreCase("NOT IN")) {
                        isGroupOperator = (operator.equalsIgnoreCase("IN") || operator.equalsIgnoreCase("NOT IN"));
                    }
                }

                if (fieldsList == null)
					continue;
                
                // Property names match case-insensitively, and the break below stops at the first
                // field that produced a clause.
                for (int j = 0; j < fieldsList.size(); j++) {
                    DNFieldDef def = (DNFieldDef) fieldsList.get(j);
                    if (!def.getPropertyName().equalsIgnoreCase(condition.getPropertyName()))
						continue;

                    // With no operator, equality is built from match; failing that, from matchList
                    // as ORed equalities; with neither, an empty-or-null test is built.
                    if (operator == null || operator.length() <= 0) {
                        if (condition.getMatch() != null) {
                            if (def.getFieldType() == 2) {
                                // Fields named name or alias are compared through the dialect's
                                // upper-case function when it has one; if that function is UPPER,
                                // match abc gives UPPER(name)=UPPER('abc').
                                if (!(def.getFieldName().equalsIgnoreCase("name") || def.getFieldName().equalsIgnoreCase("alias")) ||
                                        StringUtils.isBlank(getUpperCaseFunction())) {
                                    sbTemp.append(" ").append(boundSymbol).append(" ").append(formatFieldName(def))
                                            .append("='").append(replaceSQLSpecicalChar(condition.getMatch())).append("'");
                                } else {
                                    sbTemp.append(" ").append(boundSymbol).append(" ").append(getUpperCaseFunction())
                                            .append("(").append(formatFieldName(def)).append(")").append("=")
                                            .append(getUpperCaseFunction()).append("('")
                                            .append(replaceSQLSpecicalChar(condition.getMatch())).append("')");
                                }
                                
                            } else if (def.getFieldType() == 3) {
                                /* boolean值为true时，字段中值为1 */
                                sbTemp.append(" ").append(boundSymbol).append(" ").append(formatFieldName(def))
                                        .append("=");
                                // The values "true" or "1", in any case, count as true; anything
                                // else counts as false.
                                sbTemp.append(getBooleanFieldStyle(condition.getMatch().equalsIgnoreCase("true") || 
                                        condition.getMatch().equalsIgnoreCase("1")));
                            } else {
                                // Other types are compared to the raw match text, without quotes.
                                sbTemp.append(" ").append(boundSymbol).append(" ").append(formatFieldName(def))
                                        .append("=").append(condition.getMatch());
                            }
                        } else if (condition.getMatchList() != null) {
                            StringBuffer sb = new StringBuffer();
                            for (int k = 0; k < condition.getMatchList().length; k++) {
                                if (def.getFieldType() == 2) {
                                    if (!(def.getFieldName().equalsIgnoreCase("name") || def.getFieldName().equalsIgnoreCase("alias")) ||
                                            StringUtils.isBlank(getUpperCaseFunction())) {
                                        sb.append(" OR ").append(formatFieldName(def)).append("='")
                                                .append(replaceSQLSpecicalChar(condition.getMatchList()[k])).append("'");
                                    } else {
                                        sb.append(" OR ").append(getUpperCaseFunction()).append("(")
                                                .append(formatFieldName(def)).append(")").append("=")
                                                .append(getUpperCaseFunction()).append("('")
                                                .append(replaceSQLSpecicalChar(condition.getMatchList()[k]))
                                                .append("')");
                                    }
                                } else if (def.getFieldType() == 3) {
                                    sb.append(" OR ").append(formatFieldName(def)).append("=");
                                    sb.append(getBooleanFieldStyle(condition.getMatchList()[k].equalsIgnoreCase("true")
                                            || condition.getMatchList()[k].equalsIgnoreCase("1")));
                                } else {
                                    sb.append(" OR ").append(formatFieldName(def)).append("=")
                                            .append(condition.getMatchList()[k]);
                                }
                            }

                            if (sb.length() > 0) {
                                // Removes the first " OR" and wraps the rest. For example,
                                // matchList a,b on field code gives " AND ( code='a' OR code='b')
                                // ".
                                sb.delete(0, 3);
                                sbTemp.append(" ").append(boundSymbol).append(" (").append(sb).append(") ");
                            }
                        } else {
                            // With neither match nor matchList, the condition matches an empty
                            // string or NULL.
                            sbTemp.append(" ").append(boundSymbol).append(" (").append(formatFieldName(def))
                                    .append("='' OR ").append(formatFieldName(def)).append(" iS NULL)");
                        }
                    } else {
                        // A null value adds nothing for this field, and the loop moves to the next
                        // field definition.
                        value = getMatchListValues(condition, def, isGroupOperator);
                        if (value == null) {
							continue;
						}
                        
                        if ((def.getFieldName().equalsIgnoreCase("name") || def.getFieldName().equalsIgnoreCase("alias")) &&
                                !StringUtils.isBlank(getUpperCaseFunction())) {
                            // The upper-case function wraps both sides only when the value object
                            // asks for it; type-2 values are built with that flag set to false.
                            if (value.isNeedFunction()) {
                                sbTemp.append(" ").append(boundSymbol).append(" ")
                                        .append(getUpperCaseFunction()).append("(").append(formatFieldName(def))
                                        .append(")");
                                sbTemp.append(" ").append(operator).append(" ");
                                sbTemp.append(getUpperCaseFunction()).append("(")
                                        .append(value.getValue()).append(")");
                            } else {
                                sbTemp.append(" ").append(boundSymbol).append(" ").append(formatFieldName(def));
                                sbTemp.append(" ").append(operator).append(" ");
                                sbTemp.append(value.getValue());
                            }
                        } else {
                            sbTemp.append(" ").append(boundSymbol).append(" ").append(formatFieldName(def));
                            sbTemp.append(" ").append(operator).append(" ");
                            sbTemp.append(value.getValue());
                        }
                    }
                    break;
                }
            }
        }
        
        // Removes the leading AND/OR of the first condition so the list does not open with a
        // connector.
        removeSymbolPrefix(sbTemp);
        whereSql.append(sbTemp);
        // With the volume filter and one condition name='x', the text is " t.VOLUMEID='7' AND (
        // name='x')". With no conditions, "2>1)" keeps the group balanced and valid.
        if (raiseVolumeBefore) {
			if (sbTemp.length() > 0) {
				whereSql.append(")");
			} else {
				whereSql.append("2>1)");
			}
		}
        // Removes the " AND " written before the volume filter. When there was no volume filter,
        // it acts on the condition text again.
        removeSymbolPrefix(whereSql);
        return (bConvertCharset) ? KnowledgeUtil.local2DB(whereSql.toString()) : whereSql.toString();
    }
    
    private static void removeSymbolPrefix(StringBuffer sb) {
        if (sb == null) {
            return;
        }
        if (sb.length() <= 0) {
            return;
        }
		int index = -1;
        // The check is on the trimmed, upper-cased copy, and the deletion runs up to and including
        // the first match in the buffer.
        String s = sb.toString().trim().toUpperCase();
        if (s.startsWith("AND")) {
            index = sb.indexOf("AND");
            sb.delete(0, index + 3);
        } else if (s.startsWith("OR")) {
            index = sb.indexOf("OR");
            sb.delete(0, index + 2);
        }
    }
    
    
    
    /**
     * 单引号转义为两个单引号
     * @param value
     * @return
     */
    private String replaceSQLSpecicalChar(String value) {
        // Blank or null input is returned as it is, and null stays null.
        if (StringUtils.isBlank(value)) {
            return value;
        }

        // Doubles every single quote, so it's becomes it''s inside a quoted literal.
        return value.replaceAll("'", "''");
    }
    
    /**
     * 适用于字符型字段的值
     * @param operator 操作符 like需要转义下划线, 其他操作符只转义单引号
     * @param value 值
     * @return 'AA' 转义 AA_, AA%
     */
    private String resolveMatchValueByOperator(String operator, String value) {
        // Any operator containing "like", in any case and including NOT LIKE, takes the escaping
        // path; other operators only get quotes doubled and are wrapped in quotes.
        if (!Strings.isNullOrEmpty(operator) &&
                operator.toLowerCase().contains("like")) {
            //需要转义
            return replaceUnderLine(value);
        } else {
        	// A blank value is returned without quotes.
        	if (StringUtils.isBlank(value)) {
				return value;
			}

	        value = replaceSQLSpecicalChar(value);
	        StringBuffer rs = new StringBuffer();
	        rs.append("'").append(value).append("'");
	        
	        return rs.toString();
        }
    }
    
    /**
     * LIKE查询值中的下划线转义
     * @param value
     * @return
     */
    protected String replaceUnderLine(String value) {
    	// Quotes are doubled first, then underscores are escaped, so both rules apply to the same
    	// value.
    	if (StringUtils.isBlank(value)) {
			return value;
		}

        value = replaceSQLSpecicalChar(value);
        StringBuffer rs = new StringBuffer();
        if (value.indexOf("_") >= 0) {//_含有特殊字符，需转义
            // "a_b" becomes 'a\_b' ESCAPE '\', so LIKE treats the underscore as a literal
            // character rather than a one-character wildcard.
            rs.append("'").append(value.replaceAll("_", "\\\\_")).append("'")
            .append(" ESCAPE '\\'");
        } else {
            rs.append("'").append(value).append("'");
        }
        
        return rs.toString();
    }
    
    /**
     * Returns null when the condition cannot produce a value; constructWhereSql then adds no
     * clause for it.
     */
    private WhereFieldValue getMatchListValues(Condition condition, DNFieldDef field, boolean isGroupOpValueType) {
        if (condition == null) {
			return null;
		}

        WhereFieldValue valueObj = new WhereFieldValue();
        StringBuffer sb = new StringBuffer();
        if (isGroupOpValueType) {
            // A list operator needs a non-empty matchList; otherwise null is returned.
            if (condition.getMatchList() == null || condition.getMatchList().length <= 0)
				return null;

            String value = null;
            for (int i = 0; i < condition.getMatchList().length; i++) {
                if (field.getFieldType() == 2) {
                    if (condition.getMatchList()[i] != null) {
                        valueObj.setNeedFunction(false);
						// Type-2 list elements are trimmed, quoted and comma-joined, so IN with
						// a,b gives ('a','b'). Null elements are skipped.
						sb.append("").append(resolveMatchValueByOperator(condition.getOperator(), condition.getMatchList()[i].trim()));
                    	sb.append(",");
                    }
                } else if (field.getFieldType() == 3) {
                    if (condition.getMatchList()[i] != null) {
                        // The first non-null element of a type-3 list evaluates the whole list at
                        // once, and a mixed true/false list returns null, dropping the condition.
                        value = getBooleanMatchListValues(condition);
                        if (value == null)
							return null;

                        valueObj.setValue(sb.append("(").append(value).append(")").toString());
                        return valueObj;
                    }
                } else {
                    // Other types are joined bare, so numbers become for example (1,2,3).
                    if (condition.getMatchList()[i] != null)
						sb.append(condition.getMatchList()[i]).append(",");
                }
            }

            // The trailing comma is removed and parentheses added. When every element was null,
            // the value stays an empty string.
            if (sb.length() > 0) {
                if (sb.charAt(sb.length() - 1) == ',') {
					sb.deleteCharAt(sb.length() - 1);
				}
                sb.insert(0, "(");
                sb.append(")");
            }

            valueObj.setValue(sb.toString());
            return valueObj;
        } else {
            // For a single value, a blank match gives null and the condition is skipped.
            if (condition.getMatch() == null || condition.getMatch().trim().length() <= 0)
				return null;
            
            if (field.getFieldType() == 2) {
                valueObj.setNeedFunction(false);
				// Type 2 is quoted or LIKE-escaped according to the operator.
				valueObj.setValue(sb.append(resolveMatchValueByOperator(condition.getOperator(), condition.getMatch())).toString());
            } else if (field.getFieldType() == 3) {
                // Type 3 turns "true" or "1" into the dialect's true literal, and anything else
                // into false.
                valueObj.setValue(sb.append(getBooleanFieldStyle(
                        condition.getMatch().equalsIgnoreCase("true") || condition.getMatch().equalsIgnoreCase("1")))
                        .toString());
            } else {
                //其他类型不加单引号
                valueObj.setValue(condition.getMatch());
            }

            return valueObj;
        }
    }

    /**
     * BOOLEAN类型数据处理
     * 
     * @param condition Condition
     * @return 全部为真或全部为假时返回对应值，真假混合时返回null
     */
    private String getBooleanMatchListValues(Condition condition) {
        if (condition == null || condition.getMatchList() == null || condition.getMatchList().length <= 0) {
			return null;
		}

        // allFalse actually records whether any value was true. Blank entries are ignored, so a
        // list made only of blanks reports true.
        boolean allTrue = true;
        boolean allFalse = false;
        boolean value = false;
        for (int i = 0; i < condition.getMatchList().length; i++) {
            if (condition.getMatchList()[i] == null || condition.getMatchList()[i].trim().length() <= 0) {
				continue;
			}

            // Example: 1,true gives the true literal; 0,false gives the false literal; 1,0 gives
            // null.
            value = condition.getMatchList()[i].equalsIgnoreCase("true") || condition.getMatchList()[i].equalsIgnoreCase("1");
            allTrue = allTrue && value;
            allFalse = allFalse || value;
        }

        /* 全部值为真 */
        if (allTrue)
			return getBooleanFieldStyle(true);

        /* 没有真值 */
        if (!allFalse)
			return getBooleanFieldStyle(false);

        return null;
    }

    /**
     * 构造排序语句
     * 
     * @param volumeName 知识卷名
     * @param metadata 元数据对象定义
     * @param sorts sorts
     * @param bConvertCharset 是否转中文编码
     * @return String
     */
    public String constructOrderBySql(String volumeName, AbstractMetadata metadata, Sort[] sorts, boolean bConvertCharset) {
        // Null sorts yield an empty string, so no ORDER BY is added.
        if (metadata == null || sorts == null) {
			return "";
		}

        StringBuffer sortSql = new StringBuffer();
        DNFieldDef field = null;
        for (int i = 0; i < sorts.length; i++) {
            Sort sort = sorts[i];
            if (sort == null)
				continue;
            
            // A sort property with no field definition is written verbatim as the column.
            field = KnowledgeUtil.getFieldDefByPropertyName(metadata, sort.getPropertyName());
            
            if (field == null) {
                // Sort type 1 gives ASC; every other value gives DESC.
                sortSql.append(", ").append(sort.getPropertyName())
                        .append((sort.getSortType() == 1) ? " ASC" : " DESC");
            } else {
                sortSql.append(", ").append(formatFieldName(field))
                        .append((sort.getSortType() == 1) ? " ASC" : " DESC");
            }
        }

        if (sortSql.length() > 0) {
			// Removes the first comma but keeps the space; name ascending then time descending
			// gives " name ASC, time DESC".
			sortSql.delete(0, 1);
		}

        return (bConvertCharset) ? KnowledgeUtil.local2DB(sortSql.toString()) : sortSql.toString();
    }

    /**
     * 构造表数据条数查询语句
     * sql select count(fieldName) as totalCount from tableName where...
     * fieldName为条件的名称
     * metadata为查询表的元数据对象
     * conditions为具体的条件
     * isConvertCharset
     */
    public String constructCountSql(String volumeName, AbstractMetadata metadata, Condition[] conditions, boolean isConvertCharset) {
    	DNFieldDef fieldDef = null;
    	// 获取条件中的指定的字段名
    	String fieldName = CommonFunc.getConditionValue(conditions, "fieldName");
    	// A "fieldName" condition picks the counted column by field name. If it is blank or
    	// unknown, the single primary key is used, and otherwise count(*).
    	StringBuffer sql = new StringBuffer("select ");
    	// 拼装必须的从句
    	if ( StringUtils.isBlank(fieldName) || (fieldDef = metadata.getFieldDefByFieldName(fieldName))==null) {
    		// 如果条件中没有指定字段或者其名称错误则从元数据定义中获取主键字段作为筛选字段
			List list = metadata.getPrimaryFields();
	    	// With a composite key, or no key, fieldDef stays null, which leads to count(*).
	    	if(list != null && list.size() == 1) {// 只能是单主键才加入字段名
	    		fieldDef = (DNFieldDef) list.get(0);
	    	}
    	}
    	if ( fieldDef != null ) {
    		sql.append(" count(").append(formatFieldName(fieldDef)).append(") ");
    	} else {
    		sql.append(" count(*) ");
    	}
    	sql.append(" as totalCount ");
		// The "fieldName" pseudo-condition is removed before the WHERE is built, so it never
		// becomes a column filter.
		sql.append(" from ").append(addPrefix()).append(formatTableName(metadata));
		
		// 拼装where条件
		String sWhereSql = constructWhereSql(volumeName, metadata, 
				CommonFunc.removeConditions(conditions, "fieldName"),  
				false);
    	if(!StringUtils.isBlank(sWhereSql)) {
    		sql.append(" where ").append(sWhereSql);
    	}
    	
    	return isConvertCharset ? KnowledgeUtil.local2DB(sql.toString()) : sql.toString();
    }
    
    /**
     * 根据相关键值更新对象参数值
     */
    public String getUpdateObjectParams(String volumeName, AbstractMetadata metadata, String value, int parentClass, String parentId,
            String name, boolean isConvertCharset) {
        StringBuffer result = new StringBuffer();

        result.append("UPDATE ").append(addPrefix()).append(formatTableName(metadata)).append(" SET ");
        // Sets the value column for the parameter row found by parentClass, parentId and name;
        // parentId and name have their quotes doubled.
        result.append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "value"))).append("='").append(value)
                .append("' WHERE ");
        result.append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "parentClass"))).append("=")
                .append(parentClass).append(" AND ");
        result.append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "parentId"))).append("='")
                .append(replaceSQLSpecicalChar(parentId)).append("' AND ");
        result.append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "name"))).append("='").append(replaceSQLSpecicalChar(name))
                .append("'");

        // The volume filter is added only when volumes share a database and the metadata has a
        // volume-id field.
        if (isVolumesInTheSameDatabase() && metadata.isVolumeIdExists()) {
            result.append(" AND ");
            appendVolumeIdField(result, volumeName, metadata);
        }
        
        return (isConvertCharset) ? KnowledgeUtil.local2DB(result.toString()) : result.toString();
    }

    /**
     * 根据相关键值回填对象参数列表
     */
    public String getFillObjectParams(String volumeName, AbstractMetadata metadata, int parentClass, String parentId,
            boolean isConvertCharset) {
        StringBuffer result = new StringBuffer();

        // Reads id, name and value of every parameter row belonging to one parent, found by its
        // class code and id.
        result.append("SELECT ").append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "id"))).append(", ").append(
                formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "name")));
        result.append(", ").append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "value"))).append(" FROM ")
                .append(addPrefix()).append(formatTableName(metadata));
        result.append(" WHERE ").append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "parentClass"))).append("=")
                .append(parentClass);
        result.append(" AND ").append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "parentId"))).append("='")
                .append(parentId).append("'");

        if (isVolumesInTheSameDatabase() && metadata.isVolumeIdExists()) {
            result.append(" AND ");
            appendVolumeIdField(result, volumeName, metadata);
        }
        
        return (isConvertCharset) ? KnowledgeUtil.local2DB(result.toString()) : result.toString();
    }

    
    /**
     * 批量操作时，把根据条件筛选出来的记录，转化成ID的sql语句
     * 
     * @param volumeName String 卷名
     * @param tableName String 表名称
     * @param meta AbstractMetadata 元数据
     * @param cons Condition[] 条件
     * @param isConvertCharset boolean 是否转码
     * @return String
     */
    public String selectIdFromCondition(String volumeName, String tableName, AbstractMetadata meta, Condition[] cons,
            boolean isConvertCharset) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ")
                .append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(meta, "id"))).append(" FROM ")
                .append(this.addPrefix());
        sql.append(formatTableName(meta));
        // The volume filter is added directly only when the condition text came back empty, since
        // constructWhereSql otherwise already includes it.
        String whereSql = constructWhereSql(volumeName, meta, cons, false);
        if (whereSql.length() > 0) {
            sql.append(" WHERE ").append(whereSql);
        } else if (isVolumesInTheSameDatabase() && meta.isVolumeIdExists()) {
            sql.append(" WHERE ");
            appendVolumeIdField(sql, volumeName, meta);
        }
        
        return (isConvertCharset) ? KnowledgeUtil.local2DB(sql.toString()) : sql.toString();
    }

    public List constructCreateIndexSql(AbstractMetadata metadata, boolean isConvertCharset) {
        ArrayList sqls = new ArrayList();

        // Metadata with no index list yields an empty list.
        if (metadata == null || metadata.getIndexDefs() == null)
			return sqls; 

        List indexdefs = metadata.getIndexDefs();
        String tableName = formatTableName(metadata);

        StringBuffer fieldDefines;
        // Each index definition becomes one CREATE INDEX statement over its fields in their listed
        // order. Indexes without a field list are skipped.
        for (Object indexobj : indexdefs) {
            DNIndexDef index = (DNIndexDef) indexobj;
            fieldDefines = new StringBuffer();

            if (index.getIndexFields() == null)
				continue;

            for (Object obj : index.getIndexFields()) {
                DNFieldDef def = (DNFieldDef) obj;
                fieldDefines.append(",").append(formatFieldName(def));
            }

            if (fieldDefines.length() > 0) {
                fieldDefines.delete(0, 1);
            }

            StringBuffer sql = new StringBuffer();
            // The dialect prefix is applied to both the index name and the table name.
            sql.append("CREATE INDEX ").append(this.addPrefix()).append(index.getName())
                    .append(" ON ").append(this.addPrefix());
            sql.append(tableName).append("(");
            sql.append(fieldDefines.toString()).append(")");

            sqls.add(sql.toString());
        }

        return sqls;
    }
    
	/**
	 * 获取表所有字段列表
	 * @param poolname 连接池名称
	 * @param owner 所属数据库名称
	 * @param tableName 表名称
	 * @return
	 */
	public List<String> hasColumn(String poolname, String owner, String tableName) {
		List<String> tableColumn = new ArrayList<String>();
		try{
			DNDataset ds = null;
			try {
				// Opens SELECT * on the table only to read column names from the result metadata.
				// The dataset is closed in the finally block.
				Connector connector = DBConnPoolManager.getInstance().getConnection(poolname);
				ds = DBConnPoolManager.getInstance().getDataset(connector);
				String sql = new StringBuilder("SELECT * FROM ").append(this.addPrefix()).append(tableName).toString();
				ds.open(KnowledgeUtil.local2DB(sql));
				FieldInfo[] fields = ds.getFieldInfos();
				for (FieldInfo field : fields) {
					tableColumn.add(field.getFieldName());
				}
			} finally {
				if (ds != null) {
					ds.close();
				}
			}
		}catch(SQLException e){
		}
		return tableColumn;
	}
	
	public String getDefualt(String poolName, String owner, String tableName,String colmnName) throws SQLException{
		// The base reports no default value.
		return null;
	}
	
	/**
	 * 获取字段创建SQL样式
	 * @param fieldDef  字段描述对象
	 * @param dbType DB类型
	 * @return
	 */
	public String getFieldDDLStyle(DNFieldDef fieldDef, String dbType) {
		// Key columns get " not null" whatever their default. Other columns get " default <value>"
		// when getDefaultValue gives non-blank text, otherwise " null".
		boolean isPrimaryKey = fieldDef.isPrimaryField();
		String defaultValue = getDefaultValue(fieldDef.getFieldType(),fieldDef.getDefaultValue());
		// The name is quoted through format, using the dialect keyword list and the space rule,
		// not the definition's keyword flag. A status column of type 1 with default 0 gives
		// "status <dbType> default 0".
		return new StringBuilder(String.valueOf(format(fieldDef.getFieldName())))
				.append(" ").append(dbType)
				.append(isPrimaryKey ? " not null" : (StringUtils.isBlank(defaultValue) ? " null" : 
					new StringBuilder(" default ").append(defaultValue).toString()))
				.toString();
	}
	
	/**
	 *拼装修改表字段语句
	 * @param fieldDef
	 * @param tableName
	 * @return
	 */
	public  String getModifySql(DNFieldDef fieldDef, String tableName){
		String dbType = changeToDBType(fieldDef.getFieldType(), fieldDef.getLength());
		// Builds "alter table <prefix><table> modify <column DDL>"; the table name is quoted
		// through format.
		return new StringBuilder("alter table ").append(this.addPrefix())
				.append(this.format(tableName)).append(" modify ").append(
						this.getFieldDDLStyle(fieldDef, dbType)).toString();
	}
}
