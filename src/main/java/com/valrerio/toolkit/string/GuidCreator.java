/*
 * Produces identifiers in two ways. nextGuid returns the current millisecond time as a decimal
 * string and never repeats the previous value of the same instance. createGUID builds a random
 * upper-case hex string of the requested length.
 */
package com.valrerio.toolkit.string;

public class GuidCreator
{
  private String lastGuid = null;

  public synchronized String nextGuid()
  {
    String oKey = (System.currentTimeMillis()) + "";
    if (lastGuid == null)
    {
      lastGuid = oKey;
      return lastGuid;
    } else
    {
      // Sleeps in 5 ms steps until the clock string differs from the last one returned, so two
      // calls within the same millisecond still get different values.
      while (lastGuid.equalsIgnoreCase(oKey))
      {
        try
        {
          Thread.sleep(5);
        } catch (Exception e)
        {
        }
        oKey = (System.currentTimeMillis()) + "";
      }
      lastGuid = oKey;
      return lastGuid;
    }
  }

  public static String createGUID(int len)
  {
    StringBuffer g = new StringBuffer();
    for (int i = 0; i < len; i++)
    {
      // floor of random()*15 gives 0 to 14, so each character is 0-9 or a-e before upper-casing.
      g.append(Long.toHexString(Math.round(Math.floor(Math.random() * 15))));
    }
    return g.toString().toUpperCase();
  }
}
