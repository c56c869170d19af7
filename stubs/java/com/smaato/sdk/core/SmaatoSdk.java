// Stand-in for the Smaato ad SDK (an ad service, not rebuilt here): it serves no ads, so there is
// nothing to set up.
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    public static void init(Application application, Config sdkConfig, String publisherId) {
    }

    public static void setGPSEnabled(boolean enabled) {
    }
}
