/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common;

import org.dom4j.Element;

/**
 * Cell names in the A1 form: column letters and a 1-based row number; columns count from 1 (A).
 */
public class ModelUtil {

    /** Booleans as the report files write them: -1 for true, 0 for false. */
    public static int tranBoolean(boolean b) {
        return b ? -1 : 0;
    }

    public static String toString(int row, int col) {
        StringBuilder letters = new StringBuilder();
        for (int c = col; c > 0; c = (c - 1) / 26) {
            letters.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return letters.toString() + row;
    }

    public static int getRow(String name) {
        int i = letterCount(name);
        if (i == name.length()) {
            throw new IllegalArgumentException("not a cell name: " + name);
        }
        return Integer.parseInt(name.substring(i).trim());
    }

    /** The column of a cell name, or of column letters alone. */
    public static int getCol(String name) {
        int col = 0;
        String up = name.toUpperCase();
        for (int i = 0, n = letterCount(name); i < n; i++) {
            col = col * 26 + (up.charAt(i) - 'A' + 1);
        }
        return col;
    }

    private static int letterCount(String name) {
        int i = 0;
        while (i < name.length() && Character.isLetter(name.charAt(i))) {
            i++;
        }
        if (i == 0) {
            throw new IllegalArgumentException("not a cell name: " + name);
        }
        return i;
    }

    /** The attribute as an int; a missing or malformed one gives the default. */
    public static int attrInt(Element ele, String name, int def) {
        String v = ele.attributeValue(name);
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "true", "1" and "-1" are true; a missing attribute gives the default. */
    public static boolean attrBool(Element ele, String name, boolean def) {
        String v = ele.attributeValue(name);
        if (v == null) {
            return def;
        }
        v = v.trim();
        return "true".equalsIgnoreCase(v) || "1".equals(v) || "-1".equals(v);
    }

    /** Sets the attribute unless the value is null. */
    public static void attr(Element ele, String name, Object value) {
        if (value != null) {
            ele.addAttribute(name, String.valueOf(value));
        }
    }
}
