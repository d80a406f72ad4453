/*
 * Holds the application's full name, short name and description as MultiLanguageText values, each
 * mapped as a DataNew-namespace object element. The class has no setters, so each getter returns
 * null until the fields are filled through that mapping.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

/**
 * 应用程序基本信息
 */
public class AppInfoConfigItem {
    /**
     * 应用程序完整名称
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private MultiLanguageText fullName;

    /**
     * 应用程序简短名称
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private MultiLanguageText shortName;

    /**
     * 应用程序描述
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private MultiLanguageText description;

    /**
     * 应用程序完整名称
     */
    public final MultiLanguageText getFullName() {
        return fullName;
    }

    /**
     * 应用程序简短名称
     */
    public final MultiLanguageText getShortName() {
        return shortName;
    }

    /**
     * 应用程序描述
     */
    public final MultiLanguageText getDescription() {
        return description;
    }
}
