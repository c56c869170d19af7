/*
 * Checks that app start-up reads five config values from the database and stores them. The node
 * base URL and the ad interstitial id are polled through their getters. The image-host key, ad
 * frequency and latest-users time are polled in shared preferences. It also checks that the emoji
 * provider is installed.
 */
package com.mivavan.stranger.chat.rando;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.vanniktech.emoji.EmojiManager;

import org.junit.Test;

import app.SessionManager;
import app.data.AdConfig;

public class StartupTest extends AppTestSupport {
    @Test
    public void startUpStoresTheFiveConfigValuesFromTheDatabase() {
        SessionManager session = new SessionManager(app);
        // The values load asynchronously, so both waits must pass before any value is compared.
        await(() -> session.getNodeBaseUrl() != null && AdConfig.betweenChatInterstitialId != null);
        SharedPreferences prefs = app.getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE);
        await(() -> prefs.contains("imgBbApiKey") && prefs.contains("adsFrequency") && prefs.contains("latestUpdateTime"));

        assertEquals(BACKEND, session.getNodeBaseUrl());
        assertEquals("local-imgbb-key", prefs.getString("imgBbApiKey", null));
        assertEquals(3, prefs.getInt("adsFrequency", 0));
        assertEquals("1 hour", session.getLatestUsersTime());
        assertEquals("local-interstitial", AdConfig.betweenChatInterstitialId);
        // verifyInstalled throws if no emoji provider was installed at start-up.
        EmojiManager.getInstance().verifyInstalled();
    }
}
