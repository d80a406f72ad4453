/*
 * Binds int values to statement parameters and reads them back from callable statements, reporting
 * DbDataType.Int; Convert.toInt32 turns the incoming object into an int.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.data.DbDataParameter;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Int32DataParameter extends DbDataParameter {
    @Override
    public DbDataType getDataType() {
        return DbDataType.Int;
    }

    @Override
    protected void setValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        stmt.setInt(index, Convert.toInt32(value));
    }

    @Override
    protected Object getValue(CallableStatement stmt, int index) throws SQLException {
        // getInt returns 0 for SQL NULL; the wasNull check right after it maps NULL to
        // DbNull.value and boxes real values as Integer.
        Object result = stmt.getInt(index);
        return stmt.wasNull() ? DbNull.value : result;
    }
}
