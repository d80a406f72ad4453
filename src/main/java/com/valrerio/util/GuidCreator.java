/*
 * One instance hands out millisecond timestamps as text and never returns the same value twice in
 * a row.
 */
package com.valrerio.util;

/**
 * 根据本机系统时间生成GUID，毫秒级
 */

public class GuidCreator {
  private String lastGuid = null;

  public synchronized String nextGuid() {
    String oKey = System.currentTimeMillis() + "";
    if (lastGuid == null) {
      this.lastGuid = oKey;
      return lastGuid;
    }
    // In the same millisecond as the last value, it sleeps 5 ms and reads the clock again until
    // the value changes.
    while (lastGuid.equalsIgnoreCase(oKey)) {
      try {
        Thread.sleep(5);
      }
      catch(Exception ex) {

      }
      oKey = System.currentTimeMillis() + "";
    }
    this.lastGuid = oKey;
    return lastGuid;
  }

}
