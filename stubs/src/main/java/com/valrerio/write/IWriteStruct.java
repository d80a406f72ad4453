/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write;

import com.valrerio.write.data.IReport;
import com.valrerio.write.result.WriteResult;

/** A run report that takes posted cell values. */
public interface IWriteStruct {

    /**
     * Checks the posted values and, unless a check fails and errors are not ignored, puts the
     * valid ones into the report; the changed cells are listed in the result.
     */
    WriteResult modify(IReport data, boolean ignoreError);
}
