/*
 * Statement parameter for binary large objects. It reads an output value as a whole byte array and
 * binds an input value as a length-limited binary stream.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.DbDataParameter;
import com.valrerio.creater.metadata.DbDataType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>标题: BlobDataParameter</p>
 * <p>描述: 二进制参数
 *
 */
public class BlobDataParameter extends DbDataParameter
{

    public BlobDataParameter()
    {
	super();
    }

    @Override
    public DbDataType getDataType()
    {
	return DbDataType.Blob;
    }

    @Override
    protected Object getValue(CallableStatement insertStmt, int parameterIndex) throws SQLException
    {
	// A null `Blob` means SQL NULL and is mapped to `DbNull.value`. Otherwise all bytes are read
	// from position 1 (blob positions start at 1), with the length narrowed to int.
	Blob blob = insertStmt.getBlob(parameterIndex);
	if (blob == null)
	    return DbNull.value;
	return blob.getBytes(1, (int)blob.length());
    }

    @Override
    protected void setValue(PreparedStatement prep, int parameterIndex, Object value)
	    throws SQLException
    {
	// The value must be a non-null `byte[]`. The stream length passed equals the array length, so
	// exactly the array's bytes are sent.
	byte[] sourceValue = (byte[])value;
	InputStream input = new ByteArrayInputStream(sourceValue);
	prep.setBinaryStream(parameterIndex, input, sourceValue.length);
    }
}
