/*
 * Checked exception the event transport throws when connecting or sending fails, usually wrapping
 * the underlying JMS or encoding exception.
 */
package com.brarovia.beip.transport;

public class EventTransportException extends Exception {
    private static final long serialVersionUID = 1L;

    public EventTransportException() {
        super();
    }

    public EventTransportException(String message) {
        super(message);
    }

    public EventTransportException(Throwable cause) {
        super(cause);
    }

    public EventTransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
