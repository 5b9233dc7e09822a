/*
 * Runs one round trip in a single process. It starts an embedded non-persistent broker on a free
 * port, serves the broker's queue over HTTP and finds that queue through QlsClient. It then sends
 * two events through ActiveMqEventTransport using a ThriftWireFormat, and reads them back with a
 * plain JMS consumer that decodes them with the same wire format object. The order matters: the
 * transport needs the location from the lookup, and the consumer needs the queue name from it.
 * Shutdown runs consumer connection, location server, then broker.
 */
package com.brarovia.beip;

import com.brarovia.beip.io.DynamicEvent;
import com.brarovia.beip.io.ExtraEventData;
import com.brarovia.beip.io.ThriftWireFormat;
import com.brarovia.beip.transport.ActiveMqEventTransport;
import com.brarovia.beip.transport.QueueLocation;
import com.brarovia.beip.transport.qls.QlsClient;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

import stubs.QueueLocationService;

/**
 * Example: events through an embedded ActiveMQ broker, the queue found through the queue location
 * service stand-in, and read back by a plain JMS consumer.
 */
public class BeipExample {

    public static void main(String[] args) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Port 0 lets the system pick a free port; the real port is read back from the connector
        // so that the location server and the consumer can use it.
        int brokerPort = broker.addConnector("tcp://localhost:0").getServer().getSocketAddress().getPort();
        broker.start();
        // With one queue name configured, every /queue lookup gives "beip_events".
        QueueLocationService qls = new QueueLocationService(0, "localhost", brokerPort, "beip_events");

        // BEIP is disabled by its own flag: these calls only log.
        Beip.init(3, "example-1");
        Beip.send(new CommonEvents.ServiceStarted("1.0"));
        Beip.uninit();

        QlsClient qlsClient = new QlsClient("localhost", qls.getPort());
        QueueLocation location = qlsClient.getQueueLocation();
        System.out.println("queue " + location.getQueueName() + " at " + location.getBrokerUrl() + ":" + location.getBrokerPort());
        System.out.println("queue names " + qlsClient.getAllQueueNames());
        System.out.println("event queue hosts " + qlsClient.getEventQueueHosts());

        ThriftWireFormat wf = new ThriftWireFormat();
        // The ExtraEventData values, type 3 and instance "example-1", are the client ids that the
        // consumer prints for each decoded event.
        ActiveMqEventTransport transport = new ActiveMqEventTransport(location, wf, new ExtraEventData(3, "example-1"));
        transport.open();
        transport.send(new CommonEvents.ServiceStarted("1.0"));
        transport.send(new CommonEvents.DatabaseError(17, "timeout"));
        transport.close();

        Connection connection = new ActiveMQConnectionFactory("tcp://localhost:" + brokerPort).createConnection();
        connection.start();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageConsumer consumer = session.createConsumer(session.createQueue(location.getQueueName()));
        // Two receives match the two sends above; each receive waits up to 10000 ms.
        for (int i = 0; i < 2; i++) {
            BytesMessage message = (BytesMessage) consumer.receive(10000);
            // The body length, a long, is cast to int to size the buffer, and readBytes then fills
            // the buffer whole.
            byte[] body = new byte[(int) message.getBodyLength()];
            message.readBytes(body);
            DynamicEvent event = wf.fromBytes(body);
            System.out.print("received " + event.getName() + " " + event.getSeverity()
                    + " client " + event.getClientTypeId() + "/" + event.getClientInstanceId());
            for (String name : event.getParameterNames()) {
                System.out.print(" " + name + "=" + event.getParameter(name));
            }
            System.out.println();
        }
        connection.close();
        qls.stop();
        broker.stop();
    }
}
