/*
 * Holds the description of one table: its schema, name, type and remark, its fields and the key
 * relations between them. Plain setters and getters store and return the given strings and arrays
 * as they are.
 */
package com.valrerio.db;

import java.io.Serializable;

/**
 * 表的描述类，包括表自身的信息以及包含的字段和字段间关系信息等。
 */
public class TableInfo implements Cloneable, Serializable{
    private String schema;
    /** 表的名称 */
    private String name;
    /** 表的类型：table、view、procedure等 */
    private String type;
    /** 表的字段信息(包含了发布的字段信息)*/
    private FieldInfo[] fields;
    /** 表字段之间的外键等关系信息*/
    private KeyRefInfo[] keys;
    /** 表的描述 */
    private String remark;
    
    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
 
    public void setFields(FieldInfo[] fields) {
        this.fields = fields;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setKeys(KeyRefInfo[] keys) {
        this.keys = keys;
    }
    
    public void setSchema(String schema) {
        this.schema = schema;
    }    

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public FieldInfo[] getFields() {
        return fields;
    }

    public String getRemark() {
        return remark;
    }

    public KeyRefInfo[] getKeys() {
        return keys;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Builds a new instance rather than calling super.clone and copies the four string properties.
     * The copy gets empty fields and keys arrays instead of the source's, so callers must set
     * those again.
     */
    public Object clone() {
        TableInfo t = new TableInfo();
        t.schema = this.schema;
        t.name = this.name;
        t.remark = this.remark;
        t.type = this.type;
        t.fields = new FieldInfo[0];
        t.keys = new KeyRefInfo[0];
        return t;
    }
}
