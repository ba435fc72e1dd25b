/*
 * Wraps Audience Network banner, interstitial and rewarded-video ads behind static methods and
 * shared static state. IntFacebook must run first: it stores the activity, initializes the SDK,
 * builds the interstitial and rewarded objects and their listeners, then optionally places a
 * banner and requests both full-screen ads. Listener callbacks set and clear the public flags
 * full_rdy, full_shown, rewRdy and rewShown, which callers can read before calling ShowAd or
 * showRew. Each load path is skipped when AdUtil.show_fc equals "0" ignoring case, and a completed
 * rewarded video calls MainActivity.rewrdAdVwOk.
 */
package com.evdanix.world_cup2018;

import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class glb_facebookAd1 {
    /**
     * One listener is shared by both banner views, and it only logs load errors.
     */
    static AdListener adListener;
    public static AdView adView, adView2;
    private static String bnr_ad_id = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static int bnr_typ = 1;//1->50, 2->90
    private static String full_ad_id = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    static InterstitialAdListener interstitialAdListener;
    /**
     * Assigned in IntFacebook, and interstitialAd and rewardedVideoAd are built against it, so
     * those fields stay null until that call has run.
     */
    private static MainActivity mActvity;
    /**
     * full_rdy is true from onAdLoaded until LoadfullAd, ShowAd or dismissal clears it; full_shown
     * is true between the displayed and dismissed callbacks.
     */
    public static boolean full_rdy, full_shown;
    private static String rew_id = "YOUR_FB_REWARDED_PLACEMENT_ID";
    /**
     * rewRdy is set by onAdLoaded and cleared on completion or close, while rewShown is set by
     * showRew.
     */
    public static boolean rewRdy, rewShown;
    private static String TAG = "face_ad_";
    public static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;
    static RewardedVideoAdListener rewardedVideoAdListener;

    public static void IntFacebook(MainActivity mainActivity, Boolean showBnr) {
        mActvity = mainActivity;
        Log.d(TAG, "IntFacebook: "+showBnr);
        // The SDK is initialized before any ad object is constructed.
        AudienceNetworkAds.initialize(mActvity);
        interstitialAd = new InterstitialAd(mActvity, full_ad_id);
        rewardedVideoAd = new RewardedVideoAd(mActvity, rew_id);
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                full_shown = true;
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                full_shown = false;
                full_rdy = false;
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                full_rdy = true;
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "AdView onError: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                rewRdy = true;
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - give the reward
                rewShown = false;
                rewRdy = false;
                MainActivity.rewrdAdVwOk();
                Log.d(TAG, "Rewarded video completed!");
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                rewShown = false;
                rewRdy = false;
                Log.d(TAG, "Rewarded video ad closed!");
            }
        };
        // Integer.parseInt throws NumberFormatException on a preference value it cannot parse, and
        // because all three calls share this try, that also skips LoadfullAd and loadRewVd.
        try {
            if (showBnr) {
                String b = Globalvar.GetPref(mainActivity, "bnr");
                IntiBnr((LinearLayout) mActvity.findViewById(R.id.banner_container), Integer.parseInt(b));
            }
            LoadfullAd();
            loadRewVd();
        } catch (Exception e) {
            Log.d(TAG, "loadAd err:" + e.toString());
        }
    }

    /**
     * For example, bnrtyp 1 with show_fc "1" builds a height-50 banner into adView, and bnrtyp 2
     * builds a height-90 one into adView2. Any other bnrtyp, or a show_fc other than "0" or "1",
     * leaves the container untouched.
     */
    public static void IntiBnr(LinearLayout banner_container, int bnrtyp) {
        Log.d(TAG, "AdView LoadBnr : " + bnrtyp);
        if (!AdUtil.show_fc.equalsIgnoreCase("0")) {
            try {
                if (bnrtyp == 1 && AdUtil.show_fc.equalsIgnoreCase("1")) {
                    adView = new AdView(mActvity, bnr_ad_id, AdSize.BANNER_HEIGHT_50);
                    adView.loadAd();
                    // Earlier children are removed so the container holds only the new banner.
                    banner_container.removeAllViews();
                    banner_container.addView(adView);
                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                }
                if (bnrtyp == 2 && AdUtil.show_fc.equalsIgnoreCase("1")) {
                    adView2 = new AdView(mActvity, bnr_ad_id, AdSize.BANNER_HEIGHT_90);
                    adView2.loadAd();
                    banner_container.removeAllViews();
                    banner_container.addView(adView2);
                    adView2.loadAd(adView2.buildLoadAdConfig().withAdListener(adListener).build());
                }
            } catch (Exception e) {
                Log.e(TAG, "IntiBnr err:" + e.toString());
            }
        }
    }

    public static void LoadfullAd() {
        // The flag is cleared before the request, so it can only become true through the
        // onAdLoaded of this or a later request.
        full_rdy = false;
        try {
            Log.d(TAG, "LoadfullAd ad1:" + AdUtil.show_fc);
            if (!AdUtil.show_fc.equalsIgnoreCase("0")) {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        } catch (Exception e) {
            Log.d(TAG, "LoadfullAd err:" + e.toString());
        }
    }

    public static void ShowAd() {
        // The flag is cleared before show so it no longer reports an ad that is being displayed.
        full_rdy = false;

        interstitialAd.show();

    }

    /**
     * Uses the same show_fc gate as the banner and interstitial loaders.
     */
    public static void loadRewVd() {
        Log.d(TAG, "loadRewVd rewRdy: "+rewRdy);
        if (!AdUtil.show_fc.equalsIgnoreCase("0")) {
            // A loaded, unshown video is kept rather than requested again. rewRdy is cleared when
            // a video completes or is closed.
            if (!rewRdy) {
                Log.d(TAG, "loadRewVd: ");
                rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
            }
        }
    }

    public static void showRew() {
        // Set before show() so the flag is already true while the video plays. It is cleared in
        // onRewardedVideoCompleted or onRewardedVideoClosed.
        rewShown = true;
        rewardedVideoAd.show();
    }
}
