/*
 * Caches the FieldProp entries of one table key; getFieldProp finds an entry by case-insensitive
 * field name, or creates one, flagged by whether the name is in the keyword array, and stores it
 * for later lookups.
 */
package com.valrerio.knowledge.sql;

import java.util.ArrayList;
import java.util.List;

public class TableProp {
    private String key;
    private List fieldProps = null;

    public TableProp(String key) {
        this.key = key;
        fieldProps = new ArrayList();
    }

    public String getKey() {
        return key;
    }

    public FieldProp getFieldProp(String fieldName, String[] keywords) {
        FieldProp fp = null;
        for (int i = 0; i < fieldProps.size(); i++) {
            fp = (FieldProp) fieldProps.get(i);
            if (fp != null && fp.getFieldName() != null && fp.getFieldName().equalsIgnoreCase(fieldName)) {
                return fp;
            }
        }
        fp = new FieldProp(fieldName, KnowledgeUtil.isInArray(fieldName,keywords));
        fieldProps.add(fp);
        return fp;
    }
}
