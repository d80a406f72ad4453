/*
 * Builds the column schema of a table from JDBC result-set metadata, one field item per column.
 * Key columns are marked either from a comma-separated list or from the database's primary-key
 * metadata. Both constructors reduce their key source to a list of names and hand it to
 * initialize, which sorts it once so each field item can check membership by binary search. Fields
 * are stored in a registration-name list and found by nickname.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.IterableUtil;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.google.common.base.Splitter;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InternalTableScheme implements ITableScheme {
    @SimpleAttribute
    private String tableName;
    @ObjectElement(isMultiple = true, namespaceType = NamespaceType.DataNew, objectType = InternalFieldConfigItem.class, collectionType = RegNameList.class, localName = "Field")
    private RegNameList<InternalFieldConfigItem> fieldInfos;

    public InternalTableScheme(String tableName, String keyFields, ResultSetMetaData metaData) {
        // Whitespace around names is trimmed and empty pieces are dropped, so " id, , code "
        // yields [id, code].
        Splitter splitter = Splitter.on(',').trimResults().omitEmptyStrings();
        List<String> keyFieldList = splitter.splitToList(keyFields);
        initialize(metaData, tableName, keyFieldList);
    }

    public InternalTableScheme(String tableName, DatabaseMetaData dbMeta, ResultSetMetaData metaData) {
        List<String> keyFieldList = new ArrayList<String>();
        try {
            // Null catalog and schema leave those out of the primary-key search; the table name is
            // passed exactly as given.
            ResultSet resultSet = dbMeta.getPrimaryKeys(null, null, tableName);
            try {
                while (resultSet.next()) {
                    keyFieldList.add(resultSet.getString("COLUMN_NAME"));
                }
            } finally {
                resultSet.close();
            }
        } catch (SQLException e) {
            // Metadata failures surface as the unchecked DataNewException with no source object.
            throw new DataNewException(e.getMessage(), e, null);
        }
        initialize(metaData, tableName, keyFieldList);
    }

    @Override
    public IFieldInfo getItem(String nickName) {
        return (IFieldInfo) fieldInfos.getItem(nickName);
    }

    @Override
    public Iterable<IFieldInfo> getFields() {
        return IterableUtil.convert(this.fieldInfos);
    }

    @Override
    public String getTableName() {
        return this.tableName;
    }

    // region private
    private void initialize(ResultSetMetaData metaData, String tableName, List<String> keyFieldList) {
        this.tableName = tableName;
        String[] keyFieldArray = new String[keyFieldList.size()];
        keyFieldList.toArray(keyFieldArray);
        // Sorting is required by the binary search each field item does when more than one key is
        // present.
        Arrays.sort(keyFieldArray);
        final int count;
        this.fieldInfos = new RegNameList<InternalFieldConfigItem>();
        try {
            count = metaData.getColumnCount();
            // JDBC column indexes start at 1, hence the inclusive upper bound.
            for (int i = 1; i <= count; i++) {
                InternalFieldConfigItem field = new InternalFieldConfigItem(metaData, i, keyFieldArray);
                fieldInfos.add(field);
            }
        } catch (SQLException e) {
            throw new DataNewException(e.getMessage(), e, this);
        }
    }

    // endregion
}
