/*
 * Runs ActiveMqEventTransport against one embedded broker, which all tests share and which starts
 * once for the class. The first test finds the queue through a local location server and
 * QlsClient, sends events, and checks each message's properties and body with a JMS consumer; it
 * also checks that a send after close opens the transport again. The second test expects open to
 * fail with EventTransportException both when nothing listens on the port and when the broker
 * refuses the producer, leaving isOpen false and no clients on the broker.
 */
package com.brarovia.beip.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brarovia.beip.CommonEvents;
import com.brarovia.beip.EventBase;
import com.brarovia.beip.io.DynamicEvent;
import com.brarovia.beip.io.ExtraEventData;
import com.brarovia.beip.io.ThriftWireFormat;
import com.brarovia.beip.transport.qls.QlsClient;

import java.net.ServerSocket;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerFilter;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.command.ProducerInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.QueueLocationService;

public class ActiveMqEventTransportTest {

    private static BrokerService broker;
    private static int brokerPort;
    private final ThriftWireFormat wf = new ThriftWireFormat();
    private final ExtraEventData extra = new ExtraEventData(3, "client-1");

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // The queue "read_only" refuses producers, as a broker's write rights can.
        broker.setPlugins(new BrokerPlugin[] { next -> new BrokerFilter(next) {
            @Override
            public void addProducer(ConnectionContext context, ProducerInfo info) throws Exception {
                if ("read_only".equals(info.getDestination().getPhysicalName())) {
                    throw new SecurityException("read only");
                }
                super.addProducer(context, info);
            }
        } });
        // Port 0 takes a free port; both tests connect through the port read back here.
        brokerPort = broker.addConnector("tcp://localhost:0").getServer().getSocketAddress().getPort();
        broker.start();
        // Blocks until the broker is ready, so the first test's connection does not race the
        // broker's startup.
        broker.waitUntilStarted();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.stop();
    }

    /**
     * Waits up to 10 seconds for one message and checks that the transport set the name, id and
     * timestamp properties to match the sent event; it then decodes the body with the same wire
     * format.
     */
    private DynamicEvent receive(MessageConsumer consumer, EventBase sent) throws Exception {
        BytesMessage message = (BytesMessage) consumer.receive(10000);
        assertEquals(sent.getName(), message.getStringProperty("name"));
        assertEquals(sent.getID().toString(), message.getStringProperty("id"));
        assertEquals(sent.getTimestamp(), message.getLongProperty("timestamp"));
        byte[] body = new byte[(int) message.getBodyLength()];
        message.readBytes(body);
        return wf.fromBytes(body);
    }

    @Test
    public void sendsEventsToTheQueueFromTheQlsAndReopensAfterClose() throws Exception {
        QueueLocationService qls = new QueueLocationService(0, "localhost", brokerPort, "beip_events");
        // Created before the try so that the finally block can close this connection and stop the
        // location server whatever fails.
        Connection connection = new ActiveMQConnectionFactory("tcp://localhost:" + brokerPort).createConnection();
        try {
            QueueLocation location = new QlsClient("localhost", qls.getPort()).getQueueLocation();
            ActiveMqEventTransport transport = new ActiveMqEventTransport(location, wf, extra);
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Listens on the queue name that the location server hands out, the same queue the
            // transport sends to.
            MessageConsumer consumer = session.createConsumer(session.createQueue("beip_events"));

            transport.open();
            assertTrue(transport.isOpen());
            EventBase error = new CommonEvents.DatabaseError(17, "timeout");
            transport.send(error);
            DynamicEvent received = receive(consumer, error);
            assertEquals(17L, received.getParameterLong("lastErrorCode"));
            assertEquals("client-1", received.getClientInstanceId());

            // After close, the test expects send to open the transport again: isOpen is true after
            // the send, and the event arrives.
            transport.close();
            assertFalse(transport.isOpen());
            EventBase started = new CommonEvents.ServiceStarted("1.0");
            transport.send(started);
            assertTrue(transport.isOpen());
            assertEquals("1.0", receive(consumer, started).getParameterString("componentVersion"));
            transport.close();
        } finally {
            connection.close();
            qls.stop();
        }
    }

    @Test
    public void failedOpenGivesEventTransportExceptionAndLeavesNoConnection() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port where nothing listens, so
        // the connection attempt in open is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This constructor takes the queue name and broker URL directly, with no location lookup.
        ActiveMqEventTransport transport = new ActiveMqEventTransport("beip_events",
                "tcp://localhost:" + closedPort, wf, extra);
        try {
            transport.open();
            fail("opened without a broker");
        } catch (EventTransportException expected) {
        }
        assertFalse(transport.isOpen());

        ActiveMqEventTransport refused = new ActiveMqEventTransport("read_only",
                "tcp://localhost:" + brokerPort, wf, extra);
        try {
            refused.open();
            fail("opened a producer the broker refuses");
        } catch (EventTransportException expected) {
        }
        assertFalse(refused.isOpen());
        // No clients left on the broker shows that the refused open did not leave its connection
        // behind.
        assertEquals(0, broker.getBroker().getClients().length);
    }
}
