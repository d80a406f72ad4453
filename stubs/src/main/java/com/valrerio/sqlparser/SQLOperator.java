/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.sqlparser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.valrerio.sqlparser.ast.node.SQLParserException;
import com.valrerio.sqlparser.imsql.common.TranslateException;
import com.valrerio.sqlparser.operation.CheckResult;
import com.valrerio.sqlparser.operation.WriteInfo;

/**
 * Rewrites report queries whose conditions name parameters as {NAME} or {NAME|default}
 * (optionally quoted). A condition "column op {NAME}" is dropped (made 1=1) when NAME is
 * disabled, becomes "column LIKE '%{NAME}%'" when NAME is a like parameter (as given when its
 * value holds a %), and "column IN ('{NAME}')" when it is an in parameter; enabled parameters keep
 * their conditions. A page of rows is taken by wrapping the query in the database's own paging
 * form (mysql, also used for HSQLDB; oracle; sqlserver; db2), and rows are counted by wrapping it
 * in SELECT COUNT(*).
 */
public class SQLOperator {

    private static final String OPERAND = "((?:[\\w$#]+|\"[^\"]+\"|\\[[^\\]]+\\]|`[^`]+`)(?:\\s*\\.\\s*(?:[\\w$#]+|\"[^\"]+\"|\\[[^\\]]+\\]|`[^`]+`))*)";
    private static final String OPERATOR = "(=|<>|!=|>=|<=|>|<|(?i:not\\s+like)|(?i:like))";

    private final String dbType;

    public SQLOperator(String dbType) {
        this.dbType = dbType == null ? "mysql" : dbType.toLowerCase();
    }

    public String parse(String sql, String[] enbParams, String[] disParams, String[][] likeParams, String[][] inParams)
            throws SQLParserException {
        String result = body(sql);
        if (disParams != null) {
            for (String name : disParams) {
                result = rewrite(result, name, 0, null);
            }
        }
        if (likeParams != null) {
            for (String[] p : likeParams) {
                if (p != null && p[0] != null && !contains(disParams, p[0])) {
                    result = rewrite(result, p[0], 1, p.length > 1 ? p[1] : null);
                }
            }
        }
        if (inParams != null) {
            for (String[] p : inParams) {
                if (p != null && p[0] != null && !contains(disParams, p[0])) {
                    result = rewrite(result, p[0], 2, null);
                }
            }
        }
        return result;
    }

    public String parse(String sql, String[] enbParams, String[] disParams, String[][] likeParams, String[][] inParams,
            int pageRows, int pageNo) throws SQLParserException {
        return parse(parse(sql, enbParams, disParams, likeParams, inParams), pageRows, pageNo);
    }

    /** Rows (pageNo - 1) * pageRows + 1 to pageNo * pageRows of the query. */
    public String parse(String sql, int pageRows, int pageNo) throws SQLParserException {
        String body = body(sql);
        if (pageRows <= 0) {
            return body;
        }
        int start = (Math.max(1, pageNo) - 1) * pageRows;
        int end = start + pageRows;
        if (dbType.startsWith("oracle")) {
            return "SELECT * FROM (SELECT T_PAGE.*, ROWNUM RN_PAGE FROM (" + body + ") T_PAGE WHERE ROWNUM <= " + end
                    + ") WHERE RN_PAGE > " + start;
        }
        if (dbType.startsWith("sqlserver")) {
            return "SELECT * FROM (" + body + ") T_PAGE ORDER BY (SELECT NULL) OFFSET " + start + " ROWS FETCH NEXT "
                    + pageRows + " ROWS ONLY";
        }
        if (dbType.startsWith("db2")) {
            return "SELECT * FROM (SELECT T_PAGE.*, ROW_NUMBER() OVER () RN_PAGE FROM (" + body
                    + ") T_PAGE) T_PAGE2 WHERE RN_PAGE > " + start + " AND RN_PAGE <= " + end;
        }
        return "SELECT * FROM (" + body + ") T_PAGE LIMIT " + pageRows + " OFFSET " + start;
    }

    public String parseCountSql(String sql) throws SQLParserException {
        String body = body(sql);
        if (!topLevel(body).trim().toUpperCase().startsWith("SELECT")) {
            throw new TranslateException("Only a SELECT can be counted");
        }
        return "SELECT COUNT(*) FROM (" + body + ") T_COUNT";
    }

    public String parseCountSql(String sql, String[] enbParams, String[] disParams, String[][] likeParams, String[][] inParams)
            throws SQLParserException {
        return parseCountSql(parse(sql, enbParams, disParams, likeParams, inParams));
    }

    /** Whether the query reads one table plainly enough for its rows to be written back. */
    public CheckResult checkWritable(String sql) {
        List<String> reasons = new ArrayList<String>();
        String top;
        try {
            top = topLevel(body(sql)).toUpperCase();
        } catch (SQLParserException e) {
            return new CheckResult(new String[] {e.getMessage()});
        }
        if (!top.trim().startsWith("SELECT")) {
            reasons.add("The query is not a SELECT");
        }
        if (Pattern.compile("\\b(UNION|INTERSECT|EXCEPT|MINUS)\\b").matcher(top).find()) {
            reasons.add("The query combines several queries");
        }
        if (Pattern.compile("^\\s*SELECT\\s+DISTINCT\\b").matcher(top).find()) {
            reasons.add("The query selects distinct rows");
        }
        if (Pattern.compile("\\bGROUP\\s+BY\\b").matcher(top).find()) {
            reasons.add("The query groups rows");
        }
        String from = fromClause(top);
        if (from == null) {
            reasons.add("The query reads no table");
        } else if (from.contains(",") || Pattern.compile("\\bJOIN\\b").matcher(from).find() || from.contains("(")) {
            reasons.add("The query reads more than one table");
        }
        return new CheckResult(reasons.toArray(new String[0]));
    }

    /** The table the query reads, and for each field asked for the column behind it (null: every selected column). */
    public WriteInfo getWriteInfo(String sql, String[] fields) {
        String body;
        try {
            body = body(sql);
        } catch (SQLParserException e) {
            return null;
        }
        String top = topLevel(body);
        String from = fromClause(top.toUpperCase());
        if (from == null) {
            return null;
        }
        int fromAt = indexOfKeyword(top.toUpperCase(), "FROM");
        String table = body.substring(fromAt + 4).trim().split("[\\s,;)]+")[0];
        List<String[]> items = selectItems(body, top);
        List<String> result = new ArrayList<String>();
        if (fields == null) {
            for (String[] item : items) {
                if (!"*".equals(item[0]) && !item[0].endsWith(".*")) {
                    result.add(column(item[0]));
                }
            }
        } else {
            for (String field : fields) {
                String column = field;
                for (String[] item : items) {
                    if (field != null && field.equalsIgnoreCase(item[1])) {
                        column = column(item[0]);
                        break;
                    }
                }
                result.add(column);
            }
        }
        return new WriteInfo(table, result.isEmpty() ? null : result.toArray(new String[0]));
    }

    /** {expression, name} for each top-level item of the select list. */
    private static List<String[]> selectItems(String body, String top) {
        String upper = top.toUpperCase();
        int select = indexOfKeyword(upper, "SELECT");
        int from = indexOfKeyword(upper, "FROM");
        List<String[]> items = new ArrayList<String[]>();
        if (select < 0 || from < 0) {
            return items;
        }
        int start = select + 6;
        Matcher distinct = Pattern.compile("^\\s*DISTINCT\\b").matcher(upper.substring(start));
        if (distinct.find()) {
            start += distinct.end();
        }
        int depth = 0;
        int itemStart = start;
        for (int i = start; i <= from; i++) {
            char c = i == from ? ',' : top.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String item = body.substring(itemStart, i).trim();
                Matcher alias = Pattern.compile("^(.*?)(?:\\s+(?i:AS))?\\s+([\\w$#\"`\\[\\]]+)$").matcher(item);
                if (alias.find() && !alias.group(1).trim().isEmpty()) {
                    items.add(new String[] {alias.group(1).trim(), unquote(alias.group(2))});
                } else {
                    items.add(new String[] {item, unquote(column(item))});
                }
                itemStart = i + 1;
            }
        }
        return items;
    }

    private static String column(String expression) {
        String e = expression.trim();
        int dot = e.lastIndexOf('.');
        return dot >= 0 && e.matches("[\\w$#\"`\\[\\]. ]+") ? e.substring(dot + 1).trim() : e;
    }

    private static String unquote(String name) {
        return name.replaceAll("^[\"`\\[]|[\"`\\]]$", "");
    }

    /** The top-level FROM clause (up to WHERE, GROUP, ORDER, HAVING or the end), or null. */
    private static String fromClause(String upperTop) {
        int at = indexOfKeyword(upperTop, "FROM");
        if (at < 0) {
            return null;
        }
        String rest = upperTop.substring(at + 4);
        Matcher end = Pattern.compile("\\b(WHERE|GROUP|ORDER|HAVING|UNION|LIMIT)\\b").matcher(rest);
        return (end.find() ? rest.substring(0, end.start()) : rest).trim();
    }

    private static int indexOfKeyword(String upper, String keyword) {
        Matcher m = Pattern.compile("\\b" + keyword + "\\b").matcher(upper);
        return m.find() ? m.start() : -1;
    }

    /**
     * The query with quoted text blanked and the inside of parentheses replaced by spaces, the
     * same length as the query, so that top-level keywords can be found by position.
     */
    private static String topLevel(String sql) {
        StringBuilder out = new StringBuilder(sql.length());
        int depth = 0;
        char quote = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (quote != 0) {
                out.append(' ');
                if (c == quote) {
                    quote = 0;
                }
                continue;
            }
            if (c == '\'') {
                quote = c;
                out.append(' ');
            } else if (c == '(') {
                out.append(depth == 0 ? '(' : ' ');
                depth++;
            } else if (c == ')') {
                depth--;
                out.append(depth == 0 ? ')' : ' ');
            } else {
                out.append(depth > 0 ? ' ' : c);
            }
        }
        return out.toString();
    }

    /** The query without a trailing semicolon; quotes and parentheses must balance. */
    private static String body(String sql) throws SQLParserException {
        if (sql == null || sql.trim().length() == 0) {
            throw new SQLParserException("The query is empty");
        }
        String s = sql.trim();
        while (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && --depth < 0) {
                break;
            }
        }
        if (quoted || depth != 0) {
            throw new SQLParserException("Unbalanced quotes or parentheses in: " + s);
        }
        return s;
    }

    /** kind 0 drops the conditions on the parameter, 1 makes them LIKE, 2 makes them IN. */
    private static String rewrite(String sql, String name, int kind, String value) {
        if (name == null || name.length() == 0) {
            return sql;
        }
        String param = "\\{\\s*" + Pattern.quote(name) + "\\s*(?:\\|[^}]*)?\\}";
        Pattern p = Pattern.compile(OPERAND + "\\s*" + OPERATOR + "\\s*('?)(" + param + ")\\3");
        Matcher m = p.matcher(sql);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String operand = m.group(1);
            String quote = m.group(3);
            String ref = m.group(4);
            String replacement;
            if (kind == 0) {
                replacement = "1=1";
            } else if (kind == 1) {
                boolean given = value != null && value.indexOf('%') >= 0;
                replacement = operand + " LIKE '" + (given ? ref : "%" + ref + "%") + "'";
            } else {
                replacement = operand + " IN (" + quote + ref + quote + ")";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static boolean contains(String[] names, String name) {
        if (names != null) {
            for (String n : names) {
                if (name.equals(n)) {
                    return true;
                }
            }
        }
        return false;
    }
}
