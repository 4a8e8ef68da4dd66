/*
 * Tests HttpClient against an echo server on a free loopback port. The handler answers every path
 * with the method, Cookie and SOAPAction, each followed by "|", then a newline and the body, and
 * it always sets session=abc. Each assertion therefore reads back exactly what the client sent.
 * The expected strings lack the newline the server writes, so the text the client returns drops
 * line breaks. The tests cover GET, form, stream and SOAP posts, cookie reuse when the keep flag
 * is true, gzipped and untyped answers, and the parsing of form strings.
 */
package mobi.rentanix.DolphinTranslate;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {
    private HttpServer server;
    private String url;

    /**
     * Answers, on two lines, with the method, the Cookie and SOAPAction headers it got, and the body;
     * every answer sets a session cookie.
     */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Headers got = exchange.getRequestHeaders();
            // getFirst gives null for an absent header, and string concatenation prints it as
            // "null"; this is where "null" in the expected values comes from.
            byte[] answer = (exchange.getRequestMethod() + "|" + got.getFirst("Cookie") + "|"
                    + got.getFirst("SOAPAction") + "|\n" + new String(exchange.getRequestBody()
                    .readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.getResponseHeaders().set("Set-Cookie", "session=abc; Path=/");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The URL ends in "/", so path names such as "gzip" can be appended.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndEachPostReturnThePageTheServerAnswers() throws Exception {
        HttpClient client = new HttpClient();
        assertEquals("GET|null|null|", client.get(url));

        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("a", "1");
        form.put("b", "2");
        // Flag false keeps no cookie. LinkedHashMap keeps the order a, b, so the body is exactly
        // a=1&b=2.
        assertEquals("POST|null|null|a=1&b=2", client.post(url, form, false));
        assertEquals(form, HttpClient.parsePostParameters("a=1&b=2"));

        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
        try (FileInputStream in = new FileInputStream(file)) {
            // With a null form and null second argument, the stream's content is sent as the whole
            // body.
            assertEquals("POST|null|null|file body", client.post(url, null, null, in));
        }
        // The action string goes out in the SOAPAction header and the XML goes out as the body.
        assertEquals("POST|null|urn:Translate|<x/>", client.postSoap(url, "urn:Translate", "<x/>"));
    }

    @Test
    public void aCookieSetByAResponseGoesWithLaterRequestsThatKeepIt() {
        HttpClient client = new HttpClient();
        // The first request has no cookie yet. The second sends the stored one as "session=abc;",
        // with the trailing semicolon the client adds.
        assertEquals("GET|null|null|", client.get(url, true));
        assertEquals("GET|session=abc;|null|", client.get(url, true));

        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("a", "1");
        assertEquals("POST|session=abc;|null|a=1", client.post(url, form, true));
        // Without the flag no cookie is sent, even though one was stored before.
        assertEquals("GET|null|null|", client.get(url));
    }

    @Test
    public void getReadsAGzippedPageAndOneWithoutAContentType() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write("page".getBytes(StandardCharsets.UTF_8));
        }
        // A context added after start still serves, and HttpServer picks the longest matching
        // path, so /gzip wins over /.
        server.createContext("/gzip", exchange -> {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, zipped.size());
            exchange.getResponseBody().write(zipped.toByteArray());
            exchange.close();
        });
        assertEquals("page", new HttpClient().get(url + "gzip"));
        server.createContext("/untyped", exchange -> {
            // No Content-Type header is set here, yet the client is expected to read the body.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("page".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        assertEquals("page", new HttpClient().get(url + "untyped"));
    }

    @Test
    public void parametersWithAnEmptyValueOrAnEqualsSignInTheValueAreKept() {
        Map<String, String> expected = new LinkedHashMap<String, String>();
        expected.put("a", "");
        assertEquals(expected, HttpClient.parsePostParameters("a="));
        expected.put("b", "1=2");
        // "c" has no "=" and is dropped, "1=2" is kept whole as b's value, and the empty value of
        // a stays.
        assertEquals(expected, HttpClient.parsePostParameters("a=&b=1=2&c"));
    }
}
