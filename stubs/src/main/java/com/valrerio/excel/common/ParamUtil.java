/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamUtil {

    /** "a=1;b=2" to {a=1, b=2}, in order; a later pair of the same name wins, a pair without "=" gets "". */
    public static Map getParmMap(String params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params == null) {
            return map;
        }
        String[] pairs = params.split(";");
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            if (pair.trim().length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair.trim(), "");
            } else {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
