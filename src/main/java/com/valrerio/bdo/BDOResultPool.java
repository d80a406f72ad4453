/*
 * Keeps a single, process-wide list of BDOResultInfo entries, each known by its slot index, plus a
 * background thread that frees old ones. Callers add a result and keep the returned index, look it
 * up later by index or by bdoId, and release it with clearResult. A freed slot is set to null and
 * the next add reuses it, so an index stays valid only until its slot is freed. Every 30 seconds
 * the clear thread frees entries that are marked finished or are more than an hour old, calling
 * finishUse on their manager. Entries marked for manual release are skipped.
 */
package com.valrerio.bdo;

import com.valrerio.db.OutputManager;

import java.util.Vector;

public class BDOResultPool {
    private static BDOResultPool instance = null;

    private Vector results = new Vector();

    /**
     * 60 * 1000 * 60 = 3,600,000 ms, one hour, counted from each entry's execute start time.
     */
    private static final int TIMEOUT = 60 * 1000 * 60;
    /**
     * The constructor is private and only getInstance calls it, so the one pool gets one sweeping
     * thread.
     */
    private BDOResultPool() {
        ClearThread ct = new ClearThread(this);
        ct.start();
    }

    public class ClearThread extends Thread {
        private BDOResultPool pool;

        /**
         * Pause between sweeps in milliseconds, 30 seconds.
         */
        private long clearTimer = 30000;

        public ClearThread(BDOResultPool aPool) {
            pool = aPool;
        }

        @Override
        public void run() {
            // Sweeps once at once and then after each pause; the loop ends only when an
            // interrupted() check finds the flag set, and that check also clears the flag.
            do {
                if (pool != null) {
                    pool.clearResults();
                }

                if (interrupted()) {
                    break;
                }
                try {
                    sleep(clearTimer);
                } catch (Exception ex) {
                }

                if (interrupted()) {
                    break;
                }
            } while (true);
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still create just one pool and one
     * clear thread.
     */
    public static synchronized BDOResultPool getInstance() {
        if (instance == null) {
            instance = new BDOResultPool();
        }

        return instance;
    }

    public int getResultCount() {
        return results.size();
    }

    /**
     * Returns the pool's own Vector, null slots included, so callers see later adds and frees.
     */
    public Vector getAllResults() {
        return results;
    }

    /**
     * Fills the first null slot, or appends if none is free, and returns that index; for slots [A,
     * null, C], adding D returns 1.
     */
    public int addNewResult(BDOResultInfo result) {
        synchronized (results) {
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i) == null) {
                    results.set(i, result);

                    return i;
                }
            }

            results.add(result);

            return results.size() - 1;
        }
    }

    /**
     * Marks the new entry as not finished and stamps it with the current time, so the one-hour
     * timeout counts from this call.
     */
    public int addNewResult(OutputManager mgr){
        BDOResultInfo result = new BDOResultInfo();
        result.setFinishUse(false);
        result.setMgr(mgr);
        result.setExecuteStartTime(System.currentTimeMillis());
        return addNewResult(result);
    }

    /**
     * Linear scan that returns the first slot whose bdoId matches; gives -1 for a null or empty
     * id, or when nothing matches.
     */
    public int findResult(String bdoId) {
        if (bdoId == null || bdoId.length() == 0) {
            return -1;
        }

        synchronized (results) {
            int count = results.size();
            for (int i = 0; i < count; i++) {
                BDOResultInfo info = (BDOResultInfo) results.get(i);

                if (info == null || info.getBdoId() == null) {
                    continue;
                }

                if (bdoId.equals(info.getBdoId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns null for an index out of range and also for a slot already freed.
     */
    public synchronized BDOResultInfo getResult(int index) {
        if ((index >= 0) && (index <= results.size() - 1)) {
            Object obj = results.get(index);
            return (BDOResultInfo) obj;
        }

        return null;
    }

    /**
     * Frees the slot only when the entry has a manager; an entry without one stays in its slot.
     */
    public synchronized void clearResult(int index) {
        BDOResultInfo result = getResult(index);

        if (result != null) {
            synchronized (results) {
                if (result.getMgr() != null) {
                    result.getMgr().finishUse();
                    results.set(index, null);
                }
            }
        }
    }

    /**
     * Runs on the clear thread while holding the pool monitor, so it cannot overlap getResult or
     * clearResult.
     */
    private synchronized void clearResults() {
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i) == null) {
                continue;
            }

            BDOResultInfo result = (BDOResultInfo) results.get(i);
            if (result.isManuRelease()) {
                continue;
            }

            long time = System.currentTimeMillis()
                    - result.getExecuteStartTime();
            // Example: an entry started 61 minutes ago gives 3,660,000 > 3,600,000 and is freed,
            // even if it is not finished.
            if (result.isFinishUse() || ((time) > TIMEOUT)) {
                if (result.getMgr() != null) {
                    result.getMgr().finishUse();
                }

                results.set(i, null);

            }
        }
    }
}
