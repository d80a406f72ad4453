/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.sqlparser.operation;

/** The table a query reads and the table columns behind the fields asked for. */
public class WriteInfo {

    private final String tableName;
    private String[] fields;

    public WriteInfo(String tableName, String[] fields) {
        this.tableName = tableName;
        this.fields = fields;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }
}
