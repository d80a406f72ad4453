/*
 * Supplies the SQL Server connection provider as one shared instance, registered under the name
 * "SQL Server"; the private constructor blocks other instances, and INSTANCE is created when the
 * class loads.
 */
package com.valrerio.creater.data.provider;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IDbProvider;
import com.valrerio.creater.data.annotation.DbProvider;

/**
 * SQL Server数据库连接提供者
 */
@InstancePlugIn
@DbProvider(regName = "SQL Server", author = "DevA", createDate = "2016-11-09", description = "SQL Server数据库连接提供者")
public class SqlServerDbProvider implements IDbProvider {
    /**
     * 单例实例
     */
    public static final IDbProvider INSTANCE = new SqlServerDbProvider();

    private SqlServerDbProvider() {
    }

    @Override
    public int getCommitResult() {
        // Returns the constant 1 as the commit result, the same as the MySQL provider; Oracle
        // returns -2.
        return 1;
    }
}
