/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.trans;

import com.valrerio.midway.IMetaStruct;

/** Pages hold pageRows rows of each sheet; 0 or less keeps every row on one page. */
public class PagingMindway implements IPagingMindway {

    public void paging(IMetaStruct struct, int pageRows) {
        struct.getOption().setPageRows(Math.max(0, pageRows));
        struct.getOption().setPageCount(struct.getTotalPages());
    }
}
