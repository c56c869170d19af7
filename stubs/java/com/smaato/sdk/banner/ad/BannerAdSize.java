// Stand-in for the Smaato ad SDK: the banner sizes asked for.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
