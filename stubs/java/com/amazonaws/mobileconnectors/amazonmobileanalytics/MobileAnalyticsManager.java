package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's client (the service is not rebuilt): recorded events are
 * queued and, on submitEvents, written to the log under "MobileAnalytics" and dropped; sessions
 * pause and resume.
 */
public class MobileAnalyticsManager {

    private static final String TAG = "MobileAnalytics";
    private static MobileAnalyticsManager instance;

    private final EventClient eventClient = new EventClient();
    private final SessionClient sessionClient = new SessionClient();

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context,
            String appId, String identityPoolId) {
        if (instance == null) {
            instance = new MobileAnalyticsManager();
        }
        return instance;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    /** Queues events until they are submitted. */
    public static class EventClient {
        private final List<AnalyticsEvent> queue = new ArrayList<>();

        public AnalyticsEvent createEvent(String eventType) {
            return new AnalyticsEvent(eventType);
        }

        public synchronized void recordEvent(AnalyticsEvent event) {
            queue.add(event);
        }

        public synchronized void submitEvents() {
            for (AnalyticsEvent event : queue) {
                Log.i(TAG, "submit " + event);
            }
            queue.clear();
        }
    }

    /** Logs the session's pauses and resumptions. */
    public static class SessionClient {
        public void pauseSession() {
            Log.i(TAG, "session paused");
        }

        public void resumeSession() {
            Log.i(TAG, "session resumed");
        }
    }
}
