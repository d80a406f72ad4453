/*
 * Holds a SQL text together with its parameter list for handing to the data layer. The no-argument
 * form starts with empty SQL and an empty list, which callers fill through the public fields or
 * the returned list.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.creater.data.DbDataParameter;
import com.valrerio.creater.data.DbParameterList;
import com.valrerio.creater.data.IParamBuilder;

import java.util.Arrays;

public class InternalParamBuilder implements IParamBuilder {

    public InternalParamBuilder() {
        this.sql = "";
        this.parameters = new DbParameterList();
    }

    public InternalParamBuilder(String sql, DbDataParameter... parameters)
    {
        this.sql = sql;
        this.parameters = new DbParameterList();
        this.parameters.addRange(Arrays.asList(parameters));
    }

    public String sql;

    @Override
    public final String getSql() {
        return this.sql;
    }

    public final void setSql(String sql) {
        this.sql = sql;
    }

    public DbParameterList parameters;

    @Override
    public final DbParameterList getParameters() {
        return this.parameters;
    }

    @Override
    public final String toString() {
        // Null or empty SQL falls back to the default Object description, since there is no text
        // to show.
        return this.sql != null && this.sql.length() != 0
                ? String.format("Sql为%s的IParamBuilder", this.sql)
                : super.toString();
    }
}
