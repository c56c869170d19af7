package com.mivavan.stranger.chat.rando;

import android.app.Application;

import androidx.annotation.NonNull;

import com.facebook.ads.AudienceNetworkAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;

import f.f.c.n.a;
import f.f.c.n.f_2;
import f.f.c.n.o;
import f.f.c.z.e_2;
import f.l.q2;
import f.r.a.c;
import f.r.a.u.b;

import app.data.AdConfig;
import app.data.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class ChatApplication extends Application{
    public static final String TAG = ChatApplication.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    public static SdkInitializationListener getInitializationListener(ChatApplication application) {
        return application.createInitializationListener();
    }

    public final SdkInitializationListener createInitializationListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                getTag();
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c.f(new b());

        // MoPub is initialized only inside the Audience Network init callback, so it never starts
        // before that init has reported a result.
        AudienceNetworkAds
                .buildInitSettings(ChatApplication.this)
                .withInitListener(new AudienceNetworkAds.InitListener() {

                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        getTag();
                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                .build();

                        MoPub.initializeSdk(ChatApplication.this, sdkConfiguration, getInitializationListener(ChatApplication.this));
                    }
                }).initialize();

        // Smaato is set to HTTPS-only requests and error-level logging. GPS use is turned on right
        // after init.
        SmaatoSdk.init(this, Config.builder().setLogLevel(LogLevel.ERROR).setHttpsOnly(true).build(), "YOUR_SMAATO_PUBLISHER_ID");
        SmaatoSdk.setGPSEnabled(true);

        // This runs after the ad SDK init calls. Their callbacks and the values fetched below
        // complete asynchronously, in no fixed order.
        fetchRemoteData();

        q2.z1(q2.z.VERBOSE, q2.z.NONE);
        q2.K0(this);
        q2.w1("YOUR_ONESIGNAL_APP_ID");
    }

    private void fetchRemoteData() {
        e_2 remoteConfig = e_2.e();

        Map<String, Object> defaultConfMap = new HashMap<>();
        defaultConfMap.put("force_update_required", false);
        defaultConfMap.put("force_update_current_version", "1.0.0");
        defaultConfMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.mivavan.stranger.chat.rando");
        remoteConfig.m(defaultConfMap);

        long cacheExpiry = 60;

        // b() is called only when the request succeeds. On failure nothing further happens.
        remoteConfig.c(cacheExpiry).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                getTag();
                remoteConfig.b();
            }
        });

        // Each key below is written when its value arrives. The empty error callbacks leave
        // whatever was stored before.
        f.f.c.n.c configs = f_2.b().e();

        configs.g("imgBBApiKey").b(new o() {
            @Override
            public void b(@NonNull a a1) {
                new SessionManager(getApplicationContext()).setImgBbApiKey(a1.c(String.class));
            }

            @Override
            public void a(@NonNull f.f.c.n.b b1) {}
        });

        // Nothing orders this write before AppBackgroundService reads the URL. Its thread uses
        // whatever is stored when it runs.
        configs.g("nodeBaseUrl").b(new o() {
            @Override
            public void b(@NonNull a a1) {
                new SessionManager(getApplicationContext()).setNodeBaseUrl(a1.c(String.class));
            }

            @Override
            public void a(@NonNull f.f.c.n.b b1) {}
        });

        configs.g("adsFreq").b(new o() {
            @Override
            public void b(@NonNull a a1) {
                new SessionManager(getApplicationContext()).setAdsFrequency(a1.c(Integer.class));
            }

            @Override
            public void a(@NonNull f.f.c.n.b b1) {}
        });

        configs.g("latestUTime").b(new o() {
            @Override
            public void b(@NonNull a a1) {
                new SessionManager(getApplicationContext()).setLatestUpdateTime(a1.c(String.class));
            }

            @Override
            public void a(@NonNull f.f.c.n.b b1) {}
        });

        configs.g("fan_bw_chat_inter_id").b(new o() {
            @Override
            public void b(@NonNull a a1) {
                // Kept in a static field rather than in SessionManager, so it lasts only for this
                // process and is set again only when this callback fires in a new one.
                AdConfig.betweenChatInterstitialId = a1.c(String.class);
            }

            @Override
            public void a(@NonNull f.f.c.n.b b1) {}
        });
    }
}
