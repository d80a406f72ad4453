/*
 * Concrete level-mode code-table EasySearch configuration for the DataNew namespace. It inherits
 * the Level list and tree definition from its base and only supplies the base class name through
 * getBaseClass.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectContext;
import com.valrerio.creater.decoder.annotation.EasySearchConfig;

@EasySearchConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-05-02", author = "devA", description = "Tk5以Level0模式的树形标准代码表的EasySearch配置")
@ObjectContext
public class CreaterLevel0CodeTableEasySearchConfig extends BaseLevelCodeTableEasySearchConfig {
    public static final String BASE_CLASS = "CreaterLevel0CodeTableEasySearch";

    public CreaterLevel0CodeTableEasySearchConfig() {
    }

    public String getBaseClass() {
        return BASE_CLASS;
    }
}
