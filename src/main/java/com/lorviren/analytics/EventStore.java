/*
 * Keeps pending analytics events in one SQLite table, shared through a single process-wide
 * instance. Each row holds an id, a type, the content text, a record time and an app id. Every
 * data method is synchronized on the instance, so counting, trimming, inserting, reading and
 * deleting do not interleave. Readers take one app id's rows oldest first up to a limit and delete
 * them by id once handled, while trim removes the oldest rows across all app ids.
 */
package com.lorviren.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The events waiting to be sent, in one SQLite table; oldest means the earliest record time.
 */
final class EventStore extends SQLiteOpenHelper {
    private static final String TABLE = "events";
    /**
     * recordtime is stored as TEXT, so it is cast to sort as a number: as text, 999 would sort
     * after 1000, while the cast puts it first.
     */
    private static final String OLDEST_FIRST = "CAST(recordtime AS INTEGER)";
    private static EventStore sInstance;

    private EventStore(Context context) {
        super(context, "lorviren_events.db", null, 1);
    }

    static synchronized EventStore getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept rather than the caller's, because the static
            // instance outlives any one screen.
            sInstance = new EventStore(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT PRIMARY KEY, type TEXT, content TEXT,"
                + " recordtime TEXT, appid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized int count() {
        return (int) DatabaseUtils.queryNumEntries(getWritableDatabase(), TABLE);
    }

    /**
     * Deletes the given number of oldest events.
     */
    synchronized void trim(int number) {
        // The inner select picks the ids of the given number of oldest rows, and the outer delete
        // removes exactly those. On a table of ten rows, trim(3) leaves the seven newest, and a
        // number above the row count empties the table.
        getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE _id IN (SELECT _id FROM "
                + TABLE + " ORDER BY " + OLDEST_FIRST + " LIMIT ?)", new Object[] {number});
    }

    synchronized void insert(ContentValues values) {
        getWritableDatabase().insert(TABLE, null, values);
    }

    synchronized boolean hasEvents(String appId) {
        return DatabaseUtils.queryNumEntries(getWritableDatabase(), TABLE, "appid = ?",
                new String[] {appId}) > 0;
    }

    synchronized Cursor query(String appId, int limit) {
        return getWritableDatabase().query(TABLE, null, "appid = ?", new String[] {appId}, null,
                null, OLDEST_FIRST, String.valueOf(limit));
    }

    synchronized void delete(String id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[] {id});
    }

    synchronized void delete(List<CachedEvent> events) {
        for (CachedEvent event : events) {
            delete(event.getId());
        }
    }
}
