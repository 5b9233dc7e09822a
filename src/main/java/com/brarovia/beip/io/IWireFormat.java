package com.brarovia.beip.io;

import com.brarovia.beip.EventBase;

/**
 * Interface implemented by the wire format class to translate an event object to and from the wire format.
 */
public interface IWireFormat
{
    /**
     * Convert an event to the bytes to be stored on the event bus.
     *
     * @param evt
     *            EventBase the event.
     * @param extra
     *            ExtraEventData data to serialize as well.
     *
     * @return Array of bytes.
     */
    byte[] toBytes(EventBase evt, ExtraEventData extra);

    /**
     * Convert the bytes from the event bus into an event object.
     *
     * @param bytes
     *            Packet from the event bus.
     * @return DynamicEvent the event.
     *
     * @exception FormatException Thrown if there is an error prasing the bytes.
     */
    DynamicEvent fromBytes(byte[] bytes)
    	throws FormatException;
}
