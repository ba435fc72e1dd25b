/*
 * Shows the main menu screen inside MainActivity and routes its button taps to the activity. Once
 * the view exists, it registers itself as the click listener for the children of the menu layout,
 * applies fonts for the current language, shows the app name with its version, picks the speaker
 * icon from the sound flag, and starts two rotation animations owned by the activity. Each tap
 * goes through onClick to do_clik_id, which switches on the view id to change language, toggle
 * sound, exit, or set shared game state and select another screen.
 */
package com.evdanix.world_cup2018;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FrgMenu extends Fragment implements View.OnClickListener {
    static String TAG = "FrgMenu";
    /**
     * The fragment itself, held as a listener reference so it can be handed to
     * Globalvar.SetChildrenClickLstner.
     */
    View.OnClickListener mm = this;
    MainActivity mActivity;
    Animation rotation, rotation2;
    AnimationDrawable btnAnimation;
    Button btn_b1, btn_b2, btop;
    Button bSnd, bEn, bAr, bb, bFr;
    LinearLayout ll;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // mActivity is only assigned when the host is a MainActivity; onViewCreated and every
        // click action call through it.
        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }

        return inflater.inflate(R.layout.fragment_menu_1, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        // Each time the menu view is created, the global test_mode flag is reset to false.
        Globalvar.test_mode = false;
        ll = view.findViewById(R.id.mn_ly);
        // Registers this fragment on the children of mn_ly, so taps on those views reach onClick.
        Globalvar.SetChildrenClickLstner(mm, ll);
        Globalvar.overrideFonts(getContext(), ll, 1, mActivity.lng);
        btn_b1 = view.findViewById(R.id.btn_b1);
        btn_b2 = view.findViewById(R.id.btn_b2);
        bSnd = view.findViewById(R.id.btn_sound);
        bEn = view.findViewById(R.id.btn_en);
        bAr = view.findViewById(R.id.btn_ar);
        bFr = view.findViewById(R.id.btn_fr);
        btop = view.findViewById(R.id.b_app_title);
        btop.setText(getString(R.string.app_name) + " (" + Globalvar.getSoftwareVersion(mActivity) + ")");
        // The speaker icon reflects the static SoundManager.snd_ flag at creation time: spk_on
        // when true, spk_off otherwise.
        if (SoundManager.snd_) {
            bSnd.setBackgroundResource(R.drawable.spk_on);
        } else bSnd.setBackgroundResource(R.drawable.spk_off);
        //img1 Rotate animations
        btn_b1.setAnimation(mActivity.rotation);
        //img2 Rotate animations
        btn_b2.setAnimation(mActivity.rotation2);
        //START ANIMATIONS
        btn_b1.startAnimation(mActivity.rotation);
        btn_b2.startAnimation(mActivity.rotation2);
    }

    public void onClick(View v) {
        do_clik_id(v.getId());
    }

    public void do_clik_id(int id) {
        // Ids not listed here do nothing. Each language case passes the language code and the
        // tapped id to setLng, then shows the language name through show_snakText.
        switch (id) {
            case R.id.b_guide:
                Globalvar.web_page = 0;
                mActivity.SelectScreen(4);
                break;
            case R.id.baexit: //Exit
                mActivity.btnExitClick(null);
                break;
            case R.id.btn_de:
                mActivity.setLng("de", id);
                mActivity.show_snakText("deutsche Sprache");
                break;
            case R.id.btn_en:
                mActivity.setLng("en", id);
                mActivity.show_snakText("English");
                break;
            case R.id.btn_fr:
                mActivity.setLng("fr", id);
                mActivity.show_snakText("Langue française");
                break;
            case R.id.btn_ar:
                mActivity.setLng("ar", id);
                mActivity.show_snakText("عربي");
                break;
            case R.id.btn_in:
                mActivity.setLng("hi", id);
                mActivity.show_snakText("भारतीय भाषा");
                break;
            case R.id.btn_zh:
                mActivity.setLng("zh", id);
                mActivity.show_snakText("中文");
                break;
            case R.id.btn_sound:
                btnSndClick(null);
                break;
            case R.id.txtTitle2:
                // Game number and level are written to shared state before SelectScreen(5)
                // switches screens.
                mActivity.gmNo = 2;
                Globalvar.ilevel=2;
                mActivity.SelectScreen(5);
                break;
        }
    }

    /**
     * Passes the sound button to the activity along with the view; do_clik_id calls this with a
     * null view.
     */
    public void btnSndClick(View view) {
        mActivity.btnSndClick(view, bSnd);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("onDetach", "FrgMenu");
    }
}
