package com.vivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.vivo.analytics.core.CoreContext;
import com.vivo.analytics.core.cache.PrefsCache;
import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.net.HttpRequest;
import com.vivo.analytics.core.net.HttpResponse;
import com.vivo.analytics.core.task.HttpRequestRunnable;
import com.vivo.analytics.core.util.SystemSettingUtils;
import com.vivo.analytics.core.util.VersionUtil;
import com.vivo.analytics.dao.BaseDatabaseHelper;
import com.vivo.analytics.dao.Call;
import com.vivo.analytics.dao.DaoFactory;
import com.vivo.analytics.dao.TableHelper;
import com.vivo.analytics.dao.annotation.AppId;
import com.vivo.analytics.dao.annotation.Sql;
import com.vivo.analytics.server.CollectionServer;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.web.WebJSManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VivoTrackerTest {
    private static CollectionServer server;
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<Event> results = new CopyOnWriteArrayList<>();
    private final Callback callback = (code, tip, events, response) -> {
        codes.add(code);
        if (events != null) {
            results.addAll(events);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CollectionServer.shared(app);
        server.setStatus(200);
        // the manifest's meta-data, as the SDK reads and keeps it, gets the collection server's host
        Bundle meta = VersionUtil.getMetaData(app);
        for (String key : new String[]{"ort", "onrt", "prt", "pnrt", "monitor"}) {
            meta.putString("com.vivo.analytics_" + key + "_key", server.host());
        }
    }

    /** waits until done, letting the given time pass on the SDK's clock meanwhile */
    private void await(String what, Duration step, Condition done) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (done.met()) {
                return;
            }
            ShadowSystemClock.advanceBy(step);
            Thread.sleep(100);
        }
        throw new AssertionError(what + ", codes " + codes);
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    private void awaitCode(int code, Duration step) throws Exception {
        await("code " + code, step, () -> codes.contains(code));
        codes.clear();
    }

    private JSONObject received(String eventId) throws Exception {
        await("received " + eventId, Duration.ZERO, () -> find(eventId) != null);
        return find(eventId);
    }

    private JSONObject find(String eventId) {
        for (JSONObject event : server.events()) {
            if (eventId.equals(event.optString("eventId"))) {
                return event;
            }
        }
        return null;
    }

    private int stored() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("SingleEventDB.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM event_36 WHERE data_type != 2", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /** reports again until the code comes (a report while one is sending is ignored), then lets the report finish */
    private boolean manualReport(int code) throws InterruptedException {
        if (!codes.contains(code)) {
            VivoDataReport.getInstance().manualReport();
            return false;
        }
        Thread.sleep(500);
        codes.clear();
        return true;
    }

    @Test
    public void a1_initForHostAppAndSdkPackage() throws Exception {
        VivoTracker.registerCallback(callback);
        VivoDataReport.getInstance().init(app);
        awaitCode(100, Duration.ZERO);
        VivoSDKTracker.registerCallback("com.a1.sdk", callback);
        VivoDataReport.getInstance().initBySDK(app, "com.a1.sdk", "");
        awaitCode(101, Duration.ZERO);
        VivoDataReport.getInstance().initBySDK(app, "com.a1.sdk", "37");
        awaitCode(100, Duration.ZERO);
        VivoDataReport.getInstance().onSingleImmediateEventBySDK("com.a1.sdk", new SingleEvent("a1|037", "1", "2", null));
        JSONObject event = received("a1|037");
        assertEquals("37", event.getString("appId"));
        assertEquals("com.a1.sdk", event.getString("appKey"));
    }

    @Test
    public void a2_immediateEventsArrive() throws Exception {
        VivoDataReport.getInstance().init(app);
        VivoDataReport.getInstance().onSingleImmediateEvent(new SingleEvent("a2|036", "10", "20", Collections.singletonMap("k", "v")));
        VivoDataReport.getInstance().onTraceImediateEvent(new TraceEvent("a2t|036", TraceEvent.TYPE_COMMON, Collections.singletonMap("t", "1")));
        JSONObject single = received("a2|036");
        assertEquals("/client/upload/reportSingleImd", single.getString("path"));
        assertEquals("36", single.getString("appId"));
        assertEquals("v", single.getJSONObject("params").getString("k"));
        assertEquals("20", single.getString("duration"));
        JSONObject trace = received("a2t|036");
        assertEquals("/client/upload/reportTraceImd", trace.getString("path"));
        assertEquals("1", trace.getJSONObject("params").getString("t"));
    }

    @Test
    public void a3_delayedEventsStoredKeptAndUploadedAsOneBatch() throws Exception {
        VivoTracker.registerCallback(callback);
        VivoDataReport.getInstance().init(app);
        VivoDataReport.getInstance().onSingleDelayEvent(new SingleEvent("a3a|036", "1", "2", null));
        VivoDataReport.getInstance().onSingleDelayEvent(new SingleEvent("a3b|036", "1", "2", null));
        awaitCode(300, Duration.ofMillis(600));
        assertEquals(2, stored());
        server.setStatus(500);
        await("code 209", Duration.ZERO, () -> manualReport(209));
        VivoTracker.setConfig(new com.vivo.analytics.config.Config.Builder().setSingleDelayUrl("https://127.0.0.1:1/down").build());
        server.setStatus(200);
        await("code 207", Duration.ZERO, () -> manualReport(207));
        VivoTracker.setConfig(new com.vivo.analytics.config.Config.Builder().setSingleDelayUrl("").build());
        assertEquals(2, stored());
        assertEquals(null, find("a3a|036"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        JSONObject a = received("a3a|036");
        assertEquals("/client/upload/reportSingleDelay", a.getString("path"));
        assertEquals(a.getInt("upload"), received("a3b|036").getInt("upload"));
        await("deleted", Duration.ZERO, () -> stored() == 0);
    }

    @Test
    public void a4_callbackGetsResultCodes() throws Exception {
        String sdk = "com.a4.sdk";
        VivoSDKTracker.registerCallback("com.a4.none", callback);
        VivoDataReport.getInstance().onSingleImmediateEventBySDK("com.a4.none", new SingleEvent("a4|040", "1", "2", null));
        awaitCode(103, Duration.ZERO);
        assertEquals("a4|040", results.get(0).getEventId());
        VivoDataReport.getInstance().initBySDK(app, sdk, "40");
        VivoSDKTracker.registerCallback(sdk, callback);
        VivoDataReport.getInstance().setWifiReport(sdk);
        VivoDataReport.getInstance().onSingleImmediateEventBySDK(sdk, new SingleEvent("a4w|040", "1", "2", null));
        awaitCode(401, Duration.ZERO);
        awaitCode(300, Duration.ofMillis(600));
        assertEquals("a4w|040", results.get(results.size() - 1).getEventId());
    }

    @Test
    public void a5_pierceParamsAndTraceIdFromStash() throws Exception {
        String sdk = "com.a5.sdk";
        AtomicReference<Map<String, String>> params = new AtomicReference<>();
        AtomicReference<String> traceId = new AtomicReference<>();
        VivoDataReport.getInstance().initBySDK(app, sdk, "41");
        VivoTraceStash.cacheTraceEvent(sdk, "from", "home");
        VivoTraceStash.requestCurrentTraceId(sdk, traceId::set);
        TraceEvent jump = new TraceEvent("a5|041", TraceEvent.TYPE_JUMP, null);
        jump.setPierceParams(Collections.singletonMap("page", "pay"));
        VivoDataReport.getInstance().onTraceImediateEventBySDK(sdk, jump);
        JSONObject event = received("a5|041");
        assertNotNull(traceId.get());
        assertEquals(traceId.get(), event.getString("traceId"));
        assertEquals("home", event.getJSONObject("pierceParams").getString("from"));
        assertEquals("pay", event.getJSONObject("pierceParams").getString("page"));
        VivoTraceStash.popTraceEvent(sdk, "from");
        VivoTraceStash.requestCurrentPierceParams(sdk, params::set);
        await("params", Duration.ZERO, () -> params.get() != null);
        assertEquals(Collections.singletonMap("page", "pay"), params.get());
    }

    @Test
    public void a6_webViewReportCommands() throws Exception {
        VivoDataReport.getInstance().init(app, "36");
        WebView webView = new WebView(app);
        VivoTracker.registerWebview(webView);
        WebJSManager js = (WebJSManager) shadowOf(webView).getJavascriptInterface("reportCommand");
        js.invokeLocal("reportSingleImme", "{\"event_id\":\"a6s|036\",\"params\":{\"k\":\"v\"}}");
        js.invokeLocal("reportImmediateTrace", "{\"event_id\":\"a6t|036\",\"params\":{}}");
        js.invokeLocal("reportSingleDelay", "{\"event_id\":\"a6d|036\",\"params\":{\"k\":\"d\"}}");
        js.invokeLocal("reportTrace", "{\"event_id\":\"a6r|036\",\"params\":{}}");
        js.invokeLocal("openPage", "{\"webErrorCatch\":\"onError\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onError()", shadowOf(webView).getLastLoadedUrl());
        assertEquals("v", received("a6s|036").getJSONObject("params").getString("k"));
        assertEquals("/client/upload/reportTraceImd", received("a6t|036").getString("path"));
        VivoTracker.manualReport();
        assertEquals("/client/upload/reportSingleDelay", received("a6d|036").getString("path"));
        assertEquals("/client/upload/reportTraceDelay", received("a6r|036").getString("path"));
    }

    @Test
    public void a7_warnsRecordedAndSentAsMonitorEvents() throws Exception {
        VivoSDKTracker.registerCallback("com.a7.one", callback);
        VivoDataReport.getInstance().initBySDK(app, "com.a7.one", "38");
        server.setStatus(500);
        VivoDataReport.getInstance().onSingleImmediateEventBySDK("com.a7.one", new SingleEvent("a7|038", "1", "2", null));
        awaitCode(209, Duration.ZERO);
        await("counts saved", Duration.ofSeconds(1),
                () -> app.getSharedPreferences("warn-param-data-38-102", 0).getInt("create-imd", 0) == 1);
        server.setStatus(200);
        VivoDataReport.getInstance().initBySDK(app, "com.a7.two", "38");
        AtomicReference<JSONObject> http = new AtomicReference<>();
        await("http warn of the 500", Duration.ZERO, () -> {
            for (JSONObject event : server.events()) {
                if ("00009|065".equals(event.optString("eventId"))
                        && event.getJSONObject("params").getString("error_params").contains("\"httpCode\":\"500\"")) {
                    http.set(event);
                }
            }
            return http.get() != null;
        });
        assertEquals("/client/upload/reportMonitor", http.get().getString("path"));
        assertEquals("65", http.get().getString("appId"));
        assertEquals("1", received("00004|065").getJSONObject("params").getString("event_count"));
    }

    @Test
    public void monitorEventReportedImmediatelyBySdkGoesToTheMonitorUpload() throws Exception {
        VivoDataReport.getInstance().initBySDK(app, "com.m7.sdk", "45");
        VivoDataReport.getInstance().onMonitorImmediateEventBySDK("com.m7.sdk", new SingleEvent("m7|045", "1", "2", null));
        assertEquals("/client/upload/reportMonitor", received("m7|045").getString("path"));
    }

    @Test
    public void blockingRequestRunnableStopsRunningWhenAnswered() throws Exception {
        VivoDataReport.getInstance().init(app);
        CoreContext core = new CoreContext(app, Looper.getMainLooper());
        EventConfig config = new EventConfig("36", new com.vivo.analytics.config.Config.Builder().build());
        HttpRequest request = core.getHttpClient().newRequest("{\"common\":{},\"events\":[]}", 0, 102, true, null,
                core, config, null);
        AtomicReference<HttpResponse> answer = new AtomicReference<>();
        HttpRequestRunnable runnable = new HttpRequestRunnable(core.getHttpClient(), "v-test-request", true) {
            @Override
            protected HttpRequest getRequest() {
                return request;
            }

            @Override
            public boolean onSuccess(Call<HttpResponse> call, HttpResponse response) {
                answer.set(response);
                return true;
            }

            @Override
            public void onFailure(Call<HttpResponse> call, Throwable t) {
            }
        };
        runnable.run();
        assertTrue(answer.get().isSuccess());
        assertFalse(runnable.isRunning());
    }

    @Test
    public void missingSystemSettingGivesTheCallersDefault() {
        assertEquals("fallback", SystemSettingUtils.getString(app.getContentResolver(), "vivo_analytics_none", "fallback"));
    }

    @Test
    public void httpWarnsOfSeveralFailedUploadsAreAllReported() throws Exception {
        VivoSDKTracker.registerCallback("com.w14.one", callback);
        VivoDataReport.getInstance().initBySDK(app, "com.w14.one", "44");
        server.setStatus(500);
        VivoDataReport.getInstance().onSingleImmediateEventBySDK("com.w14.one", new SingleEvent("w14a|044", "1", "2", null));
        awaitCode(209, Duration.ZERO);
        VivoDataReport.getInstance().onSingleImmediateEventBySDK("com.w14.one", new SingleEvent("w14b|044", "1", "2", null));
        awaitCode(209, Duration.ZERO);
        server.setStatus(200);
        VivoDataReport.getInstance().initBySDK(app, "com.w14.two", "44");
        await("both http warns of appId 44", Duration.ZERO, () -> {
            for (JSONObject event : server.events()) {
                if ("00009|065".equals(event.optString("eventId"))
                        && event.getJSONObject("params").getString("error_params").split("\"appId\":\"44\"").length > 2) {
                    return true;
                }
            }
            return false;
        });
    }

    // storage: the event database, the DAO and the preference cache behind the warns

    @Test
    public void a3_eventsStoredInTheLastRunAreUploadedAfterARestart() throws Exception {
        String sdk = "com.a3.restart";
        File file = app.getDatabasePath("SingleEventDB.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS event_43 (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT,"
                + " data TEXT NOT NULL, parent_id INTEGER DEFAULT -1, data_type INTEGER DEFAULT 1, origin_type INTEGER,"
                + " created_at INTEGER NOT NULL, data_size INTEGER)");
        long now = System.currentTimeMillis();
        db.execSQL("INSERT INTO event_43 (_id, event_id, data, data_type, origin_type, created_at)"
                + " VALUES (1, '0000|000', '{\"appId\":\"43\"}', 2, 11, " + now + ")");
        db.execSQL("INSERT INTO event_43 (event_id, data, parent_id, origin_type, created_at)"
                + " VALUES ('a3r|043', '{\"eventId\":\"a3r|043\"}', 1, 11, " + now + ")");
        db.close();
        VivoDataReport.getInstance().initBySDK(app, sdk, "43");
        await("last run's event uploaded", Duration.ZERO, () -> {
            VivoSDKTracker.manualReport(sdk);
            return find("a3r|043") != null;
        });
        assertEquals("/client/upload/reportSingleDelay", find("a3r|043").getString("path"));
    }

    @Test
    public void a3_helperOpensAgainAfterAFailedFirstOpen() {
        FlakyHelper helper = new FlakyHelper(app);
        assertThrows(SQLiteException.class, helper::getWritableDatabase);
        assertNotNull(helper.getWritableDatabase());
        helper.close();
    }

    @Test
    public void a3_servicesOfOneHelperClassKeepTheirDatabases() {
        DaoFactory factory = new DaoFactory.Builder(app).allowMainThread().build();
        NoteStore first = factory.createServiceWithHelper(NoteStore.class, new NoteHelper(app, "a3-first.db"));
        NoteStore second = factory.createServiceWithHelper(NoteStore.class, new NoteHelper(app, "a3-second.db"));
        first.prepare("1").execute();
        second.prepare("1").execute();
        note(app.getDatabasePath("a3-second.db"));
        assertEquals(Integer.valueOf(0), first.count("1").execute());
        assertEquals(Integer.valueOf(1), second.count("1").execute());
    }

    @Test
    public void a3_queryNamingItsTableTwiceReadsTheAppTable() {
        DaoFactory factory = new DaoFactory.Builder(app).allowMainThread().build();
        NoteStore store = factory.createServiceWithHelper(NoteStore.class, new NoteHelper(app, "a3-notes.db"));
        store.prepare("1").execute();
        note(app.getDatabasePath("a3-notes.db"));
        note(app.getDatabasePath("a3-notes.db"));
        assertEquals(Integer.valueOf(1), store.countLast("1").execute());
    }

    @Test
    public void a7_warnCountsLoadWithTheirDefaults() {
        Counts counts = new Counts(app).read();
        assertEquals(3, counts.sent);
        assertTrue(counts.on);
        counts.sent = 5;
        assertTrue(counts.commit());
        assertEquals(5, new Counts(app).read().sent);
    }

    @Test
    public void a7_warnShortFieldIsSavedAndRead() {
        Levels levels = new Levels(app);
        assertEquals(2, levels.level);
        levels.level = 7;
        assertTrue(levels.commit());
        assertEquals(7, new Levels(app).level);
    }

    private static void note(File file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO note_1 (text) VALUES ('n')");
        db.close();
    }

    interface NoteStore {
        @Sql(type = 6)
        Call<Integer> prepare(@AppId String appId);

        @Sql(type = 1, value = "SELECT COUNT(_id) FROM note")
        Call<Integer> count(@AppId String appId);

        @Sql(type = 1, value = "SELECT COUNT(_id) FROM note WHERE _id = (SELECT MAX(_id) FROM note)")
        Call<Integer> countLast(@AppId String appId);
    }

    static final class NoteHelper extends TableHelper {
        NoteHelper(Context context, String name) {
            super(context, name, 1, "");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void createTables(SQLiteDatabase db, String suffix) {
            createTable(db, "CREATE TABLE IF NOT EXISTS note%s (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT)", suffix);
        }
    }

    /** a database whose first open fails */
    static final class FlakyHelper extends BaseDatabaseHelper {
        private boolean failed;

        FlakyHelper(Context context) {
            super(context, "a3-flaky.db", 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (!failed) {
                failed = true;
                throw new SQLiteException("disk I/O error");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @PrefsCache.PrefFile(name = "a7-counts")
    static final class Counts extends PrefsCache {
        @Pref(key = "sent")
        int sent = 3;
        @Pref(key = "on")
        boolean on = true;

        Counts(Context context) {
            super(context, "");
        }

        Counts read() {
            load();
            return this;
        }
    }

    @PrefsCache.PrefFile(name = "a7-levels")
    static final class Levels extends PrefsCache {
        @Pref(key = "level")
        short level = 2;

        Levels(Context context) {
            super(context, "");
            loadValues(true);
        }
    }
}
