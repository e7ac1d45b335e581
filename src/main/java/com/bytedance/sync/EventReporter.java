/*
 * Forwards each sync event name and its JSON parameters unchanged to AppLog.onEventV3; the private
 * constructor keeps the class from being instantiated.
 */
package com.bytedance.sync;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

/**
 * Reports sync analytics events through the host's analytics.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
