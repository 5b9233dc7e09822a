/*
 * Generic event built from decoded wire data when the receiver has no class for the type. The
 * constructor sets the identity fields, setTimestamp sets the time, and parseParameters turns
 * prefixed strings into Long, Double, String or Boolean values kept in one map. The typed getters
 * read that map back in two ways: one set throws when a name is missing or the type is wrong, the
 * other falls back to a default. saveParameters writes the same values out through an
 * IParameterWriter, so the event can be serialized again.
 */
package com.brarovia.beip.io;

import com.brarovia.beip.EventBase;
import com.brarovia.beip.Severity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Class used for representing "unknown" events.
 *
 * This is used by the server in conjunction with an IWireFormat implementation to deal with events from applications
 * that may not be known to the server. In this case, a DynamicEvent will be created. This should usually be
 * upcast to the EventBase type and passed off through any generic event processing mechanisms.
 */
public class DynamicEvent extends EventBase
{
    /**
     * Gets the client type ID for this event.
     *
     * @return Client Type ID
     */
    public int getClientTypeId()
    {
        // This value comes from the constructor, and ThriftWireFormat fills it from the sender's
        // ExtraEventData.
        return ClientTypeId;
    }

    /**
     * Gets the client instance ID for this event.
     *
     * @return Client Instance ID
     */
    public String getClientInstanceId()
    {
        return ClientInstanceId;
    }

    /**
     * Construct a dynamic event with specified properties.
     *
     * @param Id
     *            Event identifier - this should be unique to the application that produces the event.
     * @param Name
     *            Name of the event (not necessarily unique as it is not part of the UUID)
     * @param severity
     *            Severity of the event
     * @param ClientTypeId
     *            Identifies the type of client
     * @param ClientInstanceId
     *            Identifies a particular instance of clients of a client type (same client type but multiple instances of that type)
     */
    public DynamicEvent(UUID Id, String Name, Severity severity, int ClientTypeId, String ClientInstanceId)
    {
        this.Id = Id;
        // A null name becomes an empty string, so getName never returns null; Id and
        // ClientInstanceId are kept as given, null included.
        this.Name = null == Name ? "" : Name;
        this.Severity = severity;
        this.ClientInstanceId = ClientInstanceId;
        this.ClientTypeId = ClientTypeId;
        // The map starts empty; until parseParameters adds entries, saveParameters writes nothing
        // and every throwing getter throws.
        this.Parameters = new HashMap<String, Object>();
    }

    /**
     * Sets the timestamp of the event, useful for IWireFormat implementations that need to construct events from pre-existing timestamped byte strings
     *
     * @param Timestamp
     *            Timestamp to set in the event (overrides current value).
     */
    void setTimestamp(long Timestamp)
    {
        // This is package-private, so only io classes such as ThriftWireFormat can replace the
        // construction-time value with the sender's timestamp.
        _timestamp = Timestamp;
    }

    /**
     * Gets the unique ID associated with all events of this class in the application.
     *
     * @return Uniquely identifies the type of event. This must be globally unique amongst all types of events possible
     *         for the application.
     */
    public UUID getID()
    {
        return this.Id;
    }

    /**
     * Gets a string name which, non-exclusively, identifies the event class.
     *
     * @return A simple display name (not a globally unique event ID).
     */
    public String getName()
    {
        return this.Name;
    }

    /**
     * Gets the severity of the event.
     */
    public Severity getSeverity()
    {
        return this.Severity;
    }

    /**
     * Save the parameters associated with this event.
     */
    public void saveParameters(IParameterWriter writer)
    {
        // Each stored type maps to one writer overload, and the last branch does not run for a map
        // filled only by parseParameters. Iteration follows HashMap order, not the order the
        // parameters were parsed.
        for (String key : this.Parameters.keySet())
        {
            Object value = this.Parameters.get(key);
            if (value instanceof Long)
            {
                // The cast unboxes into the primitive overload, so MapParameterWriter gives back
                // the same prefixed text; for example, Long 42 becomes "#42".
                writer.write(key, (Long) value);
            }
            else if (value instanceof Double)
            {
                writer.write(key, (Double) value);
            }
            else if (value instanceof String)
            {
                writer.write(key, (String) value);
            }
            else if (value instanceof Boolean)
            {
                writer.write(key, (Boolean) value);
            }
            else
            {
                //unexpected type...
                assert (false);
            }
        }
    }

    
    /**
     * Load parameters with string representations, encoded with the following prefixes:<br>
     *  #  - long<br>
     * %  - double<br>
     * @  - string<br>
     * ~  - boolean<br><br>
     *
     * @param Parameters The map of parameters from the wire-format.
     *
     * @exception FormatException Thrown if parsing the parameters resulted in an error.
     */
    public void parseParameters(Map<String, String> Parameters) throws FormatException
    {
        // Values are stored one key at a time, so when a later value fails, the entries already
        // parsed stay in the map and the exception ends the loop.
        for (String key : Parameters.keySet())
        {
            String value = Parameters.get(key);
            // This check comes before charAt(0), which throws on an empty string; a bare prefix
            // such as "@" still passes and becomes an empty string.
            if (null == value
                || value.length() < 1)
            {
            	throw new FormatException("Empty value found");
            }
            try
            {
                switch (value.charAt(0))
                {
                    case '@':
                        this.Parameters.put(key, value.substring(1));
                        break;
                    case '%':
                        // "%2.5" stores Double 2.5; "%" alone or "%abc" makes Double.valueOf throw
                        // NumberFormatException, which is reported below as an invalid value.
                        this.Parameters.put(key, Double.valueOf(value.substring(1)));
                        break;
                    case '#':
                        this.Parameters.put(key, Long.valueOf(value.substring(1)));
                        break;
                    case '~':
                        // Only the exact texts "~true" and "~false" are accepted; "~TRUE" or "~1"
                        // raise an error whose message shows the '~' prefix rather than the
                        // rejected text.
                        if (value.equals("~true"))
                        {
                            this.Parameters.put(key, new Boolean(true));
                        }
                        else if (value.equals("~false"))
                        {
                            this.Parameters.put(key, new Boolean(false));
                        }
                        else
                        {
                        	throw new FormatException("Invalid type specifier: " + value.charAt(0));
                        }
                        break;
                    default:
                    	throw new FormatException("Invalid type specifier: " + value.charAt(0));
                }
            }
            //Thrown by Long.valueOf and Double.valueOf if the value could not be parsed
            //into a valid string respresentation.
            catch (IllegalArgumentException e) 
            {
            	// NumberFormatException is a subclass of IllegalArgumentException. The key and the
            	// original exception are dropped, so the message does not say which parameter
            	// failed.
            	throw new FormatException("Invalid value");
            }
        }
    }

    /**
     * Gets the set of current parameter names.
     *
     * @return Set of objects of type String.
     */
    public Set<String> getParameterNames()
    {
        // This returns the HashMap's key set view rather than a copy, so removing a name through
        // it also removes that parameter.
        return this.Parameters.keySet();
    }

    /**
     * Gets a parameter given its name.
     *
     * @param name name of parameter
     * @return That parameter's value
     *
     * @exception IllegalArgumentException Thrown if the parameter does not exist for this event object.
     */
    public Object getParameter(String name)
        throws IllegalArgumentException
    {
    		// containsKey is checked first, so a missing name throws instead of returning null.
    		if (!Parameters.containsKey(name))
    			throw new IllegalArgumentException();
    		return this.Parameters.get(name);
    }
    
    /**
     * Get a parameter given its name. Cast to a long. Return value of parameter if it exists or throws an
     * IllegalArgumentException. Throws a ClassCastException if parameter is not of type long.
     *
     * @param name name of parameter
     * @return value of parameter, if it exists and is a long
     *
     * @exception IllegalArgumentException thrown if the parameter does not exist for this event class
     * @exception ClassCastException Thrown when the parameter is not of the right type.
     */
    public long getParameterLong(String name)
    	throws IllegalArgumentException, ClassCastException
    {
        Object param = getParameter(name);
        // The missing-name check in getParameter runs first; a value stored under another prefix
        // then fails the cast, so a "%5.0" parameter read here throws ClassCastException.
        return ((Long) param).longValue();
    }

    /**
     * Get a parameter given its name. Cast to a double. Return value of parameter if it exists or throws an
     * IllegalArgumentException. Throws a ClassCastException if parameter is not of type double.
     *
     * @param name
     *                parameter's name
     * @return value of parameter, if it exists and is of type double
     *
     * @exception IllegalArgumentException thrown if the parameter does not exist for this event class
     * @exception ClassCastException Thrown when the parameter is not of the right type.
     */
    public double getParameterDouble(String name)
    	throws IllegalArgumentException, ClassCastException
    {
        Object param = getParameter(name);
        return ((Double) param).doubleValue();
    }

    /**
     * Get a parameter given its name. Cast to a string. Return value of parameter if it exists or throws an
     * IllegalArgumentException. Throws a ClassCastException if parameter is not of type string.
     *
     * @param name
     *                parameter's name
     * @return value of parameter, if it exists and is a string
     *
     * @exception IllegalArgumentException thrown if the parameter does not exist for this event class.
     * @exception ClassCastException Thrown when the parameter is not of the right type.
     */
    public String getParameterString(String name)
        throws IllegalArgumentException, ClassCastException
    {
        Object param = getParameter(name);
        return ((String) param);
    }

    /**
     * Get a parameter given its name. Cast to a boolean. Return value of parameter if it exists or throws an
     * IllegalArgumentException. Throws a ClassCastException if parameter is not of type boolean.
     *
     * @param name name of parameter
     * @return value of parameter, if it exists and is a boolean
     *
     * @exception IllegalArgumentException thrown if the parameter does not exist for this event class
     * @exception ClassCastException Thrown when the parameter is not of the right type.
     */
    public boolean getParameterBoolean(String name)
        throws IllegalArgumentException, ClassCastException
    {
        Object param = getParameter(name);
        return ((Boolean) param).booleanValue();
    }

    /**
     * Get a parameter given its name. Cast to a long. Return the parameters value if it exists or the default is returned.
     *
     * @param name name of parameter
     * @param default_value default value you want load if there is no parameter defined for 'name'
     * @return value of parameter, if it exists
     */
    public long getParameter(String name, long default_value)
    {
        // Unlike the throwing getters, a missing name and a value of another type both give the
        // default: a Double 3.0 asked for as long returns default_value, not 3.
        Object value = Parameters.get(name);
        if (value instanceof Long)
            return (Long)value;
        return default_value;
    }

    /**
     * Get a parameter given its name. Cast to a double. Return the parameters value if it exists or the default is returned.
     *
     * @param name name of parameter
     * @param default_value default value you want load if there is no parameter defined for 'name'
     * @return value of parameter, if it exists
     */
    public double getParameter(String name, double default_value)
    {
        Object value = Parameters.get(name);
        if (value instanceof Double)
            return (Double)value;
        return default_value;
    }

    /**
     * Get a parameter given its name. Cast to a string. Return the parameters value if it exists or the default is returned.
     *
     * @param name name of parameter
     * @param default_value default value you want load if there is no parameter defined for 'name'
     * @return value of parameter, if it exists
     */
    public String getParameter(String name, String default_value)
    {
        // A string parsed from a bare "@" exists as an empty string, so it is returned instead of
        // default_value.
        Object value = Parameters.get(name);
        if (value instanceof String)
            return (String)value;
        return default_value;
    }

    /**
     * Get a parameter given its name. Cast to a boolean. Return the parameters value if it exists or the default is returned.
     *
     * @param name name of parameter
     * @param default_value default value you want load if there is no parameter defined for 'name'
     * @return value of parameter, if it exists
     */
    public boolean getParameter(String name, boolean default_value)
    {
        Object value = Parameters.get(name);
        if (value instanceof Boolean)
            return (Boolean)value;
        return default_value;
    }

    private UUID Id;
    private String Name;
    private Severity Severity;
    private int ClientTypeId;
    private String ClientInstanceId;

    /**
     * Keys are the sender's parameter names, and the values are only those produced by
     * parseParameters.
     */
    private Map<String, Object> Parameters;
}
