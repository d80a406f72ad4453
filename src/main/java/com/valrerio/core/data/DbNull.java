/*
 * Single shared object that the row readers return for an SQL NULL, instead of Java null.
 */
package com.valrerio.core.data;

/**
 * 描述: 空值
 */
public final class DbNull {

    public static final DbNull value = new DbNull();

    /*
     * 空对象
     */
    private DbNull() {

    }

    @Override
    public String toString() {
        return "";
    }
}
