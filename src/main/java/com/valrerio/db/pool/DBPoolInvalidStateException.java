/*
 * DBPoolException subtype that regPool throws when the registration key or the pool's name is
 * blank; each constructor passes its arguments to the superclass.
 */
package com.valrerio.db.pool;

public class DBPoolInvalidStateException extends DBPoolException {

    private static final long serialVersionUID = 5689698341817820760L;

    public DBPoolInvalidStateException() {
        super();
    }

    public DBPoolInvalidStateException(String message) {
        super(message);
    }

    public DBPoolInvalidStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public DBPoolInvalidStateException(Throwable cause) {
        super(cause);
    }

}
