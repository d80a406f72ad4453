/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Moves the cell references of an expression when rows or columns are inserted or deleted.
 * References at or after the start move by the count; references inside a deleted range move to
 * its start. Text in quotes and parameter names (@name) are left alone.
 */
public class ListenerUtil {

    private static final Pattern TOKEN = Pattern.compile(
            "\"[^\"]*\"|'[^']*'|@\\w+|(?<![\\w.])(\\$?)([A-Za-z]{1,3})(\\$?)(\\d+)(?![\\w(])");

    public static String onInsertRows(int start, int count, String exp) {
        return shift(exp, true, start, count);
    }

    public static String onDeleteRows(int start, int count, String exp) {
        return shift(exp, true, start, -count);
    }

    public static String onInsertCols(int start, int count, String exp) {
        return shift(exp, false, start, count);
    }

    public static String onDeleteCols(int start, int count, String exp) {
        return shift(exp, false, start, -count);
    }

    private static String shift(String exp, boolean rows, int start, int delta) {
        if (exp == null) {
            return null;
        }
        Matcher m = TOKEN.matcher(exp);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String text = m.group();
            if (m.group(2) != null) {
                int row = Integer.parseInt(m.group(4));
                int col = ModelUtil.getCol(m.group(2));
                int pos = rows ? row : col;
                if (pos >= start) {
                    pos = delta > 0 ? pos + delta : Math.max(start, pos + delta);
                }
                if (rows) {
                    row = pos;
                } else {
                    col = pos;
                }
                String name = ModelUtil.toString(row, col);
                String letters = name.substring(0, name.length() - String.valueOf(row).length());
                text = m.group(1) + letters + m.group(3) + row;
            }
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        m.appendTail(out);
        return out.toString();
    }
}
