/*
 * Starts a timer thread whose callback reloads tenant authorization data through
 * SystemOperation.initTenantAuths; run only configures and starts the thread, and each timer
 * firing performs the reload.
 */
package com.valrerio.dnserver.threads;

import com.valrerio.common.lang.Callback;
import com.valrerio.dnserver.SystemOperation;
import com.valrerio.util.TimerExecuteThread;

/**
 * 对租户的授权信息进行检查。
 */
public class CheckTenantsAuth {
    /**
     * 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, computed in int arithmetic, which still fits.
     */
    private final static long CHECK_TIME = 1 * 24 * 60 * 60 * 1000;// 间隔1天

    public void run() {
        Callback call = new Callback() {
            public Object callback(Object param) {
                authsVerify();
                return null;
            }
        };

        TimerExecuteThread lic = new TimerExecuteThread();
        lic.setCheckTime(CHECK_TIME);
        lic.setStartTime(5);
        lic.setCallback(call);
        lic.start();
    }

    private void authsVerify() {
        SystemOperation.initTenantAuths();
    }
}
