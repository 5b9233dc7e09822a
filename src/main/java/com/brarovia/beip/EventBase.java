/*
 * Abstract contract every event implements so a wire format can serialize it: a type UUID, a
 * display name, a severity, and a saveParameters hook that pushes its fields to a writer. The only
 * state kept here is the creation timestamp, which subclasses can overwrite through the protected
 * field.
 */
package com.brarovia.beip;

import com.brarovia.beip.io.IParameterWriter;

import java.util.UUID;

/**
 * An abstract base class for all application-defined events.
 */
public abstract class EventBase
{

    /**
     * Gets the unique ID associated with all events of this class in the application.
     *
     * @return Uniquely identifies the type of event.  This must be globally unique amongst all types of events possible
     * for the application.
     *
     */
    public abstract UUID getID();

    /**
     * Gets a string name which, non-exclusively, identifies the event class.
     *
     * @return A simple display name (not a globally unique event ID).
     *
     */
    public abstract String getName();

    /**
     * The severity of the event.
     */
    public abstract Severity getSeverity();

    /**
     * Called to save the parameters associated uniquely with this type of event.
     *
     * @param writer The event data writer that will persist parameters
     *
     */
    public abstract void saveParameters(IParameterWriter writer);
    
    /**
     * Gets the time stamp for the event. Number of microseconds since Jan 1, 1970 UTC.
     * 
     * @return event time stamp.
     */
    public long getTimestamp(){
        // The field initializer fixes this value at construction. It is milliseconds times 1000,
        // so 1500 ms becomes 1500000, and the last three digits are zero unless a subclass
        // overwrites the field.
        return _timestamp;
    }
   
    /**
     * Timestamp tagged onto the event.
     */
    protected long	_timestamp		= (System.currentTimeMillis() * 1000);
    
}
