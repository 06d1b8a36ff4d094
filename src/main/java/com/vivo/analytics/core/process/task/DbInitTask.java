/*
 * Makes sure the database holds a record for this appId before later tasks use it. When the record
 * is missing, it builds the app JSON through the dispatcher and stores it with the app config. The
 * input always passes through unchanged.
 */
package com.vivo.analytics.core.process.task;

import com.vivo.analytics.core.cache.EventAdapter;
import com.vivo.analytics.core.process.ProcessorHost;

import static com.vivo.analytics.core.log.VivoLog.LOG_ENABLED;
import static com.vivo.analytics.core.log.VivoLog.debug;
import static com.vivo.analytics.core.log.VivoLog.info;

public class DbInitTask extends BaseTask {

    private static final String TAG = "DBInitTask";

    protected DbInitTask(ProcessorHost cacheManager, String action) {
        super("v-db-init", action, cacheManager);
    }

    @Override
    protected Object process(Object input) {
        if (LOG_ENABLED) {
            info(TAG, "enter apply(), appId: " + appId + ", eventType: " + cacheManager.getEventType());
        }

        EventAdapter db = cacheManager.getDbHelper();
        // The JSON is built only when the record is missing, so later runs cost a single lookup.
        if (!db.hasAppRecord(appId)) {
            String json = cacheManager.getDispatcher().buildAppJson(appId).toString();
            // The returned row id is used only in the debug log.
            int rawId = db.initAppRecord(appId, json, cacheManager.getAppConfig());
            if (LOG_ENABLED) {
                debug(TAG, "appId: " + appId
                        + ", eventType: " + cacheManager.getEventType()
                        + ", prepare() rawId: " + rawId);
            }
        }
        return input;
    }
}
