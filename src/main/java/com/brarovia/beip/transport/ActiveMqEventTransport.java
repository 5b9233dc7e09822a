/*
 * Publishes events to a named ActiveMQ queue over JMS, one bytes message per event. Constructors
 * only fix the queue name, connection factory, wire format and extra data. open() builds the
 * connection, session and persistent producer, and send() calls open() itself when needed. The
 * connection, session and producer are shared state guarded by _openedFlag, and any send failure
 * closes the transport so the next send reconnects.
 */
package com.brarovia.beip.transport;

import com.brarovia.beip.EventBase;
import com.brarovia.beip.io.ExtraEventData;
import com.brarovia.beip.io.IWireFormat;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends event data to ActiveMQ broker.
 * 
 */
public final class ActiveMqEventTransport implements IEventTransport {

    private static final Logger LOG = LoggerFactory.getLogger(ActiveMqEventTransport.class);
    /**
     * True only between a successful open() and the next close(); the JMS objects below are set
     * exactly while it is true.
     */
    private boolean _openedFlag = false;
    private final String _queueName;
    private final ConnectionFactory _connectionFactory;
    private Connection _connection;
    private Session _session;
    private MessageProducer _producer;
    private IWireFormat _wf;
    private ExtraEventData _extra;

    /**
     * Creates a new event transport that connects to the ActiveMQ broker at the default ip address and port.
     * 
     *            name of the queue to connect to
     *            format that event data in the queue is encoded in
     *            kv data to send along with the event
     */
    public ActiveMqEventTransport(String queueName, IWireFormat wf, ExtraEventData extra) {
        // Delegates with a fixed failover URL that points at the local host.
        this(queueName, "failover://tcp://localhost:61616", wf, extra);
    }

    /**
     * Creates a new event transport, given a specific ip address and port.
     */
    public ActiveMqEventTransport(String queueName, String brokerUrl, IWireFormat wf, ExtraEventData extra) {
        _queueName = queueName;
        // Only the factory is built here; no connection is attempted until open().
        _connectionFactory = new ActiveMQConnectionFactory(brokerUrl);
        _wf = wf;
        _extra = extra;
    }

    /**
     * Creates a new event transport, given a QueueLocation object, which specifies the ip and port number of the event broker
     * and the queue name
     * 
     * @param queueLocation
     *            QueueLocation object that holds the infomation about a queue
     */
    public ActiveMqEventTransport(QueueLocation queueLocation, IWireFormat wf, ExtraEventData extra) {
        String brokerUrl = queueLocation.getBrokerUrl() + ":" + queueLocation.getBrokerPort();
        _queueName = queueLocation.getQueueName();
        _connectionFactory = new ActiveMQConnectionFactory(brokerUrl);
        _wf = wf;
        _extra = extra;
    }

    @Override
    public void open() throws EventTransportException {

        // Makes repeated calls harmless: an open transport keeps its existing connection.
        if (isOpen()) {
            // Already connected
            return;
        }

        try {
            _connection = _connectionFactory.createConnection();
            // Non-transacted session with automatic acknowledgement, so each send stands alone
            // without a commit.
            _session = _connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination destination = _session.createQueue(_queueName);
            _producer = _session.createProducer(destination);
            // Persistent delivery asks the broker to store messages so they survive a broker
            // restart.
            _producer.setDeliveryMode(DeliveryMode.PERSISTENT);
            // Set last so that a failure at any earlier step leaves the transport reported as
            // closed.
            _openedFlag = true;

            LOG.info("BEIP: event transport connected to ActiveMQ broker");
        } catch (JMSException e) {
            LOG.error("BEIP: event transport failed to connect to ActiveMQ broker: " + e, e);
            close();
            // The JMS failure is wrapped so callers only deal with EventTransportException.
            throw new EventTransportException(e);
        }
    }

    @Override
    public boolean isOpen() {
        return _openedFlag;
    }

    @Override
    public void send(EventBase event) throws EventTransportException {
        // Reconnects on demand: a send before open() or after a failure tries to open first, and
        // an open failure propagates from here unchanged.
        if (!isOpen()) {
            LOG.warn("BEIP: Not connected to broker while trying to send event");
            open();
        }

        try {
            BytesMessage message = _session.createBytesMessage();
            // Name, id and timestamp go in message properties, so consumers can read or select on
            // them without decoding the body.
            message.setStringProperty("name", event.getName());
            message.setStringProperty("id", event.getID().toString());
            message.setLongProperty("timestamp", event.getTimestamp());
            // The body is the wire format's encoding of the event together with the extra
            // key-value data.
            message.writeBytes(_wf.toBytes(event, _extra));

            _producer.send(message);
            LOG.debug("BEIP: Sent event: " + event);
        } catch (Exception e) {
            LOG.error("Failed to send event to ActiveMQ: " + e, e);
            close();
            throw new EventTransportException(e);
        }
    }

    @Override
    public void close() {
        // A failed open() leaves a connection while the flag is still false; it is closed too.
        if (!isOpen() && null == _connection)
            return;

        try {
            // Released in reverse order of creation: producer, then session, then connection.
            if (null != _producer) {
                _producer.close();
            }
            if (null != _session) {
                _session.close();
            }
            if (null != _connection) {
                _connection.close();
            }
            LOG.info("BEIP: Connection to ActiveMQ broker closed");
        } catch (JMSException e) {
            LOG.warn("Failed to close ActiveMQ connection: " + e, e);
        } finally {
            // Reset in finally so the transport counts as closed even if a close call threw,
            // letting open() rebuild everything.
            _openedFlag = false;
            _producer = null;
            _session = null;
            _connection = null;
        }
    }
}
