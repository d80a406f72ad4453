/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.sqlparser.ast.node;

/** A query the SQL operator cannot read. */
public class SQLParserException extends Exception {

    public SQLParserException(String message) {
        super(message);
    }
}
