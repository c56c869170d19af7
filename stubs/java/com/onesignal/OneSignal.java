// Stand-in for the OneSignal push SDK. The real package is served, but its set-up fetches the
// app's settings from OneSignal's servers, which this host can't reach and must not try; so the
// three calls the app makes are accepted and do nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLogLevel) {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }
}
