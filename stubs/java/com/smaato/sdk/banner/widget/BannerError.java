// Stand-in for the Smaato ad SDK: why a banner has no ad.
package com.smaato.sdk.banner.widget;

public enum BannerError {
    NO_AD_AVAILABLE
}
