/*
 * Ready-made event types that applications can pass to Beip.send without defining their own. Each
 * nested class fixes a UUID and a Severity in static fields and returns a constant name. It writes
 * its public fields through the given IParameterWriter, and the names it writes are the names a
 * receiving DynamicEvent exposes.
 */
package com.brarovia.beip;

import com.brarovia.beip.io.IParameterWriter;

import java.util.UUID;

/**
 * Class defining the Common Events for the system.
 * 
 * This will give a set of "stock" events that can be used by various applications as the need arises. 
 */
public class CommonEvents
{
    /**
     * The database has been sucessfully connected.
     */
    public static class DatabaseConnected extends EventBase
    {
        /**
         * The connection string is stored as given, null included; MapParameterWriter writes a
         * null string as a bare prefix that parses back as an empty string.
         */
        public DatabaseConnected(String _dbConnectionString)
        {
            dbConnectionString = _dbConnectionString;
        }

        @Override
        public UUID getID()
        {
            return _id;
        }

        /**
         * The name is a display label; the type of the event is identified by getID.
         */
        @Override
        public String getName()
        {
            return "DatabaseConnected";
        }

        @Override
        public Severity getSeverity()
        {
            return _severity;
        }

        @Override
        public void saveParameters(IParameterWriter writer)
        {
            // The value is written under the key dbConnectionString, which a DynamicEvent reads
            // back with getParameterString.
            writer.write("dbConnectionString", dbConnectionString);
        }

        public String dbConnectionString;

        /**
         * This fixed type identifier is shared by every instance; events are told apart by it, so
         * changing it gives a different event type.
         */
        private static UUID _id = UUID.fromString("EFD21CD5-F2D3-4840-A511-BF1AA5BD24E0");
        private static Severity _severity = Severity.SEVERITY_INFO;
    }

    /**
     * The database has been disconnected.
     */
    public static class DatabaseDisconnected extends EventBase
    {
        public DatabaseDisconnected()
        {
        }

        @Override
        public UUID getID()
        {
            return _id;
        }

        @Override
        public String getName()
        {
            return "DatabaseDisconnected";
        }

        @Override
        public Severity getSeverity()
        {
            return _severity;
        }

        /**
         * No parameters are written, so the serialized event carries an empty parameter map.
         */
        @Override
        public void saveParameters(IParameterWriter writer)
        {

        }

        private static UUID _id = UUID.fromString("4D070CE7-7C5D-4949-B403-F5E883170D56");
        private static Severity _severity = Severity.SEVERITY_INFO;
    }

    /**
     * An error has occurred with the database.
     */
    public static class DatabaseError extends EventBase
    {
        public DatabaseError(Integer _lastErrorCode, String _lastErrorReason)
        {
            lastErrorCode = _lastErrorCode;
            lastErrorReason = _lastErrorReason;
        }

        @Override
        public UUID getID()
        {
            return _id;
        }

        @Override
        public String getName()
        {
            return "DatabaseError";
        }

        @Override
        public Severity getSeverity()
        {
            return _severity;
        }

        @Override
        public void saveParameters(IParameterWriter writer)
        {
            // The Integer unboxes and widens into the long overload of write, so a receiver reads
            // it with getParameterLong, and a null lastErrorCode throws NullPointerException here.
            writer.write("lastErrorCode", lastErrorCode);
            writer.write("lastErrorReason", lastErrorReason);
        }

        public Integer lastErrorCode;
        public String lastErrorReason;

        private static UUID _id = UUID.fromString("E7055B0C-9E71-4ce8-BF35-727A4037688C");
        private static Severity _severity = Severity.SEVERITY_ERROR;
    }

    /**
     * The service has started.
     */
    public static class ServiceStarted extends EventBase
    {
        /**
         * The version is free text, stored unchanged and written under componentVersion.
         */
        public ServiceStarted(String _componentVersion)
        {
            componentVersion = _componentVersion;
        }

        @Override
        public UUID getID()
        {
            return _id;
        }

        @Override
        public String getName()
        {
            return "ServiceStarted";
        }

        @Override
        public Severity getSeverity()
        {
            return _severity;
        }

        @Override
        public void saveParameters(IParameterWriter writer)
        {
            writer.write("componentVersion", componentVersion);
        }

        public String componentVersion;

        private static UUID _id = UUID.fromString("95548EF1-FEA7-41a7-940C-45C402C8A5C6");
        private static Severity _severity = Severity.SEVERITY_INFO;
    }

    /**
     * The service has shut down.
     */
    public static class ServiceStopped extends EventBase
    {
        public ServiceStopped()
        {
        }

        @Override
        public UUID getID()
        {
            return _id;
        }

        @Override
        public String getName()
        {
            return "ServiceStopped";
        }

        @Override
        public Severity getSeverity()
        {
            return _severity;
        }

        /**
         * Like DatabaseDisconnected, this event writes no parameters.
         */
        @Override
        public void saveParameters(IParameterWriter writer)
        {

        }

        private static UUID _id = UUID.fromString("35B46473-C3BB-4b5d-9D5C-198FDE4AEC4A");
        private static Severity _severity = Severity.SEVERITY_INFO;
    }

    /**
     * A Warning event, with a single string parameter as feedback.
     */
    public static class WarningEvent extends EventBase
    {
        /**
         * This event carries one free-text message under eventMessage with SEVERITY_WARNING;
         * ErrorEvent uses the same key with SEVERITY_ERROR, so receivers can read both the same
         * way.
         */
        public WarningEvent(String _eventMessage)
        {
            eventMessage = _eventMessage;
        }

        @Override
        public UUID getID()
        {
            return _id;
        }

        @Override
        public String getName()
        {
            return "WarningEvent";
        }

        @Override
        public Severity getSeverity()
        {
            return _severity;
        }

        @Override
        public void saveParameters(IParameterWriter writer)
        {
            writer.write("eventMessage", eventMessage);
        }

        public String eventMessage;

        private static UUID _id = UUID.fromString("3e0a9207-fbbf-4448-9e02-11c042919d2f");
        private static Severity _severity = Severity.SEVERITY_WARNING;
    }

    /**
     * An Error event, with a single string parameter as feedback.
     */
    public static class ErrorEvent extends EventBase
    {
        public ErrorEvent(String _eventMessage)
        {
            eventMessage = _eventMessage;
        }

        @Override
        public UUID getID()
        {
            return _id;
        }

        @Override
        public String getName()
        {
            return "ErrorEvent";
        }

        @Override
        public Severity getSeverity()
        {
            return _severity;
        }

        @Override
        public void saveParameters(IParameterWriter writer)
        {
            writer.write("eventMessage", eventMessage);
        }

        public String eventMessage;

        /**
         * This identifier is distinct from DatabaseError's, even though both events carry
         * SEVERITY_ERROR.
         */
        private static UUID _id = UUID.fromString("08be1be4-be20-4f9c-9074-aae8dff5edf6");
        private static Severity _severity = Severity.SEVERITY_ERROR;
    }

}
