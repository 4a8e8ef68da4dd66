package com.lorviren;

/**
 * The app key that events are stored and sent under, and the channel the app comes from.
 */
public final class UserConfig {

    /**
     * Both fields are fixed at construction with no null check. init reads getKey.
     */
    private final String key;
    private final String from;

    public UserConfig(String key, String from) {
        this.key = key;
        this.from = from;
    }

    public String getKey() {
        return key;
    }

    public String getFrom() {
        return from;
    }
}
