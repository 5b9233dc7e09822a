/*
 * Queries a queue location service with plain HTTP GET requests and turns its JSON replies into a
 * QueueLocation, a list of queue names, or a list of "address:port" host strings. Every public
 * call goes through request() with a fixed path and hands the response stream to a parser. Any
 * failure, including malformed or unexpected JSON, is wrapped in a QlsException. The parsers are
 * static and package-visible, so they work on any input stream without a network call.
 */
package com.brarovia.beip.transport.qls;

import com.brarovia.beip.transport.QueueLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class QlsClient {

    private final String _host;
    private final int _port;

    public QlsClient(String host) {
        // A port of -1 makes java.net.URL use the protocol's default port, 80 for HTTP.
        this(host, -1);
    }

    public QlsClient(String host, int port) {
        _host = host;
        _port = port;
    }

    private QueueLocation convertJsonToQueueLocation(Reader reader) throws ParseException, IOException {
        JSONParser parser = new JSONParser();
        JSONObject jObj = (JSONObject) parser.parse(reader);
        String queueName = (String) jObj.get("queueName");
        String addr = (String) jObj.get("brokerAddress");
        // The JSON parser yields whole numbers as Long, hence the cast and intValue(); a missing
        // brokerPort makes this throw NullPointerException, which getQueueLocation wraps.
        Long port = (Long) jObj.get("brokerPort");
        return new QueueLocation(addr, port.intValue(), queueName);
    }

    private InputStream request(String path) throws IOException {
        URL url = new URL("http", _host, _port, path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.connect();
        // getInputStream throws IOException for HTTP error statuses, so error replies never reach
        // the parsers.
        return conn.getInputStream();
    }

    public QueueLocation getQueueLocation() throws QlsException {
        try {
            try (InputStream in = request("/queue")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                return convertJsonToQueueLocation(reader);
            }
        } catch (Exception e) {
            throw new QlsException("Failed to get the queue location", e);
        }
    }

    static List<String> parseQueueNames(InputStream in) throws IOException, ParseException {
        // Expects a top-level array of strings; any other element type fails the cast in the loop.
        JSONArray array = (JSONArray) JSONValue.parseWithException(new InputStreamReader(in));
        List<String> result = new ArrayList<String>();
        for (Object o : array) {
            result.add((String) o);
        }
        return result;
    }

    public List<String> getAllQueueNames() throws QlsException {
        try {
            try (InputStream in = request("/allqueuenames")) {
                return parseQueueNames(in);
            }
        } catch (Exception e) {
            throw new QlsException("Failed to get all queue names", e);
        }
    }

    static List<String> parseEventQueueHosts(InputStream in) throws IOException, ParseException, QlsException {
        JSONArray array = (JSONArray) JSONValue.parseWithException(new InputStreamReader(in));
        List<String> result = new ArrayList<String>();
        for (Object o : array) {
            JSONObject obj = (JSONObject) o;
            String address = (String) obj.get("address");
            Long port = (Long) obj.get("port");
            // Both fields are required; one entry missing either rejects the whole reply, and the
            // public caller wraps this in a second QlsException.
            if (null == address || null == port) {
                throw new QlsException("missing fields");
            }
            // An entry with address "qhost" and port 61616 becomes "qhost:61616".
            result.add(String.format("%s:%s", address, port));
        }
        return result;
    }

    public List<String> getEventQueueHosts() throws QlsException {
        try {
            try (InputStream in = request("/eventqueuehosts")) {
                return parseEventQueueHosts(in);
            }
        } catch (Exception e) {
            throw new QlsException("Failed to get event queue hosts", e);
        }
    }
}
