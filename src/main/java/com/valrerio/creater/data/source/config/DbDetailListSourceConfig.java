/*
 * Configures a source that lists one child table's rows on a Detail page, with the base resolver
 * as the main table. createObject picks the child. With a single ChildTable entry that entry is
 * used directly; otherwise the ChildName query value selects the entry whose registered name
 * matches.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.data.source.DbDetailListSource;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;

@SourceConfig(namespaceType = NamespaceType.DataNew,
        author = "dev_a",
        createDate = "2017-05-17",
        description = "在Detail页面下，用列表的方式显示子表的数据源")
public class DbDetailListSourceConfig extends BaseResolverConfig
        implements IMultipleResolverConfig {
    @ObjectElement(namespaceType = NamespaceType.DataNew,
            isMultiple = true,
            localName = "ChildTable",
            collectionType = ArrayList.class,
            objectType = ChildTableInfoConfig.class)
    private List<ChildTableInfoConfig> childTables;
    /**
     * A plain int, so it reads zero unless a value is bound.
     */
    @SimpleAttribute
    private int pageSize;

    public DbDetailListSourceConfig() {

    }

    public ISource createObject(Object... args) {
        DataNewDebug.assertNotNull(this.childTables, "没有配置ChildTable子节点", this);
        // With exactly one child no input is needed. An empty list falls through to the lookup,
        // which then finds nothing and fails the assertion below.
        if (this.childTables.size() == 1) {
            return new DbDetailListSource(this, this.getResolver(),
                    this.childTables.get(0));
        }
        // Example: ChildTable entries registered as A and B, with ChildName=B in the query string,
        // select the second entry. Iterables.find returns the null default when no entry matches.
        IInputData input = ObjectUtil.queryObject(IInputData.class, args);
        DataNewDebug.assertNotNull(input, "参数args缺少IInputData类型", this);
        final String name = input.getQueryString().apply("ChildName");
        ChildTableInfoConfig childTable = Iterables.find(
                this.getChildResolvers(), new Predicate<ChildTableInfoConfig>() {

                    @Override
                    public boolean apply(ChildTableInfoConfig input) {
                        return input.getRegName().equals(name);
                    }

                }, null);
        DataNewDebug.assertNotNull(childTable,
                String.format(
                        "QueryString中的ChildName是%s,没有找到对应的Child配置",
                        name), this);
        return new DbDetailListSource(this, this.getResolver(), childTable);
    }

    /**
     * The main resolver is the one inherited from BaseResolverConfig, so users of
     * IMultipleResolverConfig see it as the master table.
     */
    @Override
    public final IConfigCreator<TableResolver> getMainResolver() {
        return this.getResolver();
    }

    @Override
    public final Iterable<ChildTableInfoConfig> getChildResolvers() {
        return this.childTables;
    }

    public final List<ChildTableInfoConfig> getChildTables() {
        return this.childTables;
    }

    public final int getPageSize() {
        return this.pageSize;
    }
}
