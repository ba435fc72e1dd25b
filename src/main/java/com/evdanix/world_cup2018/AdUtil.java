/*
 * Rotates interstitial, banner and rewarded ads between the two networks wrapped by glb_admobAd1
 * and glb_facebookAd1 for MainActivity. Initi must run first: it stores the activity, reads the
 * ad1, ad2 and bnr preferences, picks which network serves the banner this launch, stores the
 * other choice for the next launch, and starts the interstitial countdown. When the countdown ends
 * while MainActivity.active is set, ShowFullAd shows a ready interstitial, requests fresh ones and
 * restarts the timer, so the cycle repeats. All state is static and shared by every caller.
 */
package com.evdanix.world_cup2018;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.LinearLayout;

public class AdUtil {
    private static CountDownTimer ad_Timer;
    /**
     * Interval multiplier: the timer runs ad_tmr_intrv × 55000 ms, so the default 3 gives 165 s.
     * Only a positive ad_tmr preference replaces it.
     */
    private static int ad_tmr_intrv = 3;
    private static String TAG = "AdUtil_ad_";
    static MainActivity mAct;

    public static String show_admob = "1";
    public static String show_fc = "1";
    /**
     * Banner network for this run: "1" selects the AdMob banner in start_bnr, and any other value
     * selects the Facebook one.
     */
    public static String  admob_fc_bnr = "2";

    public static void Initi(MainActivity mAct) {
        AdUtil.mAct = mAct;
        show_fc = Globalvar.GetPref(mAct, "ad1");
        show_admob = Globalvar.GetPref(AdUtil.mAct, "ad2");

        admob_fc_bnr = Globalvar.GetPref(mAct, "bnr");

        Log.d(TAG, "GetPref admb_fc:" + admob_fc_bnr + "," + show_fc + "," + show_admob);
        // alternate the banner network between starts
         if (admob_fc_bnr.equalsIgnoreCase("1")) {
            glb_admobAd1.IntAdmob(mAct, true);
            glb_facebookAd1.IntFacebook(mAct, false);
            Globalvar.PutPref(mAct, "bnr", "2");
        } else {
             glb_admobAd1.IntAdmob(mAct, false);
             glb_facebookAd1.IntFacebook(mAct, true);
             Globalvar.PutPref(mAct, "bnr", "1");
             // The field, not the stored preference, decides start_bnr, so this run uses the
             // Facebook banner while "1" is saved for the next launch.
             admob_fc_bnr = "2";
        }



        start_adFull_Timer(mAct);
    }

    public static void start_bnr(LinearLayout mLin) {
        Log.d(TAG, "start_bnr: " + admob_fc_bnr);
         if (admob_fc_bnr.equalsIgnoreCase("1")) {
            glb_admobAd1.loadBnr(1,  mAct);
        } else {
            glb_facebookAd1.IntiBnr(mLin, 2);
        }

    }

    private static void Load_Interstitial_Ads() {
        Log.d(TAG, "Load_Interstitial_Ads: ");

        if (!glb_admobAd1.full_rdy) {
            glb_admobAd1.LoadfullAd();
        }
        if (!glb_facebookAd1.full_rdy) {
            glb_facebookAd1.LoadfullAd();
        }
    }

    private static void ShowAdLoop() {
        Log.d(TAG, "ShowAdLoop:glb_admobAd1.full_shown: " + glb_admobAd1.full_shown + " ,glb_facebookAd1.full_shown: " + glb_facebookAd1.full_shown);
        // Interstitials are skipped while a rewarded ad from either network is showing.
        if (glb_facebookAd1.rewShown || glb_admobAd1.rewShown) return;

        // Facebook is tried first. Each network shows only if the other's interstitial is not on
        // screen, and at most one ad is shown per call.
        if (glb_facebookAd1.full_rdy && !glb_admobAd1.full_shown) {
            glb_facebookAd1.ShowAd();
        } else {
            if (glb_admobAd1.full_rdy && !glb_facebookAd1.full_shown)
                glb_admobAd1.ShowAd();
        }
    }

    public static void Load_reward_Ads() {
        Log.d(TAG, "Load_reward_Ads: ");
        if (!glb_admobAd1.rewRdy) glb_admobAd1.loadReward();
        if (!glb_facebookAd1.rewRdy) glb_facebookAd1.loadRewVd();
    }

    public static boolean isRewReady() {
        return (glb_facebookAd1.rewRdy || glb_admobAd1.rewRdy);

    }

    public static void ShowRewVd() {

        Log.d(TAG, "ShowRewVd: ");
        // A rewarded ad is held back while any interstitial is on screen, with Facebook again
        // taking precedence. The reload below runs either way.
        if (!glb_admobAd1.full_shown && !glb_facebookAd1.full_shown) {
            if (glb_facebookAd1.rewRdy) {
                glb_facebookAd1.showRew();
            } else if (glb_admobAd1.rewRdy) {
                glb_admobAd1.showRewAd();
            }
        }

        Load_reward_Ads();
    }


    public static void ShowFullAd(final Context cx) {
        Log.d(TAG, "ShowFullAd: active ");
        ShowAdLoop();
        Load_Interstitial_Ads();
        start_adFull_Timer(cx);
    }

    private static void read_ad_timer_interval(Context cx) {
        String ss;
        ss = Globalvar.GetPref(cx, "ad_tmr");
        Log.d(TAG, "read_ad_timer_interval: Pref ad_tmr:" + ss);
        // An empty preference keeps the current interval. Zero, negative or unparsable values also
        // leave it unchanged.
        if (!ss.equalsIgnoreCase("")) {
            try {
                int i = Integer.parseInt(ss);
                if (i > 0) ad_tmr_intrv = i;
            } catch (Exception exception) {
                Log.e(TAG, "ad_tmr_intrv = Integer.parseInt(ss):" + exception.toString());
            }
        }
    }

    public static void start_adFull_Timer(final Context cx) {
        // Cancelling first keeps a single countdown alive, since ShowFullAd restarts the timer on
        // every finish.
        cancel_ad_Timer();
        read_ad_timer_interval(cx);
        final int tm_slice = 18000;
        Log.d(TAG, "start_ad_Timer ad_tmr_intrv: " + ad_tmr_intrv + " ,tm_slice: " + tm_slice);

        // The timer ticks every 18 s, and a tick only clears MainActivity.fst_start.
        ad_Timer = new CountDownTimer(ad_tmr_intrv * 55000, tm_slice) {
            @Override
            public void onTick(long l) {
                Log.d(TAG, "onTick millisUntilFinished: " + l + ",active:" + MainActivity.active);
                if (MainActivity.fst_start) MainActivity.fst_start = false;

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: " + MainActivity.active);
                // While the activity is inactive, the cycle stops here until start_adFull_Timer or
                // ShowFullAd is called again.
                if (MainActivity.active) {

                    ShowFullAd(cx);
                }
            }
        }.start();
    }

    private static void cancel_ad_Timer() {
        if (ad_Timer != null) ad_Timer.cancel();

    }

}
