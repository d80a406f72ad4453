/*
 * Supplies the Oracle connection provider as one shared instance; the private constructor blocks
 * other instances, and INSTANCE is created when the class loads.
 */
package com.valrerio.creater.data.provider;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IDbProvider;
import com.valrerio.creater.data.annotation.DbProvider;

/**
 * Oracle数据库连接提供者
 */
@DbProvider(author = "DevA", createDate = "2016-11-09", description = "Oracle数据库连接提供者")
@InstancePlugIn
public class OracleDbProvider implements IDbProvider {
    /**
     * 单例实例
     */
    public static final IDbProvider INSTANCE = new OracleDbProvider();

    private OracleDbProvider() {
    }

    @Override
    public int getCommitResult() {
        // Returns the constant -2 as the commit result, unlike the MySQL and SQL Server providers,
        // which return 1.
        return -2;
    }
}
