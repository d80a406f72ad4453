/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.export;

/** Turns run reports into a file. */
public interface ReportConverter {

    /** The file's bytes. */
    byte[] getWorkBook() throws Exception;
}
