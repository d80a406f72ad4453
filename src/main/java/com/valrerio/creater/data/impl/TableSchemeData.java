/*
 * Derives two things from a table scheme: the SELECT field list text and the key fields, both
 * fixed at construction. The constructor takes a cache dependency from the scheme when it provides
 * one, else the always dependency, and then runs processFields. processFields collects key fields
 * by nick name in scheme order, asserts there is at least one, copies them to an array and joins
 * every field into a comma-separated list. create obtains instances through CacheManager under the
 * scheme's cache key. The getters return the internal map and array themselves.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.cache.CacheManager;
import com.valrerio.core.cache.ICacheDependency;
import com.valrerio.core.cache.ICacheDependencyCreator;
import com.valrerio.core.cache.impl.AlwaysCacheDependency;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.collect.Iterables;

import java.util.LinkedHashMap;

@SuppressWarnings("unused")
public final class TableSchemeData implements ICacheDependencyCreator {
    private String selectFields;
    // ========================================
    // helper objects
    private LinkedHashMap<String, IFieldInfo> keyFieldInfos;
    private IFieldInfo[] keyFieldArray;
    private ICacheDependency cacheDependency;

    @Override
    public ICacheDependency createCacheDependency() {
        return cacheDependency;
    }

    public TableSchemeData(final DbContext context, ITableScheme scheme) {
        if (scheme instanceof ICacheDependencyCreator) {
            cacheDependency = ((ICacheDependencyCreator) scheme).createCacheDependency();
        }

        if (cacheDependency == null)
            cacheDependency = AlwaysCacheDependency.Dependency;

        keyFieldInfos = new LinkedHashMap<String, IFieldInfo>();
        processFields(context, scheme);
    }

    public final String getSelectFields() {
        return selectFields;
    }

    public final LinkedHashMap<String, IFieldInfo> getKeyFieldInfos() {
        return keyFieldInfos;
    }

    public final IFieldInfo[] getKeyFieldArray() {
        return keyFieldArray;
    }

    /**
     * When field and nick name match it yields one name; otherwise it yields "field nick" alias
     * form, so user_name with nick name UserName gives "user_name UserName". A null context leaves
     * names unescaped.
     */
    private static final String getField(final DbContext context, IFieldInfo item) {
        if (Objects.equal(item.getFieldName(), item.getNickName())) {
            return context != null ? context.escapeName(item.getNickName()) : item.getNickName();
        } else {
            String fieldName = item.getFieldName();
            String nickName = item.getNickName();
            if (context != null) {
                fieldName = context.escapeName(fieldName);
                nickName = context.escapeName(nickName);
            }
            return String.format("%s %s", fieldName, nickName);
        }
    }

    private final void processFields(final DbContext context, ITableScheme scheme) {
        for (IFieldInfo item : scheme.getFields()) {
            if (item.isKey())
                keyFieldInfos.put(item.getNickName(), item);
        }

        // A scheme with no key field fails this debug assertion, naming the table.
        DataNewDebug.assertCondition(keyFieldInfos.size() > 0,
                String.format("数据表%s中没有找到主键的字段，请确认主键字段是否遗漏或者写错", scheme.getTableName()),
                this);

        keyFieldArray = new IFieldInfo[keyFieldInfos.size()];
        keyFieldInfos.values().toArray(keyFieldArray);
        // The transform is lazy and runs while the joiner walks it; skipNulls drops any null
        // entry.
        Iterable<String> fields = Iterables.transform(scheme.getFields(),
                new Function<IFieldInfo, String>() {
                    @Override
                    public String apply(IFieldInfo input) {
                        return TableSchemeData.getField(context, input);
                    }
                });

        Joiner joiner = Joiner.on(", ").skipNulls();
        selectFields = joiner.join(fields);
    }


    /**
     * Passes scheme and context as arguments so TableSchemeDataCacheCreator can build the entry.
     */
    public static final TableSchemeData create(final DbContext context, ITableScheme scheme) {
        return CacheManager.getItem(TableSchemeUtil.getCacheKey(scheme),
                TableSchemeDataCacheCreator.Instance, scheme, context);
    }
}
