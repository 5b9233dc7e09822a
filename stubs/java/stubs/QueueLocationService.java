/*
 * Stand-in for the queue location service, an outside server that can't be had here. It serves
 * over HTTP what QlsClient asks for: GET /queue gives {"queueName", "brokerAddress", "brokerPort"},
 * handing its queues out in turn; GET /allqueuenames the array of queue names; GET
 * /eventqueuehosts [{"address", "port"}] for its one broker; any other path 404.
 * Run by itself: QueueLocationService PORT BROKER_HOST BROKER_PORT QUEUE [QUEUE ...]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class QueueLocationService {

    private final HttpServer server;
    private final String brokerHost;
    private final int brokerPort;
    private final String[] queueNames;
    private final AtomicInteger nextQueue = new AtomicInteger();

    /** Starts serving on localhost; port 0 takes a free port. */
    public QueueLocationService(int port, String brokerHost, int brokerPort, String... queueNames) throws IOException {
        this.brokerHost = brokerHost;
        this.brokerPort = brokerPort;
        this.queueNames = queueNames;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private String reply(String path) {
        switch (path) {
            case "/queue":
                JSONObject location = new JSONObject();
                location.put("queueName", queueNames[Math.floorMod(nextQueue.getAndIncrement(), queueNames.length)]);
                location.put("brokerAddress", "tcp://" + brokerHost);
                location.put("brokerPort", brokerPort);
                return location.toJSONString();
            case "/allqueuenames":
                JSONArray names = new JSONArray();
                names.addAll(Arrays.asList(queueNames));
                return names.toJSONString();
            case "/eventqueuehosts":
                JSONObject host = new JSONObject();
                host.put("address", brokerHost);
                host.put("port", brokerPort);
                JSONArray hosts = new JSONArray();
                hosts.add(host);
                return hosts.toJSONString();
            default:
                return null;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = reply(exchange.getRequestURI().getPath());
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        QueueLocationService service = new QueueLocationService(Integer.parseInt(args[0]), args[1],
                Integer.parseInt(args[2]), Arrays.copyOfRange(args, 3, args.length));
        System.out.println("Queue location service stand-in on http://localhost:" + service.getPort());
    }
}
