/*
 * Implemented by objects that expose a shared LockerManager.
 */
package com.valrerio.util;

public interface ILockerManagerSupporter {

   public LockerManager getLockerManager();

}
