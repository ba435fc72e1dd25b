/*
 * Wraps the Google Mobile Ads SDK in static state so an activity can show a banner, an
 * interstitial or a rewarded ad. IntAdmob must run first: it keeps the activity, starts the SDK,
 * builds the interstitial with a listener that requests a new ad after each close, places a banner
 * if asked, then requests the first interstitial and rewarded ad. SDK callbacks and the show
 * methods write the public flags full_rdy, full_shown, rewRdy and rewShown. When AdUtil.show_admob
 * equals "0" (ignoring case), loadBnr, LoadfullAd and loadReward request nothing.
 */
package com.evdanix.world_cup2018;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class glb_admobAd1 {

    /**
     * Set only by IntAdmob; loadReward and showRewAd pass it to the SDK, so they need IntAdmob to
     * have run first.
     */
    static MainActivity mActivity;
    public static AdView  mAdView;
    public static InterstitialAd mInterstitialAd;
    private static String bnr_ad_id  = "YOUR_BANNER_AD_UNIT_ID";
    private static String bnr_ad_id2  = "YOUR_BANNER_AD_UNIT_ID_2";
    private static String full_ad_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static String full_ad_id2 = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";
    private static RewardedAd mRewardedAd;
    private static String reward_id = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * rewRdy is true from a successful rewarded load until the ad is shown or its reward is
     * earned, and while true loadReward sends no new request; rewShown is true while a rewarded ad
     * is on screen.
     */
    public static boolean rewRdy=false;
    public static boolean rewShown=false;
    /**
     * full_rdy is true once an interstitial has loaded and is cleared by LoadfullAd and ShowAd;
     * full_shown is true from the interstitial opening until it closes.
     */
    public static boolean full_rdy=false;
    public static boolean full_shown=false;

    private static String TAG="admob_ad_";

    public static void IntAdmob(MainActivity act, Boolean show_bnr) {
        Log.d(TAG , "IntAdmob :"+show_bnr);
        mActivity=act;

        // The completion listener is empty, so the loads below are sent without waiting for
        // initialization to finish.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mInterstitialAd = new InterstitialAd(mActivity);

        // An admob_fc_bnr value of "1" (any case) picks the first interstitial unit; any other
        // value picks the second.
        if(AdUtil.admob_fc_bnr.equalsIgnoreCase("1")){
            mInterstitialAd.setAdUnitId(full_ad_id);
        }else{
            mInterstitialAd.setAdUnitId(full_ad_id2);
        }


        // The listener is attached before LoadfullAd below runs, so the first load's onAdLoaded
        // already sets full_rdy.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                full_rdy=true;
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                full_shown=true;
            }
            @Override
            public void onAdClosed() {
                // load the next interstitial.
                full_shown=false;
                // Requesting a new ad on close means that, after the first show, the next
                // interstitial is loading or ready without the caller asking.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        if(show_bnr) {
            loadBnr(1,mActivity);
        }
        // A failure thrown by either load request is only logged; IntAdmob still returns normally.
        try {
            glb_admobAd1.LoadfullAd();
            loadReward();
        }catch(Exception e){
            Log.d(TAG,"loadAd err:"+e.toString());
        }
    }


    /**
     * A state of 1 uses the first banner unit and any other value the second; both put the banner
     * in banner_container. cx is cast to Activity, so it must be one. Calling removeAllViews first
     * makes a repeat call replace the old banner instead of stacking a second one, and mAdView
     * always refers to the newest banner.
     */
    public static void loadBnr(int state,Context cx) {
        if(AdUtil.show_admob.equalsIgnoreCase("0")) {
            //do nothing
        } else {
            try {
                Log.d(TAG, "loadBnr: "+state);

                mAdView=new AdView(cx);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                LinearLayout show_vw2;
                if(state==1) {
                    mAdView.setAdUnitId(bnr_ad_id);
                    show_vw2= (LinearLayout) ((Activity) cx).findViewById(R.id.banner_container);
                }
                else {
                    mAdView.setAdUnitId(bnr_ad_id2);
                    show_vw2= (LinearLayout) ((Activity) cx).findViewById(R.id.banner_container);
                }
                show_vw2.removeAllViews();
                show_vw2.addView(mAdView);


                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                // The listener is attached after loadAd has been called; of its callbacks, only a
                // load failure does anything, and it only logs the error code.
                mAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                    }


                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG, "AdView onAdFailedToLoad errorCode:" + errorCode);
                    }


                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user has done with the ad
                        // and returns to the app.
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }


                });
            }catch(Exception e){
                Log.e(TAG,"loadBnr:"+e.toString());
            }
        }
    }

    /**
     * full_rdy is cleared before the request, so it stays false until onAdLoaded fires, and also
     * stays false when show_admob is "0" and no request is sent.
     */
    public static void LoadfullAd() {
        full_rdy=false;
        try {
            Log.d(TAG, "LoadfullAd mActvity:");

            Log.d(TAG, "LoadfullAd ad2:"+AdUtil.show_admob);

            if(AdUtil.show_admob.equalsIgnoreCase("0")) {
                //do nothing
            }else{
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }catch(Exception e){
            Log.e(TAG,"LoadfullAd err:"+e.toString());
        }
    }
    /**
     * full_rdy is cleared before show is attempted; the listener's onAdClosed then sends the next
     * load.
     */
    public static void ShowAd() {
        try{
            full_rdy=false;
            mInterstitialAd.show();
        }catch(Exception e){
            Log.e(TAG,"ShowAd:"+e.toString());
        }
    }

    /**
     * A load is sent only when ads are enabled and no rewarded ad is held. After a failure rewRdy
     * stays false and mRewardedAd is null, so the next call tries again. After a success the
     * content callback is attached before rewRdy is set.
     */
    public static void loadReward() {
        Log.d(TAG, "loadReward rewRdy: "+rewRdy);
        if(AdUtil.show_admob.equalsIgnoreCase("0")) {
            //do nothing
        }else{
            if (!rewRdy) {
                RewardedAd.load(mActivity, reward_id,
                        new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d(TAG, loadAdError.getMessage());
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                mRewardedAd = rewardedAd;
                                setRewFull();
                                Log.d(TAG, "onAdLoaded: rewrdAdReady");
                                rewRdy = true;
                                Log.d(TAG, "onAdLoaded");
                            }
                        });
            }
        }
    }

    /**
     * Dereferences mRewardedAd, so it must run only after a successful load has assigned it;
     * onAdLoaded is its only caller.
     */
    private static void setRewFull() {
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad was shown.");
                // A RewardedAd object can be shown once. Dropping it here makes showRewAd log
                // instead of reusing it, and clearing rewRdy lets loadReward request a new one.
                mRewardedAd = null;
                rewRdy = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "Ad failed to show.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                rewShown = false;
                Log.d(TAG, "Ad was dismissed.");
            }
        });
    }

    /**
     * rewShown stays true from show until the reward is earned or the ad is dismissed. Earning
     * clears both flags so loadReward will request a new ad, then MainActivity.rewrdAdVwOk is called.
     */
    public static void showRewAd() {
        // When no ad is held, only a log line is written: rewShown is not set and no new load is
        // started.
        if (mRewardedAd != null) {
            rewShown=true;
            mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("TAG", "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    Log.d(TAG, "onUserEarnedReward: rewrdAdVwOk");
                    rewShown=false;
                    rewRdy=false;
                    // Both flags are cleared before the callback, so the activity can call
                    // loadReward from it to request the next ad.
                    MainActivity.rewrdAdVwOk();
                }
            });
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
        }
    }
}
