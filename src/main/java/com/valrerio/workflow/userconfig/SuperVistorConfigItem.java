package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * Table, id field and year field settings, read as plain attributes.
 */
final class SuperVistorConfigItem {

    /**
     * Name of the database table that holds these rows.
     */
    @SimpleAttribute
    private String tableName;

    /**
     * Column holding the user id.
     */
    @SimpleAttribute
    private String idFieldName;

    /**
     * Column holding the year.
     */
    @SimpleAttribute
    private String yearFieldName;

    public SuperVistorConfigItem() {
    }

    /**
     * Set database table information
     */
    protected final void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Set the name of the user ID field
     */
    protected final void setIdFieldName(String idFieldName) {
        this.idFieldName = idFieldName;
    }

    /**
     * Setting the field name for the year
     */
    protected final void setYearFieldName(String yearFieldName) {
        this.yearFieldName = yearFieldName;
    }

    /**
     * Database table information
     */
    public final String getTableName() {
        return this.tableName;
    }

    /**
     * The name of the ID field
     */
    public final String getIdFieldName() {
        return this.idFieldName;
    }

    /**
     * The field name for the year
     */
    public final String getYearFieldName() {
        return this.yearFieldName;
    }
}
