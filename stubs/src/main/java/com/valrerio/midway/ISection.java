/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

/** A section of a sheet shown above its rows, such as the report header. */
public interface ISection {

    IData getIData();
}
