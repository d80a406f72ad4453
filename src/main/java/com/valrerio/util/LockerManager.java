/*
 * Registry of Locker objects keyed by name in a synchronized map; each name is held once, and a
 * lookup of an unknown name gives null or an exception.
 */
package com.valrerio.util;

import com.valrerio.toolkit.lock.Locker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LockerManager {
  private Map lockers = Collections.synchronizedMap(new HashMap());

  public Locker getLocker(String name){
    return  (Locker) lockers.get(name);
  }
  public int getLockerValue(String name)throws Exception{
    Locker locker = getLocker(name);
    if(locker != null){
      return locker.getValue();
    }
    // Unlike getLocker, a missing name is an error here rather than null.
    throw new Exception("no specified locker with name " + name);
  }

  public Locker removeLocker(String name){
    return  (Locker)lockers.remove(name);
  }

  public void addLocker(Locker locker)throws Exception{
    Object o = this.getLocker(locker.getName());
    if( o != null){
      // A second locker with an existing name is refused, and the first one stays registered.
      throw new Exception("locker with name " + locker.getName() + "has already existed.");
    }
    lockers.put(locker.getName(), locker);
  }

  public Locker addLocker(String name,int defaultValue)throws Exception{
    Locker locker = new Locker(name,defaultValue);
    this.addLocker(locker);
    return locker;
  }




}
