/*
 * Runs once per process start to set up emoji rendering, the ad SDKs, push messaging and remote
 * settings. MoPub is initialised inside the Audience Network init callback, so it starts only
 * after that SDK finishes. fetchRemoteData registers Remote Config defaults, then fetches and
 * activates them. It also reads five Realtime Database children once each: four values go to
 * SessionManager and one to a static AdConfig field. All of these reads are asynchronous and may
 * complete after the first activity has already started.
 */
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OneSignal;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import app.SessionManager;
import app.data.AdConfig;

import java.util.HashMap;
import java.util.Map;

public class ChatApplication extends Application{
    public static final String TAG = ChatApplication.class.getSimpleName();

    /**
     * Delegates to createInitializationListener on the given application; the MoPub init call
     * inside the anonymous listener passes its result.
     */
    public static SdkInitializationListener getInitializationListener(ChatApplication application) {
        return application.createInitializationListener();
    }

    /**
     * The completion callback is empty, so nothing in the app waits for MoPub to finish.
     */
    public final SdkInitializationListener createInitializationListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The emoji provider must be installed before any emoji view is inflated; installing it
        // here covers every activity.
        EmojiManager.install(new GoogleEmojiProvider());

        // The init result is not checked, so MoPub is initialised whether or not Audience Network
        // succeeded.
        AudienceNetworkAds
                .buildInitSettings(ChatApplication.this)
                .withInitListener(new AudienceNetworkAds.InitListener() {

                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                .build();

                        MoPub.initializeSdk(ChatApplication.this, sdkConfiguration, getInitializationListener(ChatApplication.this));
                    }
                }).initialize();

        // Smaato is set to log only errors and to make HTTPS-only requests.
        SmaatoSdk.init(this, Config.builder().setLogLevel(LogLevel.ERROR).setHttpsOnly(true).build(), "YOUR_SMAATO_PUBLISHER_ID");
        SmaatoSdk.setGPSEnabled(true);

        // Returns at once; the remote values arrive later through callbacks.
        fetchRemoteData();

        // The first argument sets the logcat level and the second the on-screen alert level, so no
        // visual alerts are shown.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }

    private void fetchRemoteData() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // These defaults answer reads until a fetched config is activated, for example on first
        // launch or offline: force update off, current version "1.0.0", and the store URL.
        Map<String, Object> defaultConfMap = new HashMap<>();
        defaultConfMap.put("force_update_required", false);
        defaultConfMap.put("force_update_current_version", "1.0.0");
        defaultConfMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.mivavan.stranger.chat.rando");
        remoteConfig.setDefaultsAsync(defaultConfMap);

        // Seconds: fetch(60) reuses values fetched less than a minute ago instead of contacting
        // the server.
        long cacheExpiry = 60;

        // activate() is called only when the request succeeds. On failure nothing further happens.
        remoteConfig.fetch(cacheExpiry).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                remoteConfig.activate();
            }
        });

        // Each child below is read once with addListenerForSingleValueEvent, so later server
        // changes are not seen in this process.
        DatabaseReference configs = FirebaseDatabase.getInstance().getReference();

        configs.child("imgBBApiKey").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // When the child is absent, getValue yields null, and that null is passed on
                // unchanged.
                new SessionManager(getApplicationContext()).setImgBbApiKey(dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        configs.child("nodeBaseUrl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                new SessionManager(getApplicationContext()).setNodeBaseUrl(dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        configs.child("adsFreq").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Read as Integer, so a non-numeric child makes getValue throw a DatabaseException
                // instead of converting it.
                new SessionManager(getApplicationContext()).setAdsFrequency(dataSnapshot.getValue(Integer.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        configs.child("latestUTime").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                new SessionManager(getApplicationContext()).setLatestUsersTime(dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        configs.child("fan_bw_chat_inter_id").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Kept only in a static field and not persisted, so each new process holds no
                // fetched id until this callback runs.
                AdConfig.betweenChatInterstitialId = dataSnapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });
    }
}
