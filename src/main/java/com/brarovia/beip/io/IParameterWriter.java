package com.brarovia.beip.io;

/**
 * Interface implemented by the server to persist event parameters.
 *
 * The server will pass one of these to an event when the event is to be persisted to the database. An application
 * will use the write() routines on this object to persist the data.
 */
public interface IParameterWriter
{
    /**
     * Save a long into the parameter set with the specified name.
     *
     * @param name
     *            Name of the parameter
     * @param value
     *            Value of the parameter
     */
    void write(String name, long value);

    /**
     * Save a double into the parameter set with the specified name.
     *
     * @param name
     *            Name of the parameter
     * @param value
     *            Value of the parameter
     */
    void write(String name, double value);

    /**
     * Save a string into the parameter set with the specified name.
     *
     * @param name
     *            Name of the parameter
     * @param value
     *            Value of the parameter
     */
    void write(String name, String value);

    /**
     * Save a boolean into the parameter set with the specified name.
     *
     * @param name
     *            Name of the parameter
     * @param value
     *            Value of the parameter
     */
    void write(String name, boolean value);
}
