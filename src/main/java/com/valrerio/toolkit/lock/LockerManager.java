/*
 * Keeps named Locker objects in a synchronized map keyed by each locker's name, and lets callers
 * look them up, read their value, add them or remove them. Both add methods go through one check
 * before the put, so a second locker under a name already present is refused with an exception
 * instead of replacing the stored one.
 */
package com.valrerio.toolkit.lock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LockerManager
{
	private Map lockers = Collections.synchronizedMap(new HashMap());
	public LockerManager()
	{
	}

	public Locker getLocker(String aLockerName)
	{
		return (Locker)lockers.get(aLockerName);
	}

	/**
	 * Throws rather than returning a default, so a missing name is never mistaken for a stored
	 * value.
	 */
	public int getLockerValue(String aLockerName) throws Exception
	{
		Locker vLocker = getLocker(aLockerName);
		if(vLocker != null)
		{
			return vLocker.getValue();
		}
		else
		{
			throw new Exception("no specified locker with name " + aLockerName);
		}
	}
	public Locker removeLocker(String aLockerName)
	{
		return(Locker)lockers.remove(aLockerName);
	}

	/**
	 * The overload that takes a name and a value builds a Locker and reuses this duplicate check.
	 */
	public void addLocker(Locker aLocker) throws Exception
	{
		Object vLocker = getLocker(aLocker.getName());
		if(vLocker != null)
		{
			throw new Exception("locker with name " + aLocker.getName() + "has already existed.");
		}
		else
		{
			lockers.put(aLocker.getName(), aLocker);
		}

	}

	public Locker addLocker(String aName, int aValue) throws Exception
	{
		Locker vLocker = new Locker(aName, aValue);
		addLocker(vLocker);

		return vLocker;
	}

}
