/*
 * Keeps one GuidCreator per key, creating it on first request, so callers that share a key also
 * share its no-repeat guarantee.
 */
package com.valrerio.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * GUID生成器提供器
 */

public class GuidProvider {
  private Map map = null;
  /**
   * A removed creator is rebuilt fresh on the next request.
   */
  public void clear(){
    map.clear();
  }
  public void remove(Object oKey){
    map.remove(oKey);
  }
  public synchronized GuidCreator getGuidCreator(Object oKey){
    GuidCreator creator = (GuidCreator) map.get(oKey);
    if (creator == null) {
      creator = new GuidCreator();
      map.put(oKey, creator);
    }
    return creator;
  }

  public GuidProvider() {
    map = Collections.synchronizedMap(new HashMap());
  }

}
