/*
 * Static entry point that sends application events to the BEIP server over one shared transport.
 * init looks up a queue through a QlsClient on localhost and falls back to DEFAULT_QUEUE if that
 * lookup fails. It then opens an ActiveMqEventTransport that serializes with ThriftWireFormat and
 * tags every event with the client type and instance ids. send calls init on first use and writes
 * through the transport while holding the Beip class lock. uninit closes the transport and clears
 * the initialized flag, so a later init builds a new one. Every public call checks _beip_enabled
 * first, and errors are logged rather than thrown.
 */
package com.brarovia.beip;

import com.brarovia.beip.io.ExtraEventData;
import com.brarovia.beip.io.ThriftWireFormat;
import com.brarovia.beip.transport.ActiveMqEventTransport;
import com.brarovia.beip.transport.EventTransportException;
import com.brarovia.beip.transport.IEventTransport;
import com.brarovia.beip.transport.QueueLocation;
import com.brarovia.beip.transport.qls.QlsClient;
import com.brarovia.beip.transport.qls.QlsException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for interacting with the Basic Event Instrumentation Platform (BEIP).
 * 
 * This class will initialize the communication channel to the BEIP server and then accept requests to send events
 * over that channel.
 */
public class Beip
{
    /**
     * Send a new event to the BEIP server.
     *
     * @param evt
     *            The event to be sent.
     */
    public static void send(EventBase evt)
    {
        // When disabled, the event is only logged at info level, and no transport is built or
        // touched.
        if (!_beip_enabled){
        	LOG.info("BEIP Disabled: send event: "+evt);
        	return;
        }
        //if init is not called, we call it with empty parameters.
        if (!_initializedFlag)
        {
            // A caller that never called init gets client type UNSPECIFIED (0) and an empty
            // instance id, and once the flag is set a later init with real ids returns without
            // applying them.
            init(UNSPECIFIED, "");
        }

        try
        {
            // The class lock serializes sends with each other and with initTransport and uninit,
            // which replace or clear _transport under the same lock.
            synchronized (Beip.class)
            {
                _transport.send(evt);
                LOG.debug("BEIP: Event sent: "+evt);
            }
        }
        catch (EventTransportException ex)
        {
        	// The event is dumped at info level and is not retried or queued, and send still
        	// returns normally.
        	LOG.error("Event transport error occurred sending event: "+ex, ex);
        	LOG.info("Dumping event: "+evt.toString());
        }
        catch (Exception e)
        {
            // Any other exception, including a runtime one from the transport or from the event's
            // own methods, is also logged and swallowed rather than thrown to the caller.
            LOG.error("Error sending the event"+e,e);
        }
        return;
    }

    /**
     * Initialize the BEIP client.
     *
     * param clientTypeId  An application-defined identifier for the type of application.
     * param clientInstanceId  An application-defined instance identifier.  Must be unique per running instance of 'clientTypeId'
     */
    public static void init(int clientTypeId, String clientInstanceId)
    {
        if (!_beip_enabled){
        	LOG.info("BEIP Disabled: init");
        	return;
        }
        // A second init does nothing, so the first ids given, or the defaults used by send, stay
        // in effect until uninit.
        if (_initializedFlag)
        {
            return;
        }
        _clientTypeId      = clientTypeId;
        _clientInstanceId  = clientInstanceId;
        // The ids must be stored before initTransport because it copies them into the
        // ExtraEventData handed to the transport.
        initTransport();
        // The flag is set even when the transport failed to open, so send will not retry
        // initialization.
        _initializedFlag = true;
        LOG.info("BEIP Initialized");
    }

    /**
     * Close BEIP.  This will uninialize all the structures needed to interact
     * with the server. 
     */
    public static void uninit()
    {
    	if (!_beip_enabled){
        	LOG.info("BEIP Disabled: uninit");
        	return;
        }
        synchronized (Beip.class)
        {
            // The transport is null when init never ran or an earlier uninit already cleared it,
            // so uninit can be called more than once.
            if (null != _transport)
            {
                _transport.close();
            }
            _transport = null;
        }

        // The flag is cleared after the transport, so the next send or init rebuilds the channel
        // from scratch.
        _initializedFlag = false;
        LOG.info("BEIP Uninitialized");
    }

    /**
     * Initialize the communication channel to the BEIP server.
     *
     * Errors are logged; if the transport cannot be opened it is closed again.
     */
    private static void initTransport()
    {
        /*
         * Get the address for the ActiveMQ Queue the Server wants events sent
         * to
         */
        QueueLocation queueLocation = null;
        try
        {
            // A lookup failure only logs a warning: queueLocation stays null and the default queue
            // is used below.
            QlsClient qlsClient = new QlsClient("localhost");
            queueLocation = qlsClient.getQueueLocation();

        }
        catch (QlsException qe)
        {
        	LOG.warn("Failed to get a queue from QLS: " + qe, qe);

        }

        // Build the transport channel.
        synchronized (Beip.class)
        {
            ThriftWireFormat wf = new ThriftWireFormat();
            ExtraEventData extra = new ExtraEventData(_clientTypeId, _clientInstanceId);
            if (null != queueLocation)
            {
                _transport = new ActiveMqEventTransport(queueLocation, wf, extra);
            }
            else
            {
                // If the QLS lookup fails, send the events to the default queue
                _transport = new ActiveMqEventTransport(DEFAULT_QUEUE, wf, extra);

            }
            // After a failed open and close, the transport stays assigned to _transport, and the
            // failure is logged rather than thrown to init.
            try
            {
                _transport.open();
                LOG.info("BEIP Event Transport connected");
            }
            catch (EventTransportException e)
            {
                // Fail to connect to the event transport, close it since it is not usable.
                _transport.close();
				LOG.error("Failed to connect to the event transport: " + e, e);
            }
        }
    }

    /**
     * Gets the Client Type ID this instance was initialized with.
     * 
     * @return Instance's Client Type ID.
     */
    public static int get_clientTypeId() {
        return _clientTypeId;
    }

    /**
     * Gets the Client Instance ID this instance was initialized with.
     * 
     * @return Instance's Client Instance ID.
     */
    public static String get_clientInstanceId() {
        return _clientInstanceId;
    }    

    /**
     * This flag starts false and nothing in this class changes it, so while it stays false, send,
     * init and uninit only log and return.
     */
    private static volatile boolean _beip_enabled = false;
    private static final Logger LOG = LoggerFactory.getLogger(Beip.class);
    /**
     * This is the queue name used when the QLS lookup yields no location; it is package-private.
     */
    final static String DEFAULT_QUEUE = "beip_client_channel";

    private static final int UNSPECIFIED = 0;
    private static volatile boolean _initializedFlag = false;
    private static int _clientTypeId = 0;
    private static String _clientInstanceId;
    /**
     * This is the shared channel, and it is replaced or cleared only while holding the Beip class
     * lock.
     */
    private static IEventTransport _transport;
}
