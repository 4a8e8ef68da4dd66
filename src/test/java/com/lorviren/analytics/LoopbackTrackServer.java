/*
 * Starts an HTTP server on a free loopback port and sets the analytics track URL system property
 * to it. Every request body is un-gzipped, parsed as JSON, and each entry of its "body" array is
 * appended to events. The reply is always HTTP 200 with {"status":N}, where N is whatever status
 * holds. await polls a condition for a bounded time and fails the test if it never holds.
 */
package com.lorviren.analytics;

import static org.junit.Assert.assertTrue;

import com.lorviren.LorviRenAnalytics;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tracking server on the loopback that the analytics client is pointed at: it keeps each event
 * it gets and answers with the status that a test sets.
 */
public final class LoopbackTrackServer {
    /**
     * CopyOnWriteArrayList because the handler adds from the server's thread while the test thread
     * reads.
     */
    public final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();
    /**
     * volatile so that a value set by the test thread is seen by the handler thread.
     */
    volatile int status = 0;
    private final HttpServer server;

    public LoopbackTrackServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the track URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                // The body is always treated as gzip; a plain body makes GZIPInputStream throw,
                // and no event is recorded.
                JSONArray body = new JSONObject(new String(new GZIPInputStream(
                        exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("body");
                for (int i = 0; i < body.length(); i++) {
                    events.add(body.getJSONObject(i));
                }
            } catch (JSONException e) {
                // The handler may only throw IOException, so a JSON error is wrapped in one.
                throw new IOException(e);
            }
            byte[] answer = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty(LorviRenAnalytics.PROPERTY_TRACK_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/track");
    }

    /** The track URL still points here, so later posts fail. */
    public void stop() {
        server.stop(0);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 checks, 50 ms apart, about 10 seconds. The final assert turns a timeout into
        // a test failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
