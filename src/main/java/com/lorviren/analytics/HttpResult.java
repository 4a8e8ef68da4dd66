package com.lorviren.analytics;

import org.json.JSONObject;

/**
 * The tracking server's answer: {"status": 0, "data": ...}; any other status, or a body that is not
 * such JSON, means the batch was not taken.
 */
public final class HttpResult {
    /**
     * Used for a missing status and for an unreadable body. Any status other than 0 means the
     * batch was not taken.
     */
    private static final int STATUS_UNREADABLE = -1;

    private final int status;
    private final String data;

    private HttpResult(int status, String data) {
        this.status = status;
        this.data = data;
    }

    public static HttpResult parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return new HttpResult(json.optInt("status", STATUS_UNREADABLE), json.optString("data", null));
        } catch (Exception e) {
            // The raw body is kept as data, so it is still available when the JSON fails to parse.
            return new HttpResult(STATUS_UNREADABLE, body);
        }
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
