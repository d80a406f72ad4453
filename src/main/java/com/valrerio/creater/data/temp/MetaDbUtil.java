/*
 * Loads schema XML stored in the database and parses it into a CreaterDataXml. getSchema runs the
 * query and createSchema turns the text into a schema, so every call makes one database lookup.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.DbUtil;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.metadata.FieldItem;
import com.google.common.base.Charsets;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class MetaDbUtil {

    public static String getSchema(String context, String key) {
        // The context is looked up by name; the assertion reports "context不存在" when no context has
        // that name, before any query is built.
        DbContext dc = DbContextUtil.createDbContext(context);
        DataNewDebug.assertNotNull(dc, "context不存在", null);
        FieldItem fi = new FieldItem("SC_NAME");
        // Builds an equality condition on the SC_NAME column with the given key, passed with the
        // query so the scalar result is the stored SC_SCHEMA text for that name.
        IParamBuilder pb = ParamBuilder.createEqualSql(dc, fi, key);
        String sql = "SELECT SC_SCHEMA FROM DN_SCHEMA";
        return DbUtil.executeScalar(sql, dc, pb).toString();
    }

    public static CreaterDataXml createSchema(String context, String key, String tableName) {
        String xml = getSchema(context, key);
        // The XML string is encoded as UTF-8 bytes, so the parser reads it from memory in that
        // encoding.
        InputStream inputStream = new ByteArrayInputStream(xml.getBytes(Charsets.UTF_8));
        CreaterDataXml schema;
        // A null or empty tableName loads the schema as a whole; any other value is passed on so
        // that table is chosen.
        if (Strings.isNullOrEmpty(tableName))
            schema = CreaterDataXml.create(inputStream);
        else
            schema = CreaterDataXml.create(inputStream, tableName);
        return schema;
    }
}
