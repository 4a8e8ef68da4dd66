/*
 * Stand-in for the analytics tracking server, a server that can't be had. It takes each POSTed
 * batch, un-gzips it when it is gzip-encoded, prints each event that it got, and answers HTTP 200
 * with {"status":0,...}; a body it can't read gets {"status":1,...}. Start it with
 *     java stubs/tracking-server/TrackingServer.java [port]
 * and point the app at it with the system property lorviren.track.url=http://127.0.0.1:PORT/track.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class TrackingServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            int status = 0;
            String data;
            try {
                if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                }
                Map<?, ?> batch = (Map<?, ?>) new Json(new String(body, StandardCharsets.UTF_8)).parse();
                Map<?, ?> header = (Map<?, ?>) batch.get("header");
                List<?> events = (List<?>) batch.get("body");
                for (Object item : events) {
                    Map<?, ?> event = (Map<?, ?>) item;
                    System.out.println("event from " + header.get("app_id") + ": " + event.get("category")
                            + " / " + event.get("action") + " / " + event.get("label") + " / " + event.get("value"));
                }
                data = "took " + events.size() + " events";
            } catch (Exception e) {
                status = 1;
                data = "unreadable batch";
                System.out.println("unreadable batch: " + e);
            }
            byte[] answer = ("{\"status\":" + status + ",\"data\":\"" + data + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("Tracking server on http://127.0.0.1:" + port + "/track");
    }

    /** A JSON reader: objects, arrays, strings, numbers, true, false and null. */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object parse() {
            Object value = value();
            space();
            if (at != text.length()) {
                throw new IllegalArgumentException("text after the value at " + at);
            }
            return value;
        }

        private Object value() {
            space();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                if (!take('}')) {
                    do {
                        space();
                        String key = string();
                        expect(':');
                        object.put(key, value());
                    } while (take(','));
                    expect('}');
                }
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                if (!take(']')) {
                    do {
                        array.add(value());
                    } while (take(','));
                    expect(']');
                }
                return array;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-.eE0123456789".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            return Double.valueOf(text.substring(start, at));
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            char c;
            while ((c = text.charAt(at++)) != '"') {
                if (c == '\\') {
                    c = text.charAt(at++);
                    switch (c) {
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'n': out.append('\n'); break;
                        case 'r': out.append('\r'); break;
                        case 't': out.append('\t'); break;
                        case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                        default: out.append(c);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private boolean take(char c) {
            space();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!take(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + at);
            }
        }
    }
}
