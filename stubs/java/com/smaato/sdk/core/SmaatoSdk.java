// Stand-in for the Smaato ad SDK (an ad service, not rebuilt here): it keeps its settings and
// serves no ads.
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    private static Config config;
    private static boolean gpsEnabled;

    public static void init(Application application, Config sdkConfig, String publisherId) {
        config = sdkConfig;
    }

    public static void setGPSEnabled(boolean enabled) {
        gpsEnabled = enabled;
    }
}
