/*
 * Reports which of three identifiers are enabled. setIdentifiers stores three flags, and
 * buildContent saves them as JSON booleans. toEvents rebuilds one event per cached entry, in which
 * an enabled identifier appears as a key with an empty value and a disabled one is absent.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.cache.CacheItem;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.VivoLog;
import com.vivo.analytics.core.monitor.BaseWarn;
import com.vivo.analytics.core.monitor.WarnContext;
import com.vivo.analytics.core.monitor.WarnEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IdentifierWarn extends BaseWarn {

    private static final String TAG = "IdentifierWarn";
    private static final String OAID_KEY = "oaid";
    private static final String VAID_KEY = "vaid";
    private static final String AAID_KEY = "aaid";

    private boolean oaidEnabled = false;
    private boolean vaidEnabled = false;
    private boolean aaidEnabled = false;

    private IdentifierWarn(WarnContext context) {
        super(context, true, "0", "00010|065");
    }

    public static IdentifierWarn create() {
        // Uses the shared WarnContext instance rather than one passed in.
        return new IdentifierWarn(WarnContext.getInstance());
    }

    public IdentifierWarn setIdentifiers(boolean oaid, boolean vaid, boolean aaid) {
        // Overwrites all three flags at once; a warn that never calls this reports all three as
        // false.
        this.oaidEnabled = oaid;
        this.vaidEnabled = vaid;
        this.aaidEnabled = aaid;
        return this;
    }

    @Override
    protected String buildContent() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(OAID_KEY, oaidEnabled);
            obj.put(VAID_KEY, vaidEnabled);
            obj.put(AAID_KEY, aaidEnabled);
        } catch (Exception e) {
            if (VivoLog.LOG_ENABLED) {
                VivoLog.error(TAG, "toJsonString()", e);
            }
        }

        return obj.toString();
    }

    @Override
    protected List<Event> toEvents(List<CacheItem> caches) {
        int size = caches.size();
        List<Event> events = new ArrayList<>(size);
        for (CacheItem cache : caches) {
            try {
                // A missing key counts as false, and an entry that is not valid JSON is logged and
                // produces no event.
                JSONObject obj = new JSONObject(cache.getContent());
                events.add(buildEvent(obj.optBoolean(OAID_KEY, false),
                        obj.optBoolean(VAID_KEY, false), obj.optBoolean(AAID_KEY, false)));
            } catch (Exception e) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "toWarnEvent()", e);
                }
            }
        }
        return events;
    }

    private WarnEvent buildEvent(boolean oaid, boolean vaid, boolean aaid) {
        // Only the presence of a key carries meaning; with all three flags false the event has an
        // empty parameter map.
        Map<String, String> params = new HashMap<>(4);
        if (oaid) {
            params.put(OAID_KEY, "");
        }
        if (vaid) {
            params.put(VAID_KEY, "");
        }
        if (aaid) {
            params.put(AAID_KEY, "");
        }
        return WarnEvent.create("00010|065", params);
    }
}
