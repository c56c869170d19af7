// Stand-in for the MoPub ad SDK: told when initialising has finished.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
