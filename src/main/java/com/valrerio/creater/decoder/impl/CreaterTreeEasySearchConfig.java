/*
 * Tree EasySearch configuration that keeps its DataXml schema as plain text in the dataXml
 * attribute. The text is turned into a CreaterDataXml only when createSchema is called. The
 * leaf-only flag comes from the tree base class.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.decoder.annotation.EasySearchConfig;

@EasySearchConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-05-03", author = "devA", description = "支持Tk5的DataXml的TreeEasySearch配置")
public class CreaterTreeEasySearchConfig extends BaseTreeEasySearchConfig {
    public static final String BASE_CLASS = "CreaterTreeEasySearch";
    @SimpleAttribute
    private String dataXml;

    public CreaterTreeEasySearchConfig() {
    }

    /**
     * Passes the stored attribute text to CreaterDataXml.create on each call rather than keeping a
     * parsed result.
     */
    public CreaterDataXml createSchema() {
        return CreaterDataXml.create(this.dataXml);
    }

    public String getBaseClass() {
        return BASE_CLASS;
    }
}
