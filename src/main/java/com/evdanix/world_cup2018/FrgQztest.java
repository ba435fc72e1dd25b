/*
 * Menu screen: it clears the global test mode, applies fonts and its own click listener to the
 * children of the main layout, and sends each tap to the host activity. The buttons exit, toggle
 * sound, open the guide screen with web_page reset to 0, or start the quiz on screen 5 as game 2
 * at level 2, which the quiz screen later reads to show five score slots.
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

import androidx.fragment.app.Fragment;

public class FrgQztest extends Fragment implements View.OnClickListener  {

    Button bSnd,bAr,bEn,bFr,bb;
    Animation rotation,rotation2;
    AnimationDrawable btnAnimation;
    LinearLayout ll;
    MainActivity mActivity;
    /**
     * The fragment's own listener, passed to SetChildrenClickLstner so the children of the main
     * layout all call onClick below.
     */
    View.OnClickListener mm = this;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }
        return inflater.inflate(R.layout.activity_quz4, container, false);
    }

    // This onViewCreated() is called after onCreateView  .
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared whenever the menu is shown, so test mode does not carry over from an earlier
        // screen.
        Globalvar.test_mode=false;
        ll=view.findViewById(R.id.mn_ly);
        Globalvar.SetChildrenClickLstner(mm, ll);
        Globalvar.overrideFonts(getContext(), ll,1,mActivity.lng);
        bSnd=(Button)view.findViewById(R.id.btn_sound);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.baexit:
                mActivity.btnExitClick(null);
                break;
            case R.id.btn_sound:
                btnSndClick(null);
                break;
            case R.id.b_guide:
              // web_page is reset before screen 12 opens.
              Globalvar.web_page =0;
              mActivity.SelectScreen(12);
              break;
            case R.id.b_wballquiz:
                // Game number and level must be set before switching screens, because the quiz
                // screen reads them as it opens.
                mActivity.gmNo = 2;
                Globalvar.ilevel = 2;//wball
                mActivity.SelectScreen(5);

              break;
          }
    }
    public void btnSndClick(View v){

        mActivity.btnSndClick(v,bSnd);
    }
    @Override
    public void onDetach() {
        super.onDetach();

        Log.d("onDetach", "FrgMenu");
    }

}
