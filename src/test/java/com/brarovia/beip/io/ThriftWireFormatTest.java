/*
 * Tests ThriftWireFormat round trips. Each stock event, encoded by toBytes with ExtraEventData and
 * decoded by fromBytes, must keep its id, name, severity, timestamp and parameters, and must gain
 * the client type and instance ids from the extra data. The second test checks that bytes which do
 * not decode, and a wrapper naming an unknown severity, both give FormatException.
 */
package com.brarovia.beip.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brarovia.beip.CommonEvents;
import com.brarovia.beip.EventBase;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.junit.Test;

public class ThriftWireFormatTest {

    private final ThriftWireFormat wf = new ThriftWireFormat();

    /**
     * Collects parameters through saveParameters into plain maps, so the sent and received events
     * are compared as prefixed strings.
     */
    private static Map<String, String> parametersOf(EventBase evt) {
        Map<String, String> map = new HashMap<String, String>();
        evt.saveParameters(new MapParameterWriter(map));
        return map;
    }

    @Test
    public void stockEventsComeBackWithTheirFieldsAndParameters() throws Exception {
        EventBase[] events = {
            new CommonEvents.DatabaseConnected("db://main"),
            new CommonEvents.DatabaseDisconnected(),
            new CommonEvents.DatabaseError(17, "timeout"),
            new CommonEvents.ServiceStarted("1.0"),
            new CommonEvents.ServiceStopped(),
            new CommonEvents.WarningEvent("disk low"),
            new CommonEvents.ErrorEvent("disk full")
        };
        ExtraEventData extra = new ExtraEventData(7, "node-3");
        for (EventBase evt : events) {
            DynamicEvent back = wf.fromBytes(wf.toBytes(evt, extra));
            assertEquals(evt.getID(), back.getID());
            assertEquals(evt.getName(), back.getName());
            assertEquals(evt.getSeverity(), back.getSeverity());
            assertEquals(7, back.getClientTypeId());
            assertEquals("node-3", back.getClientInstanceId());
            assertEquals(evt.getTimestamp(), back.getTimestamp());
            // The event name serves as the assertion message, so a failure shows which event lost
            // parameters.
            assertEquals(evt.getName(), parametersOf(evt), parametersOf(back));
        }
        DynamicEvent error = wf.fromBytes(wf.toBytes(events[2], extra));
        assertEquals(17L, error.getParameterLong("lastErrorCode"));
        assertEquals("timeout", error.getParameterString("lastErrorReason"));
    }

    @Test
    public void unreadableBytesAndUnknownSeverityGiveFormatException() throws Exception {
        try {
            // Plain ASCII text does not decode as a wrapper, so fromBytes must throw.
            wf.fromBytes("no wrapper".getBytes(StandardCharsets.US_ASCII));
            fail("bytes that are no wrapper");
        } catch (FormatException expected) {
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Building the wrapper by hand with TCompactProtocol, instead of through toBytes, puts a
        // severity name on the wire that no Severity constant has; the test expects fromBytes to
        // decode these bytes and then refuse the name.
        new ThriftEventWrapper("95548EF1-FEA7-41a7-940C-45C402C8A5C6", "ServiceStarted", 1, "a",
                "SEVERITY_LOUD", 1L, new HashMap<String, String>())
                .write(new TCompactProtocol(new TIOStreamTransport(stream)));
        try {
            wf.fromBytes(stream.toByteArray());
            fail("unknown severity");
        } catch (FormatException expected) {
            // The message tells this failure apart from the unreadable-bytes case above.
            assertEquals("Invalid UUID or Severity", expected.getMessage());
        }
    }
}
