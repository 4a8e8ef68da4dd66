/*
 * Holds one tracked event and converts it to and from JSON. Entries can only be made through
 * create, which rejects an empty category or action, so every entry has both; label, value and
 * time are optional and set afterwards. toJson writes the five fields under fixed keys, and
 * fromJson reads those same keys back through create. So stored text whose category or action is
 * missing or empty comes back as null rather than as an entry.
 */
package com.lorviren.analytics;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked event, as it is stored and as it is sent.
 */
final class EventEntry {
    private final String category;
    private final String action;
    private String label;
    private String value;
    private long time;

    private EventEntry(String category, String action) {
        this.category = category;
        this.action = action;
    }

    /**
     * Returns null unless both the category and the action are given.
     */
    static EventEntry create(String category, String action) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action)) {
            return null;
        }
        return new EventEntry(category, action);
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setValue(String value) {
        this.value = value;
    }

    void setTime(long time) {
        this.time = time;
    }

    JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("category", category);
            json.put("action", action);
            json.put("label", label);
            json.put("value", value);
            json.put("time", time);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null for text that is not an event's JSON.
     */
    static EventEntry fromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            EventEntry entry = create(json.optString("category"), json.optString("action"));
            if (entry != null) {
                // An absent label or value stays null, because the fallback here is null and not
                // the empty string that the one-argument optString returns.
                entry.setLabel(json.optString("label", null));
                entry.setValue(json.optString("value", null));
                // A missing time reads as 0.
                entry.setTime(json.optLong("time"));
            }
            return entry;
        } catch (Exception e) {
            return null;
        }
    }
}
