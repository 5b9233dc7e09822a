/*
 * Writes each parameter into a caller-supplied String map as a one-character type prefix followed
 * by the value's text, the format DynamicEvent.parseParameters reads back. The map is filled in
 * place, and writing the same name twice keeps only the last value.
 */
package com.brarovia.beip.io;

import java.util.Map;

/**
 * Helper class for IWireFormat implementations that need to persist to a Map.
 * 
 * This is an implementation of a ParameterWriter that takes an in-memory map of parameter names to strings, and writes them to this
 * map in a particular format specified by the IWireFormat.
 */
public class MapParameterWriter implements IParameterWriter
{
    /**
     * Constructs a new MapParameterWriter.
     *
     * @param map The map that will be filled with parameter names and values.
     */
    public MapParameterWriter(Map<String, String> map)
    {
        this._map = map;
    }

    /**
     * Given a parameter name and value, write it to the map in correct format.
     *
     * @param name
     *            Name of parameter
     * @param value
     *            Value to write to map
     */
    public void write(String name, long value)
    {
        // Long 42 becomes "#42", and a negative value keeps its sign, as in "#-7".
        this._map.put(name, "#" + String.valueOf(value));
    }

    /**
     * Given a parameter name and value, write it to the map in correct format.
     *
     * @param name
     *            Name of parameter
     * @param value
     *            Value to write to map
     */
    public void write(String name, double value)
    {
        // String.valueOf gives Java's double text, so 2.5 becomes "%2.5" and 1e20 becomes
        // "%1.0E20", and Double.valueOf parses both back.
        this._map.put(name, "%" + String.valueOf(value));
    }

    /**
     * Given a parameter name and value, write it to the map in correct format.
     *
     * @param name
     *            Name of parameter
     * @param value
     *            Value to write to map
     */
    public void write(String name, String value)
    {
        if (null != value)
        {
            this._map.put(name, "@" + value);
        }
        else
        {
            // A null string is written as a bare prefix, so the receiver reads it back as an empty
            // string, not null.
            this._map.put(name, "@");
        }
    }

    /**
     * Given a parameter name and value, write it to the map in correct format.
     *
     * @param name
     *            Name of parameter
     * @param value
     *            Value to write to map
     */
    public void write(String name, boolean value)
    {
        this._map.put(name, "~" + value);
    }

    private Map<String, String> _map;
}
