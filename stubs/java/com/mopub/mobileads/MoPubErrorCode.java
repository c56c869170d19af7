// Stand-in for the MoPub ad SDK: why a banner has no ad.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
