/*
 * Shows the settings screen. On view creation it places a SettingsFragment through the platform
 * (not androidx) fragment manager into android.R.id.content, so it covers the whole activity.
 * onDestroyView removes it again, and the back button returns to screen 0.
 */
package com.evdanix.world_cup2018;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class FrgSetting extends Fragment implements View.OnClickListener {
    MainActivity mActivity;


    Button bSnd;
    RelativeLayout ll;

    View.OnClickListener mm = this;

    public FrgSetting() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }

        return inflater.inflate(R.layout.fragment_cfg, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll = (RelativeLayout) view.findViewById(R.id.mn_ly);
        Globalvar.SetChildrenClickLstner(mm, ll);
        Globalvar.overrideFonts(getContext(), ll, 1, mActivity.lng);
        bSnd = (Button) view.findViewById(R.id.btn_sound);

        // Uses the activity's android.app fragment manager, so SettingsFragment lives outside this
        // fragment's own androidx fragment manager.
        getActivity().getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the settings screen sits over the whole activity: take it away with this screen
        android.app.Fragment f = getActivity().getFragmentManager().findFragmentById(android.R.id.content);
        if (f != null) getActivity().getFragmentManager().beginTransaction().remove(f).commit();
    }

    @Override
    public void onClick(View v) {
        Globalvar.play_snd(getContext(), mActivity.btnclk_snd);

        switch (v.getId()) {

            // Only the back button is handled here; the settings overlay is removed when this view
            // is destroyed.
            case R.id.b_bck:
                mActivity.SelectScreen(0);
                break;

        }
    }

}
