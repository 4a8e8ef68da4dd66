/*
 * Immutable holder for one row read back from EventStore. Its id is the key that EventStore.delete
 * removes the row by, and its content is the stored event text.
 */
package com.lorviren.analytics;

/**
 * An event as it was read back from the store.
 */
final class CachedEvent {
    private final String id;
    private final String type;
    private final String content;
    private final long recordTime;
    private final String appId;

    CachedEvent(String id, String type, String content, long recordTime, String appId) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.recordTime = recordTime;
        this.appId = appId;
    }

    String getId() {
        return id;
    }

    String getContent() {
        return content;
    }
}
