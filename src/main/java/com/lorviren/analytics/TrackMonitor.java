package com.lorviren.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorviren.LorviRenAnalytics;
import com.lorviren.analytics.net.HttpRequest;
import com.lorviren.analytics.net.HttpRequester;
import com.lorviren.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.StatusLine;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackMonitor {
    private static Header[] contentEncodingHeaders = {
            new BasicHeader("Content-Encoding", "gzip")};
    final int interval;
    Handler handler;
    volatile boolean started = false;
    volatile boolean posting = false;
    TaskQueue taskQueue = null;
    HeaderInfo headerInfo = null;
    EventStore eventStore = null;
    private final Runnable monitorTask = new MonitorLoop(this);

    public TrackMonitor(Context context, int interval, String appId) {
        this.interval = interval;
        this.headerInfo = new HeaderInfo(context, appId);
        this.eventStore = EventStore.getInstance(context);
        this.taskQueue = new TaskQueue();
    }

    public final String getAppId() {
        return headerInfo.getAppId();
    }

    public final synchronized void flush() {
        handler.removeCallbacks(monitorTask);
        handler.post(monitorTask);
    }

    public final synchronized void start() {
        if (!started) {
            Logger.info("TrackMonitor", "start ...");
            if (taskQueue != null) {
                taskQueue.start();
            }

            started = true;
            posting = false;
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(monitorTask, interval);
        }
    }

    public final synchronized void stop() {
        if (started) {
            Logger.info("TrackMonitor", "stop ...");
            if (taskQueue != null) {
                taskQueue.stop();
            }
            handler.removeCallbacks(monitorTask);

            started = false;
            posting = false;
        }
    }

    public final void trackEvent(String category, String action, String label,
                                 String value, String type) {
        long curTime = System.currentTimeMillis();
        trackEventAt(category, action, label, value, type, curTime);
    }

    public final void trackEventSync(String category, String action, String label,
                                     String value, String type) {
        long curTime = System.currentTimeMillis();
        recordEvent(category, action, label, value, type, curTime, true);
    }

    public final void trackEventAt(String category, String action, String label,
                                   String value, String type, long time) {
        recordEvent(category, action, label, value, type, time, false);
    }

    private void recordEvent(String category, String action, String label,
                             String value, String type, long time, boolean sync) {
        EventEntry eventEntry = EventEntry.create(sanitize(category), sanitize(action));
        if (eventEntry != null) {
            eventEntry.setLabel(sanitize(label));
            eventEntry.setValue(value);
            eventEntry.setTime(time);

            JSONObject json = eventEntry.toJson();
            String content = json == null ? null : json.toString();
            Logger.info("TrackMonitor", "track event "
                    + (sync ? "[sync]" : "[async]") + ": " + content);

            ContentValues entryValues = new ContentValues();
            entryValues.put("_id", String.valueOf(UUID.randomUUID()));
            entryValues.put("type", type);
            entryValues.put("content", content);
            entryValues.put("recordtime", String.valueOf(time));
            entryValues.put("appid", headerInfo.getAppId());
            // Synchronous events, or events while the monitor is stopped, are stored directly.
            if (sync || !started) {
                saveValues(entryValues);
            } else {
                InsertEventTask task = new InsertEventTask(this, entryValues);
                taskQueue.post(task);
            }
        }
    }

    // Replaces tabs and line breaks and strips the remaining control characters.
    private static String sanitize(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.replaceAll("\\t", " ")
                    .replaceAll("[\\n\\f\\r]", "<br>")
                    .replaceAll("[\\u0000-\\u001f]", "")
                    .trim();
        }
        return s;
    }

    void saveValues(ContentValues values) {
        if (eventStore.count() >= 2000) {
            eventStore.trim(200);
        }
        eventStore.insert(values);
    }

    void postTrack() {
        if (posting) {
            return;
        }

        Logger.info("TrackMonitor", "[postTrack] is posting track: " + posting);
        posting = true;

        String strJsonParams = null;
        Cursor cursor = null;
        ArrayList<CachedEvent> sentEvents = new ArrayList<CachedEvent>();
        try {
            cursor = eventStore.query(headerInfo.getAppId(), 100);
            if (cursor == null) {
                posting = false;
                return;
            }
            sentEvents = readEvents(cursor);
        } catch (Exception e) {
            Logger.error("TrackMonitor", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        String trackUrl = LorviRenAnalytics.getTrackUrl();
        JSONArray eventArray = new JSONArray();
        try {
            for (CachedEvent entry : sentEvents) {
                EventEntry eventEntry = EventEntry.fromJson(entry.getContent());
                if (eventEntry == null) {
                    eventStore.delete(entry.getId());
                } else {
                    eventArray.put(eventEntry.toJson());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (eventArray.length() > 0) {
            JSONObject headerJson = headerInfo.toJson();
            Logger.info("TrackMonitor",
                    "[postTrack] post track local params: " + headerJson.toString());

            JSONObject jsonContent = new JSONObject();
            try {
                jsonContent.put("header", headerJson);
                jsonContent.put("body", eventArray);

                strJsonParams = jsonContent.toString();
                Logger.info("TrackMonitor", "[postTrack] post self define track content: "
                        + strJsonParams);
                if (postToUri(trackUrl, strJsonParams)) {
                    Logger.info("TrackMonitor", "[postTrack] post track content succeed.");
                    eventStore.delete(sentEvents);
                }
            } catch (JSONException e) {
                Logger.warn("TrackMonitor", e.getMessage());
            }
        }
        posting = false;
    }

    private static boolean columnsResolved;
    private static int idColumn;
    private static int typeColumn;
    private static int contentColumn;
    private static int recordTimeColumn;
    private static int appIdColumn;

    private static ArrayList<CachedEvent> readEvents(Cursor cursor) {
        if (!columnsResolved) {
            columnsResolved = true;
            idColumn = cursor.getColumnIndex("_id");
            typeColumn = cursor.getColumnIndex("type");
            contentColumn = cursor.getColumnIndex("content");
            recordTimeColumn = cursor.getColumnIndex("recordtime");
            appIdColumn = cursor.getColumnIndex("appid");
        }
        cursor.moveToPosition(-1);
        ArrayList<CachedEvent> sentEvents = new ArrayList<CachedEvent>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(idColumn);
            String type = cursor.getString(typeColumn);
            String content = cursor.getString(contentColumn);

            long recordTime;
            try {
                recordTime = Long.parseLong(cursor.getString(recordTimeColumn));
            } catch (Exception e) {
                recordTime = System.currentTimeMillis();
            }
            String appId = cursor.getString(appIdColumn);

            sentEvents.add(new CachedEvent(id, type, content, recordTime, appId));
        }
        return sentEvents;
    }

    final boolean postToUri(String uri, String strJson) {
        boolean suc = false;
        try {
            Logger.info("TrackMonitor", "[postToUri] post to url: " + uri);
            byte[] strJsonGzipCompress = gzipCompress(strJson);

            ByteArrayEntity postEntity = new ByteArrayEntity(strJsonGzipCompress);
            HttpRequest request = new HttpRequester.Builder(uri)
                    .setEntity(postEntity)
                    .setHeaders(contentEncodingHeaders)
                    .setMethod("POST")
                    .setSync(false)
                    .build()
                    .setSync(true);
            HttpRequester.execute(request);
            if (request != null) {
                StatusLine statusLine = request.getStatusLine();
                if (statusLine != null) {
                    int responseCode = statusLine.getStatusCode();

                    Logger.info("TrackMonitor", "[request] responseCode: " + responseCode);

                    HttpResult result = request.getResult();
                    Logger.info("TrackMonitor", "[request] result status: "
                            + result.getStatus());
                    Logger.info("TrackMonitor",
                            "[request] result data: " + result.getData());

                    // Success needs both HTTP 200 and a zero status from the server.
                    if (responseCode == 200
                            && result.getStatus() == 0) {
                        suc = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("TrackMonitor", e.getMessage());
        }
        return suc;
    }

    private static byte[] gzipCompress(String content) {
        byte[] compressed = null;
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream byteArrayOutStream = null;
        try {
            byteArrayOutStream = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(byteArrayOutStream);

            gzip.write(content.getBytes("UTF-8"));
            gzip.finish();

            compressed = byteArrayOutStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException ignored) {
                }
            }
            if (byteArrayOutStream != null) {
                try {
                    byteArrayOutStream.close();
                } catch (IOException ignored) {
                }
            }

        }

        return compressed;
    }
}
