/*
 * Easy-search configuration whose schema XML is read from the database. createSchema looks up the
 * row named by the required key in the schemaContext database context, which defaults to "Schema",
 * and parses it without a table name.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.decoder.annotation.EasySearchConfig;
import com.valrerio.creater.decoder.impl.BaseEasySearchConfig;

@EasySearchConfig(namespaceType = NamespaceType.DataNew)
public class CreaterDbEasySearchConfig extends BaseEasySearchConfig {

    @SimpleAttribute(defaultValue = "Schema")
    private String schemaContext;

    @SimpleAttribute(required = true)
    private String key;

    @Override
    public CreaterDataXml createSchema() {
        // Passing null as the table name makes MetaDbUtil use the single-argument
        // CreaterDataXml.create.
        return MetaDbUtil.createSchema(schemaContext, key, null);
    }

    @Override
    public String getBaseClass() {
        // Base class name this config reports through getBaseClass.
        return "CreaterEasySearch";
    }

}
