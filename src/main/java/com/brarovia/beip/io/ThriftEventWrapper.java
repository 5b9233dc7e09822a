/*
 * The Thrift struct that ThriftWireFormat writes and reads: fields 1 to 7 are the event id, name,
 * client type id, client instance id, severity, timestamp and the parameters as prefixed strings.
 * read skips fields it does not know, or whose type does not match, as Thrift structs do.
 */
package com.brarovia.beip.io;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Serializable wrapper of an event for ThriftWireFormat.
 */
public class ThriftEventWrapper
{
    /**
     * Passed to writeStructBegin and writeStructEnd so that the protocol brackets the seven fields
     * below as one struct.
     */
    private static final TStruct STRUCT = new TStruct("ThriftEventWrapper");
    /** Indexed by field id less one. */
    private static final TField[] FIELDS = {
        new TField("id", TType.STRING, (short) 1),
        new TField("name", TType.STRING, (short) 2),
        new TField("clientTypeId", TType.I32, (short) 3),
        new TField("clientInstanceId", TType.STRING, (short) 4),
        new TField("severity", TType.STRING, (short) 5),
        new TField("timestamp", TType.I64, (short) 6),
        new TField("parameters", TType.MAP, (short) 7)
    };

    /**
     * Used before read: until read runs, the strings are null, the numbers 0 and parameters an
     * empty map.
     */
    public ThriftEventWrapper()
    {
    }

    /**
     * Keeps the given parameters map itself, so later changes to that map show up in write; write
     * calls parameters.size(), so the map must not be null.
     */
    public ThriftEventWrapper(String id, String name, int clientTypeId, String clientInstanceId,
            String severity, long timestamp, Map<String, String> parameters)
    {
        this.id = id;
        this.name = name;
        this.clientTypeId = clientTypeId;
        this.clientInstanceId = clientInstanceId;
        this.severity = severity;
        this.timestamp = timestamp;
        this.parameters = parameters;
    }

    /**
     * Writes all seven fields in id order, each as field header, value and field end, with FIELDS
     * giving each id and wire type.
     */
    public void write(TProtocol oprot) throws TException
    {
        oprot.writeStructBegin(STRUCT);
        oprot.writeFieldBegin(FIELDS[0]);
        oprot.writeString(id);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FIELDS[1]);
        oprot.writeString(name);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FIELDS[2]);
        oprot.writeI32(clientTypeId);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FIELDS[3]);
        oprot.writeString(clientInstanceId);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FIELDS[4]);
        oprot.writeString(severity);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FIELDS[5]);
        oprot.writeI64(timestamp);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FIELDS[6]);
        // The map header carries the key type, the value type and the entry count; the loop must
        // then write exactly that many key and value pairs. For example, two parameters give a
        // count of 2 followed by four strings: key, value, key, value.
        oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, parameters.size()));
        for (Map.Entry<String, String> entry : parameters.entrySet())
        {
            oprot.writeString(entry.getKey());
            oprot.writeString(entry.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
        // The stop field ends the field list; read's loop stops on a field whose type is STOP.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Fills this object's fields from the input; a field missing from the input keeps its earlier
     * value, because only matched ids assign.
     */
    public void read(TProtocol iprot) throws TException
    {
        iprot.readStructBegin();
        for (TField field = iprot.readFieldBegin(); field.type != TType.STOP; field = iprot.readFieldBegin())
        {
            // The id range test runs before FIELDS is indexed, so an id of 0 or 8 never reaches
            // the array. For example, id 3 sent as a STRING fails the type test, is skipped, and
            // clientTypeId stays unchanged.
            if (field.id < 1 || field.id > FIELDS.length || field.type != FIELDS[field.id - 1].type)
            {
                TProtocolUtil.skip(iprot, field.type);
            }
            else switch (field.id)
            {
                case 1: id = iprot.readString(); break;
                case 2: name = iprot.readString(); break;
                case 3: clientTypeId = iprot.readI32(); break;
                case 4: clientInstanceId = iprot.readString(); break;
                case 5: severity = iprot.readString(); break;
                case 6: timestamp = iprot.readI64(); break;
                // Only id 7 gets here, because the guard admits only ids 1 to 7 and ids 1 to 6
                // have their own cases.
                default:
                    TMap map = iprot.readMapBegin();
                    // A repeated field 7 replaces the earlier map rather than adding to it. With
                    // twice the entry count as capacity, the map stays under its default load
                    // factor while it fills.
                    parameters = new HashMap<String, String>(2 * map.size);
                    for (int i = 0; i < map.size; i++)
                    {
                        // Each key is read before its value, in wire order; for a duplicate key
                        // the later value wins.
                        String key = iprot.readString();
                        parameters.put(key, iprot.readString());
                    }
                    iprot.readMapEnd();
            }
            // Runs after both the skip path and the read path, so each field header has a matching
            // end.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getClientTypeId()
    {
        return clientTypeId;
    }

    public String getClientInstanceId()
    {
        return clientInstanceId;
    }

    public String getSeverity()
    {
        return severity;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Hands back the live map, not a copy, so changes to it affect a later write.
     */
    public Map<String, String> getParameters()
    {
        return parameters;
    }

    private String id;
    private String name;
    private int clientTypeId;
    private String clientInstanceId;
    private String severity;
    private long timestamp;
    /**
     * Starts as an empty map so that a wrapper made with the no-argument constructor can be
     * written without a read.
     */
    private Map<String, String> parameters = new HashMap<String, String>();
}
