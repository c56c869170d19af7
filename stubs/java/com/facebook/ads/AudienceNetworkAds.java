// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): initialising
// reports to the listener, on the main thread, that no ads are served.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            this.listener = initListener;
            return this;
        }

        public void initialize() {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult() {
                @Override
                public boolean isSuccess() {
                    return false;
                }

                @Override
                public String getMessage() {
                    return "no ads";
                }
            }));
        }
    }
}
