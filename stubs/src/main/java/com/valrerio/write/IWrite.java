/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.write.result.WriteResult;

/** Writes a run report's posted rows to the tables its updates name. */
public interface IWrite {

    WriteResult write(Header header, IWriteStruct struct, String params, boolean ignoreError, String cacheId);
}
