/*
 * Unchecked exception the pool manager throws when a requested pool is missing or cannot be
 * registered, or when a volume name is blank.
 */
package com.valrerio.db.pool;

public class DBPoolRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 4764116007977031079L;

    public DBPoolRuntimeException() {
        super();
    }

    public DBPoolRuntimeException(String message) {
        super(message);
    }

    public DBPoolRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DBPoolRuntimeException(Throwable cause) {
        super(cause);
    }

}
