// Stand-in for the AdMob SDK's OnUserEarnedRewardListener (not served by any registry here).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
