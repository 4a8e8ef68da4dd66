/*
 * Sends an HttpRequest over HttpURLConnection and stores the outcome back on the request. Builder
 * gathers the URL, the method (GET unless set), the headers, the body entity and the sync flag.
 * execute then either sends on the calling thread or starts a new thread for each request. An
 * asynchronous caller therefore gets a status line and result only once that thread has finished.
 * send opens the connection, copies the headers, writes the entity if there is one, and reads and
 * parses the response body.
 */
package com.lorviren.analytics.net;

import com.lorviren.analytics.HttpResult;
import com.lorviren.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicStatusLine;

/**
 * Sends HttpRequests over HttpURLConnection.
 */
public final class HttpRequester {

    private HttpRequester() {
    }

    public static final class Builder {
        private final String url;
        private String method = "GET";
        private Header[] headers;
        private HttpEntity entity;
        private boolean sync;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setHeaders(Header[] headers) {
            this.headers = headers;
            return this;
        }

        public Builder setEntity(HttpEntity entity) {
            this.entity = entity;
            return this;
        }

        public Builder setSync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(url, method, headers, entity, sync);
        }
    }

    public static void execute(final HttpRequest request) {
        if (request.sync) {
            send(request);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    send(request);
                }
            }).start();
        }
    }

    private static void send(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            // Any IOException from opening, writing or reading is only logged. setResponse is then
            // never called, so the request's status line and result stay null.
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            if (request.headers != null) {
                for (Header header : request.headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            // Output is enabled only when there is a body, so a request without an entity sends no
            // request body.
            if (request.entity != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    request.entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // For codes of 400 and up, getInputStream throws, so their body is read from the error
            // stream instead; a 404 reply is still read and parsed.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when the server sent no body. The empty string is
            // parsed instead, which gives HttpResult's unreadable status.
            String body = in == null ? "" : read(in);
            // The status line always names HTTP/1.1, whatever version the server replied with.
            request.setResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code,
                    connection.getResponseMessage()), HttpResult.parse(body));
        } catch (IOException e) {
            Logger.error("HttpRequester", e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The body is collected in 4096-byte chunks and decoded as UTF-8 only at the end, so a
            // multi-byte character split across two chunks still decodes whole.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
