/*
 * Holds the broker address, port and queue name that QlsClient reads from the service, fixed at
 * construction.
 */
package com.brarovia.beip.transport;

/**
 * Immutable object that represents an event queue location with broker address, port and queueName
 */
public final class QueueLocation {
    /**
     * The transport uses this as a prefix and appends ":" and the port.
     */
    private final String _brokerUrl;
    private final int _brokerPort;
    private final String _queueName;

    public QueueLocation(String brokerUrl, int brokerPort, String queueName) {
        _brokerUrl = brokerUrl;
        _brokerPort = brokerPort;
        _queueName = queueName;
    }

    /**
     * @return the _brokerUrl
     */
    public String getBrokerUrl() {
        return _brokerUrl;
    }

    /**
     * @return the _brokerPort
     */
    public int getBrokerPort() {
        return _brokerPort;
    }

    public String getQueueName() {
        return _queueName;
    }
}
