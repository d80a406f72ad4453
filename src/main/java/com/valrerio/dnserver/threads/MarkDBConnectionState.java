/*
 * Records a usage snapshot of each registered database connection pool into the system volume. run
 * hands markOperatingSystemState to a timer thread as its callback. Each pass walks the pool names
 * from DBConnPoolManager and skips pools bound to a system volume. For every other pool it fills a
 * DBConnectionState with active and idle counts, the owning volume id and whether the pool is an
 * external data source, then inserts it through HSqldbStorageManager.
 */
package com.valrerio.dnserver.threads;

import com.valrerio.common.lang.Callback;
import com.valrerio.db.pool.DBConnPool;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DBConnectionState;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.util.TimerExecuteThread;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MarkDBConnectionState {

    public MarkDBConnectionState() {
        super();
    }

    public void run() {
        Callback call = new Callback() {
            public Object callback(Object param) {
                markOperatingSystemState();
                return null;
            }
        };
        TimerExecuteThread thread = new TimerExecuteThread();
        thread.setCallback(call);
        thread.start();
    }

    private void markOperatingSystemState() {
        String[] poolNames = DBConnPoolManager.getInstance().getPoolNames();

        // Taken once before the loop so every row written in one pass shares the same check time.
        long thisTime = System.currentTimeMillis();
        // A null name array means there are no pools, so the pass writes nothing.
        for (int i = 0; poolNames != null && i < poolNames.length; i++) {
            DBConnectionState connectionState = new DBConnectionState();
            DBConnPool pool = DBConnPoolManager.getInstance().getPool(
                    poolNames[i]);

            String volumeName = null;
            // A name with no pool behind it is skipped without writing a row.
            if (pool != null) {
                // 外部连接池名称==>应用名称
                volumeName = pool.getConnectionInfo().getVolumeName();
                if (Volume.isSystemVolume(volumeName))
                    continue;

                connectionState.setBusyConnCount(pool.getNumActive());
                connectionState.setFreeConnCount(pool.getNumIdle());
                connectionState.setCheckTime(thisTime);

                String volumeId = VolumePool.getInstance().getVolumeId(
                        volumeName);
                // 没获取到时，改用连接池名称再取一次
                if (StringUtils.isBlank(volumeId)) {
                    volumeId = VolumePool.getInstance().getVolumeId(
                            pool.getName());

                    // If neither the volume name nor the pool name yields an id, "-1" is stored so
                    // the row still carries a volume id.
                    if (StringUtils.isBlank(volumeId)) {
                        volumeId = "-1";
                    }
                }
                connectionState.setVolumeId(volumeId);

                // Looks in this volume for a stored record whose name equals the pool name. A
                // match marks the pool as an external data source (type 2) and supplies its
                // display name and alias. With no match the pool is treated as internal (type 1)
                // and named "Knowledge".
                List listResult = HSqldbStorageManager.getInstance().search(
                        volumeName, (new FileProperty()).fetchMetadata(),
                        new Condition[] { new Condition("name", pool.getName()) });

                if (listResult != null && listResult.size() > 0) {
                    // 非内部数据源
                    FileProperty connInfo = (FileProperty) listResult.get(0);
                    connectionState.setConnType(2);
                    connectionState.setConnName(connInfo.getName());
                    connectionState.setConnAlias(connInfo.getAlias());
                } else {
                    // 内部数据源
                    connectionState.setConnType(1);
                    connectionState
                            .setConnName("Knowledge");
                }

                // Rows always go to the system volume, whichever volume the pool belongs to.
                HSqldbStorageManager.getInstance().insert(
                        Const.SYSTEM_VOLUME, connectionState);
            }
        }
    }
}
