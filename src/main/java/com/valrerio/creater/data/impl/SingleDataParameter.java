/*
 * Binds and reads single-precision float parameters. Values are converted with Convert.toFloat
 * when set, and output values read back become DbNull when the database reports SQL NULL.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.data.DbDataParameter;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SingleDataParameter extends DbDataParameter {

    @Override
    public DbDataType getDataType() {
        return DbDataType.Single;
    }

    @Override
    protected void setValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        stmt.setFloat(index, Convert.toFloat(value));
    }

    @Override
    protected Object getValue(CallableStatement stmt, int index) throws SQLException {
        float result = stmt.getFloat(index);
        // getFloat returns 0 for SQL NULL, so wasNull separates a real zero from no value.
        return stmt.wasNull() ? DbNull.value : result;
    }
}
