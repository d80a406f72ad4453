/*
 * A table selector for trees: it queries through a TreeScheme reduced to the tree columns, and
 * copies the fake-delete settings from the source scheme when that scheme is a CreaterDataXml.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.tree.DbTreeDefinition;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.creater.metadata.ITableScheme;

public class TreeSelector extends TableSelector {
    public TreeSelector(ITableScheme scheme, DbTreeDefinition treeDef, IDbDataSource dbData) {
        super(new TreeScheme(scheme, treeDef), dbData);
        setFakeDelete(this, scheme);
    }

    /**
     * For any other scheme type, the selector's fake-delete setting is left untouched.
     */
    public static void setFakeDelete(TableSelector tableSelector, ITableScheme scheme) {
        if (scheme instanceof CreaterDataXml)
            tableSelector.setFakeDelete(((CreaterDataXml) scheme).getFakeDeleteInfo());
    }
}
