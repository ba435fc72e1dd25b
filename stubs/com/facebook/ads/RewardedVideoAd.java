// Stand-in for the Facebook Audience Network SDK's RewardedVideoAd (not served by any registry here): loads at once, shows nothing, completes.
// A loaded video shows once; with closeEarly set, the user closes it before it completes.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    public static boolean closeEarly;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    // Reports the video completed (the reward), then closed; without a loaded video it does nothing.
    public void show() {
        if (listener == null || !loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!closeEarly) listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    public static class LoadConfig {
        private RewardedVideoAdListener listener;

        public LoadConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
