/*
 * Checked exception for failed queue location service calls; QlsClient's public methods wrap every
 * underlying error in it and keep the cause.
 */
package com.brarovia.beip.transport.qls;

public class QlsException extends Exception {
    private static final long serialVersionUID = 1L;

    public QlsException() {
        super();
    }

    public QlsException(String message) {
        super(message);
    }

    public QlsException(Throwable cause) {
        super(cause);
    }

    public QlsException(String message, Throwable cause) {
        super(message, cause);
    }
}
