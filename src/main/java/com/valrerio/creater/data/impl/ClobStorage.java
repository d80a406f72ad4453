/*
 * String column storage whose values arrive as CLOBs. It reads each CLOB fully into a string and
 * maps SQL NULL to `DbNull.value`, and keeps the rest of its behaviour from `StringStorage`.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>标题: ClobStorage</p>
 * <p>描述: Clob
 *
 */
class ClobStorage extends StringStorage
{

    @Override
    public Object getResultSet(ResultSet reader, int index) throws SQLException
    {
	Clob clob = reader.getClob(index);
	if ( clob == null )
	    return DbNull.value;
	// CLOB positions start at 1. The whole length is read, narrowed to int, so the full text
	// becomes one string.
	return clob.getSubString(1, (int)clob.length());
    }

    @Override
    public Object getResultSet(ResultSet reader, String name) throws SQLException
    {
	Clob clob = reader.getClob(name);
	// The name-based read checks `wasNull` as well as a null `Clob`. Either one yields
	// `DbNull.value`.
	if ( reader.wasNull() )
	    return DbNull.value;
	if ( clob == null )
	    return DbNull.value;
	return clob.getSubString(1, (int)clob.length());
    }

}
