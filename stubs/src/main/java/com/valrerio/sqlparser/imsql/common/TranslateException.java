/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.sqlparser.imsql.common;

import com.valrerio.sqlparser.ast.node.SQLParserException;

/** A query the SQL operator reads but cannot turn into the form asked for. */
public class TranslateException extends SQLParserException {

    public TranslateException(String message) {
        super(message);
    }
}
