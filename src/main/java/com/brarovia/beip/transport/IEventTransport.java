/*
 * Contract for an event sink with an explicit lifecycle: open() before sending, send() per event,
 * close() when done, and isOpen() to report which state it is in.
 */
package com.brarovia.beip.transport;

import com.brarovia.beip.EventBase;

public interface IEventTransport {

    /**
     * Returns whether or not the transport is ready to use.
     */
    boolean isOpen();

    /**
     * Opens the transport.
     */
    void open() throws EventTransportException;

    /**
     * Sends the specified event.
     * 
     * @param event
     *            the event to send
     * @throws EventTransportException
     */
    void send(EventBase event) throws EventTransportException;

    /**
     * Closes the transport.
     */
    void close();
}
