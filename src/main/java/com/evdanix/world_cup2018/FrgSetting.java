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


        if (getLifecycleActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getLifecycleActivity();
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

        getLifecycleActivity().getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        Globalvar.play_snd(getContext(), mActivity.btnclk_snd);

        switch (v.getId()) {

            case R.id.b_bck:
                mActivity.SelectScreen(0);
                break;

        }
    }

}
