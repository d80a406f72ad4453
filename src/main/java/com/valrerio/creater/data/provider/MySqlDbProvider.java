/*
 * Supplies the MySQL connection provider as one shared instance; the private constructor blocks
 * other instances, and INSTANCE is created when the class loads.
 */
package com.valrerio.creater.data.provider;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IDbProvider;
import com.valrerio.creater.data.annotation.DbProvider;

/**
 * MySql数据库连接提供者
 */
@InstancePlugIn
@DbProvider(author = "DevA", createDate = "2016-11-09", description = "MySql数据库连接提供者")
public class MySqlDbProvider implements IDbProvider {
    /**
     * 单例实例
     */
    public static final IDbProvider INSTANCE = new MySqlDbProvider();

    private MySqlDbProvider() {
    }

    @Override
    public int getCommitResult() {
        // Returns the constant 1 as the commit result, as the SQL Server provider does; the Oracle
        // provider returns -2.
        return 1;
    }
}
