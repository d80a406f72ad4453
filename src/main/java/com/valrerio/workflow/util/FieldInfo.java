/*
 * Column name, upper-cased when constructed, with its java.sql.Types code; a null name throws
 * NullPointerException.
 */
package com.valrerio.workflow.util;

public class FieldInfo {

    private String fieldName;

    private int type;

    public FieldInfo(String fieldName, int type) {
        super();
        this.fieldName = fieldName.toUpperCase();

        this.type = type;
    }

    public final String getFieldName() {
        return fieldName;
    }

    public final int getType() {
        return type;
    }

}
