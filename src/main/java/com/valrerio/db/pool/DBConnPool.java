/*
 * Abstract base for a database connection pool bound to one ConnectionInfo, which it stamps with
 * the volume name on construction and exposes as a whole and by name. Subclasses supply connection
 * handout, removal and the active and idle counts.
 */
package com.valrerio.db.pool;

import com.valrerio.db.AbstractConnector;
import com.valrerio.db.ConnectionInfo;

import java.sql.SQLException;

public abstract class DBConnPool implements IPool {
    private ConnectionInfo connInfo;

    public DBConnPool(String volumeName, ConnectionInfo info) {
        // The given info is changed in place and must not be null.
        this.connInfo = info;
        this.connInfo.setVolumeName(volumeName);
    }

    public String getName() {
        // DBConnPoolManager.remove(DBConnPool) uses this name as the map key.
        return this.connInfo.getName();
    }

    /**
     * <p>
     * <b>方法功能说明：</b><br>
     * 获取一个已与相关联数据库建立的链接，用户可利用该连接对数据库执行查询或更新操作。获取的连接对象用完一定要关闭。
     * 
     * <p>
     * <b>注意：</b><br>
     * 应用程序必须在try-catch-finally块中的finally语句中调用配链接对象的close()方法以归还连接对象<br>
     * 
     * @return 已与相关联数据库建立的链接
     */
    public abstract AbstractConnector getConnection() throws SQLException;

    public abstract void removeConn(AbstractConnector conn);

    /**
     * <p>
     * <b>方法功能说明：</b><br>
     * 获取与该链接关联的相关信息
     * 
     * @return 基本信息
     */
    public ConnectionInfo getConnectionInfo() {
        return this.connInfo;
    }

    /**
     * <p>
     * <b>方法功能说明：</b><br>
     * 获取连接池中处于可用状态的阻塞链接数
     * 
     * @return 可用链接数
     */
    public abstract int getNumActive();

    /**
     * <p>
     * <b>方法功能说明：</b><br>
     * 获取池中可供使用的链接数
     * 
     * @return 可使用的链接数
     */
    public abstract int getNumIdle();
}
