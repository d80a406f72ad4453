/*
 * Narrows a table scheme to the columns a tree needs: the id (as key), name, parent id, leaf and
 * layer fields named by a DbTreeDefinition. It also adds the fake-delete field when the source
 * scheme is a CreaterDataXml that defines one. Field lookups by nick name and the table name are
 * then served from this reduced list.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.tree.DbTreeDefinition;
import com.valrerio.creater.metadata.FieldItem;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.KeyFieldItem;

public class TreeScheme implements ITableScheme {
    private final RegNameList<FieldItem> fields = new RegNameList<>();
    private String tableName;

    public TreeScheme(ITableScheme scheme, DbTreeDefinition treeDef) {
        this.tableName = scheme.getTableName();
        // The id field is added first and wrapped as a KeyFieldItem, which makes it the key of
        // this scheme.
        this.fields.add(new KeyFieldItem(scheme.getItem(treeDef.getIdField())));
        this.fields.add(new FieldItem(scheme.getItem(treeDef.getNameField())));
        this.fields.add(new FieldItem(scheme.getItem(treeDef.getParentIdField())));
        this.fields.add(new FieldItem(scheme.getItem(treeDef.getLeafField())));
        this.fields.add(new FieldItem(scheme.getItem(treeDef.getLayerField())));
        addFakeField(this.fields, scheme);
    }

    @Override
    public IFieldInfo getItem(String nickName) {
        return this.fields.getItem(nickName);
    }

    public Iterable<IFieldInfo> getFields() {
        // The raw Iterable lets the FieldItem list be returned as Iterable<IFieldInfo> without
        // building a copy.
        Iterable it = this.fields;
        return it;
    }

    @Override
    public String getTableName() {
        return this.tableName;
    }

    /**
     * Adds nothing for schemes other than CreaterDataXml, or when no fake-delete info is
     * configured.
     */
    public static void addFakeField(RegNameList<FieldItem> fields, ITableScheme scheme) {
        if (scheme instanceof CreaterDataXml) {
            CreaterDataXml dataXml = (CreaterDataXml) scheme;
            if (dataXml.getFakeDeleteInfo() != null)
                fields.add(new FieldItem(scheme.getItem(dataXml.getFakeDeleteInfo().getFieldName())));
        }
    }
}
