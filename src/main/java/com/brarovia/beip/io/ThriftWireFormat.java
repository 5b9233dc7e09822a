/*
 * Converts events to and from bytes with Thrift's compact protocol through a ThriftEventWrapper.
 * toBytes flattens the parameters into prefixed strings with MapParameterWriter and writes the
 * wrapper to an in-memory stream. fromBytes reads a wrapper back and rebuilds a DynamicEvent, and
 * every read or parse failure becomes a FormatException.
 */
package com.brarovia.beip.io;

import com.brarovia.beip.EventBase;
import com.brarovia.beip.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.UUID;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * A serialization routine for BEIP Events using the Thrift compact protocol.
 */
public class ThriftWireFormat implements IWireFormat
{
	/** {@inheritDoc} */
    public byte[] toBytes(EventBase evt, ExtraEventData in_extra)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        MapParameterWriter writer = new MapParameterWriter(map);
        evt.saveParameters(writer);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        TProtocol p = new TCompactProtocol(new TIOStreamTransport(stream));
        // The UUID and Severity travel as their string forms, and fromBytes turns them back with
        // UUID.fromString and Severity.valueOf.
        ThriftEventWrapper wrapper = new ThriftEventWrapper(
        		evt.getID().toString(), 
        		evt.getName(), 
        		in_extra.getClientTypeId(), 
        		in_extra.getClientInstanceId(),
        		evt.getSeverity().name(), 
        		evt.getTimestamp(), 
        		map);
        
        try{
        	wrapper.write(p); 
        }catch (TException e){
        	//If we can't convert it, this is a bug in our code.
        	assert(false);
        }
        
        return stream.toByteArray();
    }

    /** {@inheritDoc} */
    public DynamicEvent fromBytes(byte[] bytes) throws FormatException
    {
    	ThriftEventWrapper wrapper = new ThriftEventWrapper();
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        TProtocol p = new TCompactProtocol(new TIOStreamTransport(stream));
        try {
			wrapper.read(p);
		} catch (TException e) {
			throw new FormatException("Thrift Error");
		}

        // Only IllegalArgumentException from UUID.fromString or Severity.valueOf is mapped here; a
        // FormatException from parseParameters passes through with its own message.
        try {
			DynamicEvent result = new DynamicEvent(
					UUID.fromString(wrapper.getId()),
					wrapper.getName(),
					Severity.valueOf(wrapper.getSeverity()),
					wrapper.getClientTypeId(),
					wrapper.getClientInstanceId());
			result.setTimestamp(wrapper.getTimestamp());
			result.parseParameters(wrapper.getParameters());
			return result;
		} catch (IllegalArgumentException e) {
			throw new FormatException("Invalid UUID or Severity");
		}       
    }
}
