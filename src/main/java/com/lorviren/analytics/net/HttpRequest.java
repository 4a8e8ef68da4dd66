package com.lorviren.analytics.net;

import com.lorviren.analytics.HttpResult;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;

/**
 * One request built by HttpRequester.Builder; after HttpRequester.execute it holds the status line
 * and the parsed result, or nulls when the request failed.
 */
public final class HttpRequest {
    final String url;
    final String method;
    final Header[] headers;
    final HttpEntity entity;
    boolean sync;
    /**
     * volatile because an asynchronous request is filled in on its own thread and read on another.
     */
    private volatile StatusLine statusLine;
    private volatile HttpResult result;

    HttpRequest(String url, String method, Header[] headers, HttpEntity entity, boolean sync) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.entity = entity;
        this.sync = sync;
    }

    /**
     * A synchronous request is sent on the caller's thread; any other on a thread of its own.
     */
    public HttpRequest setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public HttpResult getResult() {
        return result;
    }

    void setResponse(StatusLine statusLine, HttpResult result) {
        // Result is written first, then the status line. A reader that sees the status line and
        // then reads the result sees this result.
        this.result = result;
        this.statusLine = statusLine;
    }
}
