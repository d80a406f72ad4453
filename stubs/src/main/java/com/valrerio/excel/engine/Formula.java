/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.engine;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The formulas this engine evaluates (written without the leading "="): numbers, "text" (a
 * doubled quote inside stands for one), cell names (B2, Sheet1!B2, 'My sheet'!B2), parameters
 * (@YEAR, or a bare name), parentheses, + - * / on numbers and &amp; joining text. Functions are
 * not evaluated: a formula that calls one is refused with an IllegalArgumentException, as is any
 * other formula this engine cannot read.
 */
public final class Formula {

    /** Gives the values a formula refers to; null means there is no such cell or parameter. */
    public interface Resolver {

        /** The value of a cell; sheet is null for the formula's own sheet. */
        Object cell(String sheet, String name);

        Object param(String name);
    }

    private final String src;
    private final Resolver resolver;
    private int pos;

    private Formula(String src, Resolver resolver) {
        this.src = src;
        this.resolver = resolver;
    }

    /** The value of the formula, as text (numbers in plain notation). */
    public static String eval(String formula, Resolver resolver) {
        Formula f = new Formula(formula == null ? "" : formula, resolver);
        Object value = f.concat();
        f.skipSpace();
        if (f.pos < f.src.length()) {
            throw f.error("unexpected '" + f.src.charAt(f.pos) + "'");
        }
        return text(value);
    }

    public static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal) {
            BigDecimal d = ((BigDecimal) value).stripTrailingZeros();
            return d.signum() == 0 ? "0" : d.toPlainString();
        }
        return value.toString();
    }

    private Object concat() {
        Object left = additive();
        while (accept('&')) {
            left = text(left) + text(additive());
        }
        return left;
    }

    private Object additive() {
        Object left = term();
        while (true) {
            if (accept('+')) {
                left = number(left).add(number(term()));
            } else if (accept('-')) {
                left = number(left).subtract(number(term()));
            } else {
                return left;
            }
        }
    }

    private Object term() {
        Object left = unary();
        while (true) {
            if (accept('*')) {
                left = number(left).multiply(number(unary()));
            } else if (accept('/')) {
                BigDecimal divisor = number(unary());
                if (divisor.signum() == 0) {
                    throw error("division by zero");
                }
                left = number(left).divide(divisor, MathContext.DECIMAL64);
            } else {
                return left;
            }
        }
    }

    private Object unary() {
        if (accept('-')) {
            return number(unary()).negate();
        }
        if (accept('+')) {
            return number(unary());
        }
        return primary();
    }

    private Object primary() {
        skipSpace();
        if (pos >= src.length()) {
            throw error("value missing");
        }
        char c = src.charAt(pos);
        if (accept('(')) {
            Object v = concat();
            if (!accept(')')) {
                throw error("')' missing");
            }
            return v;
        }
        if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) {
                pos++;
            }
            return number(src.substring(start, pos));
        }
        if (c == '"') {
            StringBuilder s = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= src.length()) {
                    throw error("closing quote missing");
                }
                char ch = src.charAt(pos++);
                if (ch == '"') {
                    if (pos < src.length() && src.charAt(pos) == '"') {
                        pos++;
                    } else {
                        return s.toString();
                    }
                }
                s.append(ch);
            }
        }
        if (c == '@') {
            pos++;
            String name = name();
            return known(resolver.param(name), "@" + name);
        }
        if (c == '\'') {
            int end = src.indexOf("'!", pos + 1);
            if (end < 0) {
                throw error("sheet name not closed");
            }
            String sheet = src.substring(pos + 1, end);
            pos = end + 2;
            String cell = name();
            return known(resolver.cell(sheet, cell.toUpperCase()), sheet + "!" + cell);
        }
        String name = name();
        if (accept('!')) {
            String cell = name();
            return known(resolver.cell(name, cell.toUpperCase()), name + "!" + cell);
        }
        skipSpace();
        if (pos < src.length() && src.charAt(pos) == '(') {
            throw error("function " + name + "() is not supported");
        }
        if (name.matches("[A-Za-z]{1,3}[0-9]+")) {
            return known(resolver.cell(null, name.toUpperCase()), name);
        }
        return known(resolver.param(name), name);
    }

    private String name() {
        skipSpace();
        int start = pos;
        while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_')) {
            pos++;
        }
        if (start == pos) {
            throw error(pos < src.length() ? "unexpected '" + src.charAt(pos) + "'" : "name missing");
        }
        return src.substring(start, pos);
    }

    private Object known(Object value, String what) {
        if (value == null) {
            throw error("unknown " + what);
        }
        return value;
    }

    private BigDecimal number(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String s = text(value).trim();
        if (s.length() == 0) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw error("not a number: " + s);
        }
    }

    private boolean accept(char c) {
        skipSpace();
        if (pos < src.length() && src.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void skipSpace() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
            pos++;
        }
    }

    private IllegalArgumentException error(String msg) {
        return new IllegalArgumentException("=" + src + ": " + msg);
    }
}
