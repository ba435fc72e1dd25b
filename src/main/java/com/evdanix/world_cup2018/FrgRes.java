/*
 * Shows the score summary for the current game mode (mActivity.gmNo 1 or 2) and its buttons. On
 * view creation it wires every child of the main layout to onClick, slides the layout in, shuffles
 * the drawer background and calls calcScore. calcScore reads saved counters from preferences,
 * fills the progress bar, balance and grade buttons, and writes the split grade into
 * mActivity.s_grade, which FrgSendGrd later reads. ResetLevel asks for confirmation, zeroes the
 * stored counters for the mode and recomputes.
 */
package com.evdanix.world_cup2018;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class FrgRes extends Fragment implements View.OnClickListener {
    private static String TAG = "FrgRes_";
    MainActivity mActivity;
    int accu_wrd = 0, mx_wrd = 0;

    Button bSnd, bReset, bT1, bScore,
            btn_tot_blnc, btn_sndc, btn_grd;
    LinearLayout ll;

    /**
     * The fragment itself, handed to SetChildrenClickLstner so taps on the layout's children
     * arrive in onClick.
     */
    View.OnClickListener mm = this;
    /**
     * Rebuilt by every prepare_flashing call and then set as the send button's background.
     */
    AnimationDrawable AnimD;
    ProgressBar prg1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mActivity is set only when the host is MainActivity, yet every later method dereferences
        // it, so this fragment assumes that host.
        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }
        return inflater.inflate(R.layout.activity_res1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        ll = ((LinearLayout) view.findViewById(R.id.mn_ly));
        // The layout starts hidden and shw_anm then slides it in from the top.
        ll.setVisibility(View.INVISIBLE);
        Globalvar.SetChildrenClickLstner(mm, ll);
        Globalvar.overrideFonts(getContext(), ll, 1, mActivity.lng);

        bSnd = (Button) view.findViewById(R.id.btn_sound);
        bT1 = (Button) view.findViewById(R.id.level_t1);

        btn_sndc = (Button) view.findViewById(R.id.btn_sendc);
        prg1 = (ProgressBar) view.findViewById(R.id.prg_qs);
        btn_tot_blnc = (Button) view.findViewById(R.id.txt_tot_blnc1);
        btn_grd = (Button) view.findViewById(R.id.txt_tot_grade);
        bScore = (Button) view.findViewById(R.id.btn_score);
        bReset = (Button) view.findViewById(R.id.btn_rst);

        glb_anim.shw_anm(ll, R.anim.fragment_slide_in_from_top);

        AdUtil.ShowFullAd(mActivity);

        Log.d("set_score0 :", ", tot_blnc:" + Globalvar.tot_blnc);
        // The array is shuffled in place and its first entry becomes the drawer background, so
        // each visit can show a different picture.
        Globalvar.shuffleArray(mActivity.ImgBck);
        DrawerLayout mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        mDrawerLayout.setBackgroundResource(mActivity.ImgBck[0]);

        // Runs last because it needs every view looked up above.
        calcScore();
    }

    @Override
    public void onClick(View v) {
        Globalvar.play_snd(getContext(), mActivity.btnclk_snd);

        switch (v.getId()) {
            case R.id.b_bck:
                mActivity.SelectScreen(0);
                break;
            case R.id.btn_score:
                Globalvar.web_page = 1;
                mActivity.SelectScreen(4);
                break;
            case R.id.btn_rst:
                ResetLevel("");
                break;
            case R.id.btn_sendc:
                mActivity.SelectScreen(8);
                break;
            case R.id.b_nxt:
                // ilevel takes the game mode here; FrgSendGrd.onTaskCompleted reads ilevel to
                // choose which balance to reduce.
                Globalvar.ilevel = mActivity.gmNo;
                // new_round gets the previous qusTyp before it is overwritten with 1; swapping
                // these two lines would always pass 1.
                mActivity.new_round(mActivity.qusTyp);
                mActivity.qusTyp = 1;
                mActivity.getDbQs(mActivity.qusTyp, Globalvar.ilevel);

                break;
        }
    }

    /**
     * Builds a two-frame loop of 140 ms each, so the button blinks on a 280 ms cycle.
     */
    private void prepare_flashing() {
        ColorDrawable cd1 = new ColorDrawable(0x4F009100);   // translucent green
        ColorDrawable cd2 = new ColorDrawable(255);          // fully transparent

        AnimD = new AnimationDrawable();
        AnimD.addFrame(cd1, 140);
        AnimD.addFrame(cd2, 140);

        AnimD.setOneShot(false); // keep repeating

    }

    public void ResetLevel(String name) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Mode 1 also resets its questions in the database; mode 2 instead
                        // rebuilds the ball list on a background thread.
                        if (mActivity.gmNo == 1) {

                            Globalvar.dbhelper.ResetAllQs(1);
                            Globalvar.PutPref(getContext(), "tot_b", "0");
                            Globalvar.PutPref(getContext(), "tot_qs", "0");
                            Globalvar.PutPref(getContext(), "tot_r_qs", "0");
                        }

                        if (mActivity.gmNo == 2) {
                            Globalvar.PutPref(getContext(), "tot_b2", "0");
                            Globalvar.PutPref(getContext(), "tot_qs2", "0");
                            Globalvar.PutPref(getContext(), "tot_r_qs2", "0");
                            reset_thread();
                        }

                        Globalvar.play_snd(getContext(), R.raw.sh2);
                        Globalvar.showMessage(getContext(), " ", getString(R.string.reset_msg));
                        // Re-reads the zeroed preferences right away, without waiting for the
                        // thread started by reset_thread.
                        calcScore();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.confirm_reset_msg) + " ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void reset_thread() {
        // Reading and saving the file happen off the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String jsonStr =
                        glb_getWdata.ReadFromfile("ball_data.txt", mActivity);
                // One list entry per line, e.g. a three-line file gives three entries; this
                // replaces the static list that FrgQuz2 shares.
                FrgQuz2.all_ball_arr_txt =
                        new ArrayList<String>(Arrays.asList(jsonStr.split("\n")));

                glb_world_cub.save_pref_ball_txt(mActivity, FrgQuz2.all_ball_arr_txt);
            }
        });
        thread.start();
    }

    private void calcScore() {

        double tot_ratio = 0;
        int tt_qs = 0;
        int tr_qs = 0;
        String perc = "";

        if (mActivity.gmNo == 1) {
            bT1.setText(mActivity.getString(R.string.tm_plyr_quiz));
            // The bar runs to 192, and its progress is the sum of row counts for categories 1 to 7
            // queried with "1".
            prg1.setMax(192);
            prg1.setProgress(0);

            int tot_x = 0;

            for (int i = 0; i < 7; i++) {
                int bb = Globalvar.dbhelper.get_RowCount(i + 1, "1");
                tot_x = tot_x + bb;
            }
            prg1.setProgress(tot_x);

            try {
                // A missing or non-numeric value falls back to a balance of 0.
                Globalvar.tot_blnc = Integer.parseInt(Globalvar.GetPref(getContext(), "tot_b"));
            } catch (Exception e) {
                Log.d(TAG, "calcScore1 : " + e.toString());
                Globalvar.tot_blnc = 0;
            }
            // Both counters share one try, so if tot_r_qs fails after tot_qs parsed, tr_qs stays 0
            // and the ratio is 0.
            try {
                tt_qs = Integer.parseInt(Globalvar.GetPref(getContext(), "tot_qs"));
                tr_qs = Integer.parseInt(Globalvar.GetPref(getContext(), "tot_r_qs"));
            } catch (Exception e) {
                Log.d(TAG, "calcScore2 : " + e.toString());

            }
            // A zero total gives 0 instead of dividing by zero; e.g. 37 right of 50 gives 74.0,
            // formatted as "74.00".
            tot_ratio = ((tt_qs == 0) ? 0 : (tr_qs * 100.00 / tt_qs));
            perc = String.format(Locale.US, "%.2f", tot_ratio);
            // 200 is the same amount FrgSendGrd subtracts after a successful post, so the send
            // button flashes only when that much is stored.
            if (Globalvar.tot_blnc >= 200) {
                prepare_flashing();
                btn_sndc.setVisibility(View.VISIBLE);
                btn_sndc.setBackground(AnimD);
                AnimD.start();
            } else btn_sndc.setVisibility(View.INVISIBLE);
            btn_tot_blnc.setText(getString(R.string.accm_blnc) + " : "
                    + Globalvar.tot_blnc + " ");

        }

        if (mActivity.gmNo == 2) {
            bT1.setText(mActivity.getString(R.string.whr_the_ball));

            prg1.setMax(MainActivity.max_ball_pic);
            String b_text = Globalvar.GetPref(mActivity, "b_txt_sz");
            // An empty stored value counts as 0; the parse below sits outside any try.
            if (b_text.equalsIgnoreCase("")) b_text = "0";

            int b_txt_sz = Integer.parseInt(b_text);
            Log.d(TAG, "calcScore: " + b_text + "," + MainActivity.max_ball_pic);
            // E.g. max_ball_pic 50 and a stored value of 12 give a progress of 38.
            int tot_b2 = MainActivity.max_ball_pic - b_txt_sz;
            prg1.setProgress(tot_b2);

            try {
                Globalvar.tot_blnc2 = Integer.parseInt(Globalvar.GetPref(getContext(), "tot_b2"));
            } catch (Exception e) {
                Globalvar.tot_blnc2 = 0;
            }
            try {
                tt_qs = Integer.parseInt(Globalvar.GetPref(getContext(), "tot_qs2"));
                tr_qs = Integer.parseInt(Globalvar.GetPref(getContext(), "tot_r_qs2"));
            } catch (Exception e) {
                Log.d(TAG, "calcScore3 : " + e.toString());

            }
            tot_ratio = ((tt_qs == 0) ? 0 : (tr_qs * 100.00 / tt_qs));

            perc = String.format(Locale.US, "%.2f", tot_ratio);


            Log.d(TAG, "tot_blnc2 : " + Globalvar.tot_blnc2);
            // 100 matches the amount FrgSendGrd subtracts from tot_blnc2 after posting in mode 2.
            if (Globalvar.tot_blnc2 >= 100) {
                prepare_flashing();
                btn_sndc.setVisibility(View.VISIBLE);
                btn_sndc.setBackground(AnimD);
                AnimD.start();
            } else btn_sndc.setVisibility(View.INVISIBLE);

            btn_tot_blnc.setText(getString(R.string.accm_blnc) + " : " + Globalvar.tot_blnc2 + " ");

        }

        // perc "74.00" is split into s_grade "74" and "00", which FrgSendGrd rebuilds into its
        // grade; parsing the integer part gives v_grd "74.00".
        String v_grd = "";
        try {
            mActivity.s_grade[0] = perc.substring(0, perc.indexOf('.'));
            mActivity.s_grade[1] = perc.substring(perc.indexOf('.') + 1);
            Log.e("set_score : g ", "grd2:" + (perc) + ", gd][]:" + Arrays.toString(mActivity.s_grade) + "," + (perc.charAt(2)));
            v_grd = (Integer.toString(Integer.parseInt(mActivity.s_grade[0]))) + "." + mActivity.s_grade[1];
        } catch (Exception e) {
            Log.d(TAG, "calcScore4 : " + e.toString());
            v_grd = "0.00";
        }
        String[] grade_txt1 = getResources().getStringArray(R.array.rating);
        // getRatingDx maps the unrounded ratio to an index into the rating strings, which picks
        // the label shown after the percentage.
        String grd_txt = grade_txt1[Globalvar.getRatingDx(tot_ratio)];
        btn_grd.setText(getString(R.string.accm_grd) + " : " + v_grd + "% " + grd_txt);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("onDetach", "FrgRes");
    }
}
