/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common;

import com.valrerio.excel.io.HeaderService;
import com.valrerio.knowledge.privilege.Header;

public class ServerUtil {

    /** The system variables of a request, as "name=value" pairs split by ";". */
    public static String getVarsStr(HeaderService service) {
        Header header = service.getHeader();
        if (header == null) {
            return "";
        }
        StringBuilder vars = new StringBuilder();
        append(vars, "AuthID", header.getAuthId());
        append(vars, "Volume", header.getTargetVolume());
        append(vars, "TenantID", header.getTenantId());
        return vars.toString();
    }

    private static void append(StringBuilder vars, String name, String value) {
        if (value == null) {
            return;
        }
        if (vars.length() > 0) {
            vars.append(';');
        }
        vars.append(name).append('=').append(value);
    }
}
