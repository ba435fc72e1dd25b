// Stand-in for the Facebook Audience Network SDK's RewardedVideoAd (not served by any registry here): loads at once, shows nothing, completes.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    // Reports the video completed (the reward), then closed; before any load there is no one to tell.
    public void show() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedVideoCompleted();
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
