/*
 * Decimal statement parameter. setValue converts the value with Convert.toDecimal before
 * setBigDecimal, and getValue reads an output value back with getBigDecimal.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.data.DbDataParameter;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DecimalDataParameter extends DbDataParameter {
    @Override
    public DbDataType getDataType() {
        return DbDataType.Decimal;
    }

    @Override
    protected void setValue(PreparedStatement stmt, int index, Object value) throws SQLException {
        stmt.setBigDecimal(index, Convert.toDecimal(value));
    }

    @Override
    protected Object getValue(CallableStatement stmt, int index) throws SQLException {
        Object result = stmt.getBigDecimal(index);
        // wasNull is checked after the read, and a SQL NULL maps to DbNull.value.
        return stmt.wasNull() ? DbNull.value : result;
    }
}
