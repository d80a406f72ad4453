/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common;

/** Receives each evaluated property expression: the property's name and its value. */
public interface ParamsCallback {

    Object callback(Object key, Object value);
}
