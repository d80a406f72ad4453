/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.trans;

import com.valrerio.midway.IMetaStruct;

/** Takes pages out of a paged run report. */
public interface IPaginateMidway {

    IMetaStruct paginateMidway(IMetaStruct struct, int fromPage, int toPage);
}
