package com.valrerio.db.pool;

/**
 * Checked exception of the connection pool layer, e.g. for a pool that cannot be registered.
 */
public class DBPoolException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = -2305637713861536441L;

    public DBPoolException() {
        super();
    }

    public DBPoolException(String message) {
        super(message);
    }

    public DBPoolException(String message, Throwable cause) {
        super(message, cause);
    }

    public DBPoolException(Throwable cause) {
        super(cause);
    }

}
