package com.valrerio.toolkit.lock;

/**
 * A named lock flag held by a LockerManager; callers spin while the value is 1 and set it back to
 * 0 when they are done.
 */
public class Locker
{
	private String name;
	/**
	 * Volatile, because one thread waits on the value that another thread sets.
	 */
	private volatile int value;

	public Locker(String aName, int aValue)
	{
		name = aName;
		value = aValue;
	}

	public String getName()
	{
		return name;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Each read or write is seen by other threads at once. Testing the value and then setting it
	 * takes two calls, not one atomic step.
	 */
	public void setValue(int aValue)
	{
		value = aValue;
	}
}
