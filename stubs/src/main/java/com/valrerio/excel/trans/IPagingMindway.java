/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.trans;

import com.valrerio.midway.IMetaStruct;

/** Splits a run report into pages. */
public interface IPagingMindway {

    void paging(IMetaStruct struct, int pageRows);
}
