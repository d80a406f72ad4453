/*
 * Describes one column of a query result, read from JDBC result-set metadata at a 1-based column
 * index. The column name becomes both the field name and the display name, and a nickname is
 * derived from it. The SQL type is mapped to a DbDataType, and the auto-increment and key flags
 * are recorded. The nickname doubles as the registration name, so lists keyed by registration name
 * find fields by nickname.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.sys.StringUtil;
import com.google.common.base.Objects;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;

public class InternalFieldConfigItem implements IFieldInfo,IRegName {
    @SimpleAttribute
    private boolean isKey;
    @SimpleAttribute
    private DbDataType dataType;
    @SimpleElement(namespaceType = NamespaceType.DataNew)
    private String fieldName;
    @SimpleElement(namespaceType = NamespaceType.DataNew)
    private String displayName;
    @SimpleElement(namespaceType = NamespaceType.DataNew)
    private String nickName;
    @SimpleAttribute
    private boolean isAutoInc;

    /**
     * sortedKeyFields must be sorted ascending because more than one key is matched by binary
     * search. Matching is case-sensitive, and an empty array makes every column a non-key.
     */
    public InternalFieldConfigItem(ResultSetMetaData metaData, int index, String[] sortedKeyFields) throws java.sql.SQLException {
        this.fieldName = this.displayName = metaData.getColumnName(index);
        this.nickName = StringUtil.getNickName(fieldName);
        this.dataType = MetaDataUtil.convertToDbDataType(metaData.getColumnType(index));
        this.isAutoInc = metaData.isAutoIncrement(index);
        // A single key is compared directly with a null-tolerant equality check, so no sort order
        // is needed.
        if (sortedKeyFields.length == 1) {
            this.isKey = Objects.equal(fieldName, sortedKeyFields[0]);
        } else {
            this.isKey = Arrays.binarySearch(sortedKeyFields, fieldName) >= 0;
        }
    }

    @Override
    public String getRegName() {
        return this.nickName;
    }

    @Override
    public DbDataType getDataType() {
        return this.dataType;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getFieldName() {
        return this.fieldName;
    }

    @Override
    public boolean isAutoInc() {
        return this.isAutoInc;
    }

    @Override
    public boolean isKey() {
        return this.isKey;
    }

    @Override
    public String getNickName() {
        return this.nickName;
    }
}
