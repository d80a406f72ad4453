/*
 * Cache item creator that builds TableSchemeData from the arguments handed over by CacheManager. A
 * single shared Instance is registered under the "_TableSchemeData" name.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.cache.BaseCacheItemCreator;
import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.metadata.ITableScheme;

@InstancePlugIn
@AlwaysCache
public final class TableSchemeDataCacheCreator extends BaseCacheItemCreator<TableSchemeData> {

    public static final BaseCacheItemCreator<TableSchemeData> Instance;
    static {
        Instance = new TableSchemeDataCacheCreator();
    }

    private TableSchemeDataCacheCreator() {
        super(REG_NAME);
    }

    private static final String REG_NAME = "_TableSchemeData";

    @Override
    public final TableSchemeData create(String key, Object... args) {
        // The scheme is required and is picked from the arguments by type.
        ITableScheme scheme = ObjectUtil.queryObject(ITableScheme.class, args);
        DataNewDebug.assertNotNull(scheme, "参数中缺少ITableScheme类型", this);
        // A context is looked up only when exactly two arguments arrive; otherwise it is null and
        // select names stay unescaped.
        DbContext context = args.length == 2 ? ObjectUtil.queryObject(DbContext.class, args) : null;
        return new TableSchemeData(context, scheme);
    }
}
