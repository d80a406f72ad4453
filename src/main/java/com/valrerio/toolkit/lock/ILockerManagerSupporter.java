/*
 * Lets an implementing object expose the LockerManager that holds its named lockers.
 */
package com.valrerio.toolkit.lock;

public interface ILockerManagerSupporter
{
	 public LockerManager getLockerManager();
}
