/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.io;

import com.valrerio.knowledge.privilege.Header;

/** Gives the engine the caller's request header. */
public class HeaderService {

    private final Header header;

    public HeaderService(Header header) {
        this.header = header;
    }

    public Header getHeader() {
        return header;
    }
}
