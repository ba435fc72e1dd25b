/*
 * Shows a screen inflated from frg_extra_coin, whose header children all send clicks to this
 * fragment and get fonts applied for the activity's language. onViewCreated also sets the title
 * text from Globalvar.quiz_tb_desc. mActivity is set in onCreateView only when the host is
 * MainActivity, and onViewCreated and onClick both use it. A click on b_bck plays the click sound
 * and returns to screen 0.
 */
package com.evdanix.world_cup2018;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

public class FrgBonus  extends Fragment implements View.OnClickListener {
    View.OnClickListener mm;
    MainActivity mActivity;
    ListView mlist;
    static int[] lev_qs_rm=new int[3];
    static int[] lev_qs_pssd=new int[3];
    static int[] lev_blnc=new int[3];
    static int[] lev_grade=new int[3];
    Button bSnd;
    BinderData bindingData;
    android.os.Message m1;
    List<HashMap<String,String>> wrdDataCollection;


    TextView bt2;
    RelativeLayout ll;
    /**
     * Only logs when arg1 is 1 or 2. Any other message does nothing.
     */
    private Handler updateBarHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1==1)Log.e("mHandler 1","handleMessage");
            if (msg.arg1==2)Log.e("mHandler 2","handleMessage");


        }
    };
    public FrgBonus() {
        // Lets the fragment itself be passed as the header's click listener.
        mm=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        // If the host is not MainActivity, mActivity stays null, and onViewCreated uses it right
        // after.
        if (getActivity() instanceof MainActivity)
        {mActivity = (MainActivity) getActivity(); }




        rootView = inflater.inflate(
                R.layout.frg_extra_coin, container, false);


        return rootView;

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ll=(RelativeLayout) v.findViewById(R.id.rel_header);
        // Every header child gets this fragment as its listener, so onClick tells the views apart
        // by id.
        Globalvar.SetChildrenClickLstner(mm, ll);
        Globalvar.overrideFonts(getContext(),ll,1,mActivity.lng);
        bSnd=(Button)v.findViewById(R.id.btn_sound);

        mlist=(ListView)v.findViewById(R.id.ListView1);


        bt2=(TextView)v.findViewById(R.id.b_title2);
        bt2.setText(Globalvar.quiz_tb_desc);
    }






    @Override
    public void onClick(View view)
    {
        // The click sound plays for every click, before the id is checked.
        Globalvar.play_snd(getContext(),mActivity.btnclk_snd);

        // Only the back view is handled. Other header clicks only play the sound.
        if(view.getId()==R.id.b_bck)
        {
            mActivity.SelectScreen(0);
        }

    }


}
