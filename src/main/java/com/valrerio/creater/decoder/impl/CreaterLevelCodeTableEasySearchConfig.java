/*
 * Concrete level-mode code-table EasySearch configuration for the DataNew namespace. It inherits
 * the Level list and tree definition and adds only getBaseClass, which returns
 * CreaterLevelCodeTableEasySearch.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectContext;
import com.valrerio.creater.decoder.annotation.EasySearchConfig;

@EasySearchConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-05-02", author = "devA", description = "Tk5以Level模式的树形标准代码表的EasySearch配置")
@ObjectContext
public class CreaterLevelCodeTableEasySearchConfig extends BaseLevelCodeTableEasySearchConfig {
    public static final String BASE_CLASS = "CreaterLevelCodeTableEasySearch";

    public CreaterLevelCodeTableEasySearchConfig() {
    }

    public String getBaseClass() {
        return BASE_CLASS;
    }
}
