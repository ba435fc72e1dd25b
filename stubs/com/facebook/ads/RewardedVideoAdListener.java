// Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener (not served by any registry here).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
