package com.brarovia.beip.transport.qls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brarovia.beip.transport.QueueLocation;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import stubs.QueueLocationService;

public class QlsClientTest {

    @Test
    public void queueLocationsInTurnQueueNamesAndHosts() throws Exception {
        // Port 61616 is only reported back by the server; nothing connects to it.
        QueueLocationService qls = new QueueLocationService(0, "localhost", 61616, "events_a", "events_b");
        try {
            QlsClient client = new QlsClient("localhost", qls.getPort());
            QueueLocation first = client.getQueueLocation();
            assertEquals("events_a", first.getQueueName());
            assertEquals("tcp://localhost", first.getBrokerUrl());
            assertEquals(61616, first.getBrokerPort());
            // The second lookup gives "events_b" because the server rotates through its queues.
            assertEquals("events_b", client.getQueueLocation().getQueueName());
            assertEquals(Arrays.asList("events_a", "events_b"), client.getAllQueueNames());
            // Each host entry comes back as "address:port".
            assertEquals(Collections.singletonList("localhost:61616"), client.getEventQueueHosts());
        } finally {
            qls.stop();
        }
    }

    @Test
    public void noServerAndIncompleteHostsGiveQlsException() throws Exception {
        int closedPort;
        // A port found free and then released, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            new QlsClient("localhost", closedPort).getQueueLocation();
            fail("no server");
        } catch (QlsException expected) {
        }
        try {
            // parseEventQueueHosts is static and reads a stream, so the malformed JSON is fed to
            // it directly, without a server.
            QlsClient.parseEventQueueHosts(new ByteArrayInputStream(
                    "[{\"address\":\"qhost\"}]".getBytes(StandardCharsets.UTF_8)));
            fail("entry without port");
        } catch (QlsException expected) {
        }
    }
}
