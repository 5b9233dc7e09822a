/*
 * Immutable pair of client type and instance ids that the transport hands to the wire format with
 * each event; ThriftWireFormat.toBytes copies both ids into the serialized wrapper.
 */
package com.brarovia.beip.io;

/**
 * Structure used by the IEventTransport interface to pass additional data 
 * associated with an event, if necessary, to the IWireFormat class.
 */
public class ExtraEventData
{
    /**
     * Construct an ExtraEventData object with specified properties.
     *
     * @param ClientTypeId
     *            Identifies the type of client
     * @param ClientInstanceId
     *            Identifies a particular instance of clients of a client type (same client type but multiple instances of that type)
     */
    public ExtraEventData(int ClientTypeId, String ClientInstanceId)
    {
        this.ClientTypeId = ClientTypeId;
        // A null id becomes an empty string, so getClientInstanceId never returns null and the
        // serializer always has a value to write.
        this.ClientInstanceId = null == ClientInstanceId ? "" : ClientInstanceId;
    }

    /**
     * Gets the Client Type ID associated with the event.
     */
    public final int getClientTypeId()
    {
        return this.ClientTypeId;
    }

    /**
     * Gets the Client Instance ID associated with the event.
     */
    public final String getClientInstanceId()
    {
        return this.ClientInstanceId;
    }

    final int ClientTypeId;
    final String ClientInstanceId;
}
