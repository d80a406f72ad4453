/*
 * Holds a main resolver creator and a ChildTable list, read through the annotated fields, and
 * exposes them as the main and child resolvers of an IMultipleResolverConfig.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.TableResolver;

import java.util.List;

public abstract class BaseMultipleConfig extends BaseDbConfig implements
        IMultipleResolverConfig {
    /**
     * The resolver creator comes from the factory named in this annotation.
     */
    @DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory")
    @TagElement(namespaceType = NamespaceType.DataNew)
    private IConfigCreator<TableResolver> mainResolver;
    @ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "ChildTable")
    private List<ChildTableInfoConfig> childTables;

    protected BaseMultipleConfig() {

    }

    /**
     * Returns the same list as getChildTables, which stays null while the field is unset.
     */
    @Override
    public Iterable<ChildTableInfoConfig> getChildResolvers() {
        return this.childTables;
    }

    @Override
    public final IConfigCreator<TableResolver> getMainResolver() {
        return this.mainResolver;
    }

    public final List<ChildTableInfoConfig> getChildTables() {
        return this.childTables;
    }

    /**
     * These setters let subclasses supply the resolvers in code.
     */
    protected final void setMainResolver(
            IConfigCreator<TableResolver> mainResolver) {
        this.mainResolver = mainResolver;
    }

    protected final void setChildTables(List<ChildTableInfoConfig> childTables) {
        this.childTables = childTables;
    }

}
