/*
 * Keeps the signed-in user's id, name and token, plus values fetched at start-up, in one private
 * SharedPreferences file named "session". Each call reads that file again through prefs(). Setters
 * write with apply(), so the disk write happens in the background while later getters in this
 * process already see the new value. Getters return null for a key never set, except the launch
 * count (0) and the latest-users time ("1 hour"). getBaseUrl reads a string resource, not the
 * preferences.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivavan.stranger.chat.rando.R;

/**
 * The signed-in user's session and the settings fetched at start-up, kept in SharedPreferences.
 */
public class SessionManager {
    public static final String PREFS_NAME = "session";
    /** Used only when no context is given; the app's own value is the string resource base_url. */
    public static final String DEFAULT_BASE_URL = "http://localhost:3000/";

    public final Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    /**
     * Android hands back the same SharedPreferences object for a name, so looking it up on every
     * call costs little; with a null context this throws, unlike getBaseUrl.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    public void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public String getUserId() {
        return prefs().getString("userId", null);
    }

    public void setUserId(String userId) {
        prefs().edit().putString("userId", userId).apply();
    }

    public String getUsername() {
        return prefs().getString("username", null);
    }

    public void setUsername(String username) {
        prefs().edit().putString("username", username).apply();
    }

    public String getNodeBaseUrl() {
        return prefs().getString("nodeBaseUrl", null);
    }

    public void setNodeBaseUrl(String nodeBaseUrl) {
        prefs().edit().putString("nodeBaseUrl", nodeBaseUrl).apply();
    }

    public long getLaunchCount() {
        return prefs().getLong("launchCount", 0L);
    }

    public void setLaunchCount(long launchCount) {
        prefs().edit().putLong("launchCount", launchCount).apply();
    }

    /**
     * The stored key is "latestUpdateTime", not the method's name; getter and setter must keep the
     * same key.
     */
    public String getLatestUsersTime() {
        return prefs().getString("latestUpdateTime", "1 hour");
    }

    public void setLatestUsersTime(String latestUsersTime) {
        prefs().edit().putString("latestUpdateTime", latestUsersTime).apply();
    }

    public void setImgBbApiKey(String imgBbApiKey) {
        prefs().edit().putString("imgBbApiKey", imgBbApiKey).apply();
    }

    public void setAdsFrequency(Integer adsFrequency) {
        // A null frequency is stored as 0, because putInt takes a primitive and unboxing null
        // would throw.
        prefs().edit().putInt("adsFrequency", adsFrequency == null ? 0 : adsFrequency).apply();
    }

    public String getBaseUrl() {
        // Only this method tolerates a null context, returning DEFAULT_BASE_URL instead of reading
        // the resource.
        return context == null ? DEFAULT_BASE_URL : context.getString(R.string.base_url);
    }
}
