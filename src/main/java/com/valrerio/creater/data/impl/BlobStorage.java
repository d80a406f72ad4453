/*
 * Reads blob columns as byte arrays. Both getResultSet overloads share read, and a SQL NULL blob
 * becomes DbNull.value.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Blob column: the whole blob is read into a byte array.
 */
class BlobStorage extends ByteArrayStorage
{
    private static Object read(Blob blob) throws SQLException
    {
	if (blob == null)
	    return DbNull.value;
	// JDBC blob positions start at 1. The length is cast to int, so the whole blob is fetched as
	// one array.
	return blob.getBytes(1, (int)blob.length());
    }

    @Override
    public Object getResultSet(ResultSet reader, int index) throws SQLException
    {
	return read(reader.getBlob(index));
    }

    @Override
    public Object getResultSet(ResultSet reader, String name) throws SQLException
    {
	return read(reader.getBlob(name));
    }
}
