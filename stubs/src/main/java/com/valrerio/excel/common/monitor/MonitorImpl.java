/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common.monitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MonitorImpl implements Monitor, Serializable {

    private final List<MonitorMsg> msgs = new ArrayList<MonitorMsg>();

    public void debug(String msg) {
        add(new MonitorMsg(MonitorMsg.DEBUG, msg, null));
    }

    public void warn(String summary, String detail) {
        add(new MonitorMsg(MonitorMsg.WARN, summary, detail));
    }

    public void error(String summary, String detail) {
        add(new MonitorMsg(MonitorMsg.ERROR, summary, detail));
    }

    private synchronized void add(MonitorMsg msg) {
        msgs.add(msg);
    }

    public synchronized String getMsgs() {
        JsonArray array = new JsonArray();
        for (MonitorMsg msg : msgs) {
            JsonObject o = new JsonObject();
            o.addProperty("level", msg.lever());
            o.addProperty("summary", msg.summary());
            o.addProperty("detail", msg.detail());
            array.add(o);
        }
        return array.toString();
    }

    public int getErState() {
        MonitorMsg worst = getErrorMsg();
        if (worst == null) {
            return 0;
        }
        return worst.lever() == MonitorMsg.ERROR ? 2 : 1;
    }

    public synchronized MonitorMsg getErrorMsg() {
        MonitorMsg warn = null;
        for (MonitorMsg msg : msgs) {
            if (msg.lever() == MonitorMsg.ERROR) {
                return msg;
            }
            if (warn == null && msg.lever() == MonitorMsg.WARN) {
                warn = msg;
            }
        }
        return warn;
    }
}
