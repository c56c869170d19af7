package app.data;

/**
 * Ad settings read from the remote config tree at start-up.
 */
public class AdConfig {
    public static String betweenChatInterstitialId;
}
