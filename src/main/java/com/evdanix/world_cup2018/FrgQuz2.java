/*
 * Runs one picture question of a ball-position quiz: a picture is shown with four balls at
 * recorded positions, first all alike and then numbered 1 to 4 in a fresh random order, and the
 * player picks the number of the ball standing at the record's first position. The steps are
 * chained through mHandler: the end of the show animation sends 2065, timed background threads
 * then send 2070 and 2040 to reveal the answer buttons, an answer runs Chk_res which sends 2060
 * after a delay, and hiding sends 2080 so MainActivity ends the question. Scores, counters and the
 * timer value live in static fields of Globalvar and MainActivity that other screens share. In the
 * activity's dbg mode the same screen becomes an editor where taps place the four balls and their
 * positions are saved as records.
 */
package com.evdanix.world_cup2018;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class FrgQuz2 extends Fragment implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Static, so every instance shares it; onCreateView sets it whenever the host is a
     * MainActivity, and nearly every method here reads it.
     */
    static MainActivity mActivity;
    /**
     * Ball records, each a "::"-joined string split into the ball_data_dtl layout; a correct
     * answer removes the record shown and saves the shorter list.
     */
    public static ArrayList<String> all_ball_arr_txt;
    static String TAG = "FrgQuz2";
    /**
     * The four ball views now added to frm1, indexed by slot 0 to 3, so they can be removed before
     * a redraw or after a correct answer.
     */
    ImageView[] iv_ar = new ImageView[4];
    /**
     * Ball size in raw pixels; the editor buttons change it, and draw_img_ball_data overwrites it
     * from index 1 of each record it draws.
     */
    int px = 35;
    /**
     * Slots 0 to 3 hold the numbered ball icons, drawn in that order; slot 4 holds the plain ball
     * used when all balls must look alike.
     */
    int ico_4[] = new int[5];
    /**
     * Tap coordinates for the four balls in the editor, copied into ball_data_dtl by
     * save_ball_data.
     */
    int ar_x[] = new int[4];
    int ar_y[] = new int[4];
    boolean isLeftToRight;
    int qs_typ1 = 1;
    ImageView img2;
    ImageView img_qs;
    /**
     * Next slot a tap will fill in the editor, from 0 to 4; at 4 further taps are ignored until
     * clear_draw_balls resets it.
     */
    int b_no = 0;
    /**
     * Zero-based picture index in the editor; asset names and saved records use img_no + 1.
     */
    int img_no = 0;
    int wrd_idx_ar[] = new int[6];
    float density;
    int rnd_qs;
    /**
     * Rank 1 to 4 of the button that answers correctly, recomputed on every call to
     * draw_img_ball_data.
     */
    int crt_ans_rnk = 0;
    /**
     * Run of correct answers: a wrong answer sets it to 0, and reaching 4 sets it back to 1.
     */
    int rep_crt1 = 0;
    int rep_crt2 = 0;
    int total_crt = 0;
    RelativeLayout frm1;
    Animation anim_flash;
    Button[] btn_chs = new Button[6];
    Button btn_b1, btn_b2, b_del2, b_show, b_clear;
    TextView txt1;
    /**
     * Record layout: index 0 is the 1-based picture number, 1 the ball size, and 2 to 9 the x and
     * y of balls 0 to 3 in turn.
     */
    String ball_data_dtl[] = new String[10];
    LinearLayout lin_ans, abyat_liner;
    /**
     * A permutation of 0 to 3; after shuffling, slot i is drawn at the position of ball b_ar[i].
     */
    int b_ar[] = new int[4];
    boolean sh_lev_intro = false;
    String Qs[] = new String[8];
    AnimationDrawable AnimD;
    DialogInterface.OnClickListener dialogYesNoClickListener;
    AlertDialog.Builder builder;
    int crt_ans_snd;
    LinearLayout ln_1, ln_2;
    LinearLayout ll;
    int x, y;
    Message tmrMsg;
    boolean b_wt_snd = false;
    boolean db_ok = false;
    /**
     * Set on detach; a running delay thread checks it in its loop and before it sends.
     */
    boolean break_thrd = false;
    ProgressBar prgs1;
    /**
     * Written by the delay thread and read by the runnables it posts; each call to Start_dlyTheard
     * resets it to 0.
     */
    private int progressBarStatus = 0;
    private Handler progressBarHandler = new Handler();
    Message msg1;
    /**
     * Message id sent when the running delay ends, read from this field at send time.
     */
    int delay_msg = 0;
    boolean end_qs6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof MainActivity) mActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.activity_quz2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated:mActivity.QsRdy " + mActivity.QsRdy);
        // Stops any countdown still running from a previous screen before this question sets up
        // its own.
        MainActivity.cancel_CountTimer_Timer();
        // A blink animation: alpha goes 0 to 1 and back, after a 600 ms offset, repeating until
        // cleared.
        anim_flash = new AlphaAnimation(0.0f, 1.0f);
        anim_flash.setDuration(50); //You can manage the blinking time with this parameter
        anim_flash.setStartOffset(600);
        anim_flash.setRepeatMode(Animation.REVERSE);
        anim_flash.setRepeatCount(Animation.INFINITE);

        ll = view.findViewById(R.id.mn_ly);
        ln_1 = view.findViewById(R.id.edt_btn1);
        ln_2 = view.findViewById(R.id.edt_btn2);
        lin_ans = view.findViewById(R.id.ans_1_2);
        abyat_liner = view.findViewById(R.id.abyat_lin);
        Globalvar.SetChildrenClickLstner(this, ll);
        Globalvar.overrideFonts(getContext(), ll, 1, mActivity.lng);
        btn_chs[0] = view.findViewById(R.id.btn_ans1);
        btn_chs[1] = view.findViewById(R.id.btn_ans2);
        btn_chs[2] = view.findViewById(R.id.btn_ans3);
        btn_chs[3] = view.findViewById(R.id.btn_ans4);
        btn_b1 = view.findViewById(R.id.btn_b1);
        btn_b2 = view.findViewById(R.id.btn_b2);
        b_del2 = view.findViewById(R.id.btn_del2);
        prgs1 = view.findViewById(R.id.prgs_delay);
        txt1 = view.findViewById(R.id.txtQzTitle);
        b_clear = view.findViewById(R.id.btn_clear);
        b_show = view.findViewById(R.id.btn_show);
        frm1 = view.findViewById(R.id.frm_ly1);
        img_qs = view.findViewById(R.id.img_qs);
        // The score icons and the score and timer texts are handed to the activity, so its own
        // updates draw on this layout.
        mActivity.img_scr[0] = view.findViewById(R.id.img_score_ch1);
        mActivity.img_scr[1] = view.findViewById(R.id.img_score_ch2);
        mActivity.img_scr[2] = view.findViewById(R.id.img_score_ch3);
        mActivity.img_scr[3] = view.findViewById(R.id.img_score_ch4);
        mActivity.img_scr[4] = view.findViewById(R.id.img_score_ch5);
        mActivity.img_scr[5] = view.findViewById(R.id.img_score_ch6);
        mActivity.txScore = view.findViewById(R.id.txtScore);
        mActivity.txTimer = view.findViewById(R.id.txtTimer);

        ico_4[0] = R.drawable.a1;
        ico_4[1] = R.drawable.a2;
        ico_4[2] = R.drawable.a3;
        ico_4[3] = R.drawable.a4;
        ico_4[4] = R.drawable.ball3;

        // Starts b_ar as the identity permutation 0, 1, 2, 3; draw_img_ball_data shuffles it in
        // place each time.
        for (int i = 0; i < 4; i++) b_ar[i] = i;
        // Yes sends msg1 to mHandler with arg2 set to 1, and No sends it with arg2 set to 2.
        dialogYesNoClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        msg1.arg2 = 1;
                        mHandler.sendMessage(msg1);
                    }
                    break;
                    case DialogInterface.BUTTON_NEGATIVE: {
                        msg1.arg2 = 2;
                        mHandler.sendMessage(msg1);
                    }
                    break;
                }
            }
        };
        builder = new AlertDialog.Builder(getContext());
        density = getContext().getResources().getDisplayMetrics().density;
        // True when the language in mActivity.lng lays text out left to right.
        isLeftToRight = (TextUtilsCompat.getLayoutDirectionFromLocale(new Locale(mActivity.lng)) ==
                ViewCompat.LAYOUT_DIRECTION_LTR);


        // Loaded before either branch below, since Load_ball_data draws each question's record
        // from this list.
        all_ball_arr_txt = glb_world_cub.load_pref_ball_txt(mActivity);
        Log.d(TAG, "onViewCreated: all_ball_arr_txt sizs " + all_ball_arr_txt.size());
        // Editor mode shows the edit rows, hides the answer row, takes taps on the picture and
        // opens picture 1.
        if (mActivity.dbg) {
            ln_1.setVisibility(View.VISIBLE);
            ln_2.setVisibility(View.VISIBLE);
            lin_ans.setVisibility(View.INVISIBLE);
            set_on_touch();
            abyat_liner.setVisibility(View.VISIBLE);
            clear_draw_balls(0);
        } else {
            ln_1.setVisibility(View.GONE);
            ln_2.setVisibility(View.GONE);
            lin_ans.setVisibility(View.VISIBLE);
            // If the activity already has its question ready, it is shown at once; otherwise
            // StartRound asks for questions, starting from the current score slot.
            if (mActivity.QsRdy) CallShowQs2();
            else StartRound(Globalvar.cur_scor);
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_bck:
                mActivity.cancel_qs = true;
                mActivity.SelectScreen(0);
                break;
            case R.id.btn_ans1:
            case R.id.btn_ans2:
            case R.id.btn_ans3:
            case R.id.btn_ans4:
                // In the editor an answer button saves the placed balls instead of checking an
                // answer.
                if (mActivity.dbg) save_ball_data(view);
                else btnClick(view);
                break;
            case R.id.btn_b2:
                break;
            case R.id.btn_pic_dec:
                // Steps to the previous or next picture; the new index is only clamped by whether
                // the asset loads.
                clear_draw_balls(--img_no);
                break;
            case R.id.btn_pic_inc:
                abyat_liner.setVisibility(View.VISIBLE);
                clear_draw_balls(++img_no);
                break;
            case R.id.btn_save:
                save_ball_data(view);
                break;
            case R.id.btn_clear:
                clear_draw_balls(img_no);
                break;
            case R.id.btn_show:
                Toast.makeText(getContext(), img_qs.getWidth() + "," + img_qs.getHeight(), Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_ball_inc:
                // Changing the size clears the placed balls, so they must be tapped again at the
                // new size.
                px++;
                clear_draw_balls(img_no);
                break;
            case R.id.btn_ball_dec:
                px--;
                clear_draw_balls(img_no);
                break;
            case R.id.btn_load:
                Log.d(TAG, "onClick: btn_load");
                // Reloads the saved record for this picture and draws its balls numbered, for
                // checking against the picture.
                ball_data_dtl = glb_world_cub.loadPref_ball_loc(mActivity, img_no);
                Toast.makeText(getContext(), Arrays.toString(ball_data_dtl), Toast.LENGTH_LONG).show();
                draw_img_ball_data(ball_data_dtl[0], false);
                break;
            case R.id.btn_del2:
                Log.d(TAG, "btn_del2 onClick: crt_ans_rnk" + crt_ans_rnk);
                show_unlockRew();
                break;
            case R.id.btn_sv_all:
                glb_world_cub.save_ball_loc2txt(mActivity);
                break;
        }
    }

    /**
     * Offers a rewarded ad in exchange for hiding two wrong answers; the dialog itself changes no
     * buttons, and RewAdEndOk does that.
     */
    private void show_unlockRew() {
        AlertDialog.Builder unls_dlg = new AlertDialog.Builder(mActivity);
        unls_dlg.setCancelable(false).setTitle(getString(R.string.app_name)).setMessage(Html.fromHtml(getString(R.string.rew_msg)))
                .setPositiveButton(getString(R.string.vw_rew_ad), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no ad ready, a notice is shown and loading is started so that a
                        // later tap can succeed.
                        if (AdUtil.isRewReady()) AdUtil.ShowRewVd();
                        else {
                            Toast.makeText(mActivity, R.string.no_rew_ad, Toast.LENGTH_SHORT).show();
                            AdUtil.Load_reward_Ads();
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog rew_dlg = unls_dlg.create();
        rew_dlg.show();
    }

    /**
     * Hides two of the three wrong answer buttons at random, leaving the correct one and one
     * wrong. For example, with crt_ans_rnk 3 the list becomes 1, 2, 4; shuffled to 4, 1, 2, it
     * hides buttons 4 and 1 and leaves 3 and 2.
     */
    public void RewAdEndOk() {
        Log.d(TAG, "RewAdEndOk: " + crt_ans_rnk);
        ArrayList<String> b_lst = new ArrayList<>();
        mActivity.play_snd(R.raw.del2);
        mActivity.show_snakText(getString(R.string.del2_done));
        for (int i = 0; i < 4; i++) {
            b_lst.add("" + (i + 1));
        }
        for (int i = 0; i < 4; i++) {
            // Removes the correct rank so that it can never be among the two buttons hidden.
            if (Integer.parseInt(b_lst.get(i)) == crt_ans_rnk) {
                b_lst.remove(i);
                break;
            }
        }
        Log.d(TAG, "RewAdEndOk " + "b_lst: " + b_lst.toString());
        Collections.shuffle(b_lst);
        // Animations are cleared before hiding, so a running show animation cannot leave the
        // button visible.
        btn_chs[Integer.parseInt(b_lst.get(0)) - 1].clearAnimation();
        btn_chs[Integer.parseInt(b_lst.get(0)) - 1].setVisibility(View.INVISIBLE);
        btn_chs[Integer.parseInt(b_lst.get(1)) - 1].clearAnimation();
        btn_chs[Integer.parseInt(b_lst.get(1)) - 1].setVisibility(View.INVISIBLE);
        Log.d(TAG, "RewAdEndOk " + "b_lst: " + b_lst.toString());
        // The offer is used up for this question, so its button is hidden too.
        b_del2.clearAnimation();
        b_del2.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs a background countdown that adds 4 to the progress every 80 ms and then, after a
     * further 1 s pause, posts delay_msg to mHandler. For example, max 100 takes 25 ticks (about 2
     * s), 300 takes about 6 s and 320 about 6.4 s. If break_thrd is set first, the loop ends below
     * max, or the final pause ends, and no message is sent.
     */
    private void Start_dlyTheard(int max, int delay_msg) {
        Log.d(TAG, "Start_dlyTheard: " + max);
        this.delay_msg = delay_msg;
        progressBarStatus = 0;
        prgs1.setProgress(0);
        prgs1.setVisibility(View.VISIBLE);
        // Both rotation animations run while the delay counts down.
        btn_b1.setAnimation(mActivity.rotation);
        btn_b2.setAnimation(mActivity.rotation2);
        btn_b1.startAnimation(mActivity.rotation);
        btn_b2.startAnimation(mActivity.rotation2);
        prgs1.setMax(max);
        // Start long running operation in a background thread
        new Thread(new Runnable() {
            public void run() {
                while (progressBarStatus < max && (!break_thrd)) {
                    try {
                        Thread.sleep(80);
                        progressBarStatus += 4;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The bar is set through progressBarHandler rather than from this background
                    // thread.
                    progressBarHandler.post(new Runnable() {//update UI
                        public void run() {
                            prgs1.setProgress(progressBarStatus);
                        }
                    });
                }
                if (progressBarStatus >= max) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Sent only when the count reached max and the fragment was not detached in
                    // the final pause.
                    if (!break_thrd) Snd_mHandlerMsg(FrgQuz2.this.delay_msg, 0, 0);
                }
            }
        }).start();
    }


    /**
     * Removes the placed balls and shows picture img_no + 1 from the assets, with b_clear labelled
     * with that number and b_show with the ball size.
     */
    private void clear_draw_balls(int img_no) {
        try {
            for (int k = 0; k < 4; k++) {
                frm1.removeView(iv_ar[k]);
            }
        } catch (Exception e) {
            Log.e(TAG, "clear_draw_balls: " + e.toString());
        }
        b_no = 0;
        b_clear.setText("" + (img_no + 1));
        b_show.setText("" + px);
        Drawable drawable = glb_anim.loadDrawableFromAssets(getContext(), "ball/" + (img_no + 1) + ".jpg");
        img_qs.setImageDrawable(drawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        img_qs.setLayoutParams(params);
    }

    /**
     * Returns x when xy is 0 and y when xy is 1 for ball b_no; for example, ball 2 reads indices 6
     * and 7, and any other xy returns 0.
     */
    private int getNball_xy(int b_no, int xy) {
        int ret = 0;
        if (xy == 0) ret = Integer.parseInt(ball_data_dtl[b_no * 2 + 2]);
        if (xy == 1) ret = Integer.parseInt(ball_data_dtl[b_no * 2 + 3]);
        return ret;
    }

    /**
     * Builds the record for the current picture from the four taps, saves it for img_no and copies
     * a line-per-value text to the clipboard. For example, picture index 0, size 35 and a first
     * ball at 100, 200 give text starting "1", "35", "100", "200", one value per line.
     */
    private void save_ball_data(View view) {
        ball_data_dtl[0] = "" + (img_no + 1);
        ball_data_dtl[1] = "" + px;
        String str = "";
        for (int i = 0; i < 4; i++) {
            str += ar_x[i] + "\n" + ar_y[i] + "\n";
        }
        ball_data_dtl[2] = "" + ar_x[0];
        ball_data_dtl[3] = "" + ar_y[0];
        ball_data_dtl[4] = "" + ar_x[1];
        ball_data_dtl[5] = "" + ar_y[1];
        ball_data_dtl[6] = "" + ar_x[2];
        ball_data_dtl[7] = "" + ar_y[2];
        ball_data_dtl[8] = "" + ar_x[3];
        ball_data_dtl[9] = "" + ar_y[3];

        String s = (img_no + 1) + "\n" + px + "\n" + str;
        Toast.makeText(getContext(), s, Toast.LENGTH_LONG).show();

        Log.d(TAG, "ball_data: " + Arrays.toString(ball_data_dtl));
        Log.d(TAG, "s:" + s + " ," + Arrays.toString(ball_data_dtl));
        Toast.makeText(getContext(), Arrays.toString(ball_data_dtl), Toast.LENGTH_LONG).show();
        // Slots never tapped still hold their previous values, so every record saved always has
        // four positions.
        glb_world_cub.savePref_ball_loc(mActivity, img_no, ball_data_dtl);

        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", s);
        clipboard.setPrimaryClip(clip);
    }

    private void set_on_touch() {
        frm1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The ball size is in raw pixels, with no density scaling.
                int px_real = px;
                int action = event.getAction();
                // Only ACTION_DOWN is read. Each tap records the next ball at b_no, up to the four
                // balls, and only clear_draw_balls resets b_no to 0.
                if (action == MotionEvent.ACTION_DOWN && b_no < 4) {
                    // Coordinates are relative to frm1, the same space that the ball margins are
                    // set in.
                    x = (int) event.getX();
                    y = (int) event.getY();
                    ar_x[b_no] = x;
                    ar_y[b_no] = y;
                    drw_ball_xy(x, y, px_real, b_no);
                    b_no++;
                    Log.d(TAG, "ball_data:" + Arrays.toString(ball_data_dtl));
                }
                // Returning false leaves the touch unconsumed, so later events still reach other
                // handlers.
                return false;
            }
        });
    }


    /**
     * Adds one numbered ball of size px_real centred on x, y in slot b_no. For example, x 100 and
     * size 35 give a left margin of 100 - 17 = 83.
     */
    private void drw_ball_xy(int x, int y, int px_real, int b_no) {
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(mActivity);
            params.setMargins((x - (px_real / 2)), (y - (px_real / 2)), 2, 0);
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(getResources().getDrawable(ico_4[b_no]));
            imageView.getLayoutParams().height = px_real;
            imageView.getLayoutParams().width = px_real;
            imageView.requestLayout();
            iv_ar[b_no] = imageView;
            frm1.addView(iv_ar[b_no]);
        } catch (Exception e) {
            Log.e(TAG, "drw_ball_xy: err" + e.toString());
        }
    }

    /**
     * Same placement as drw_ball_xy, but always with the plain ball, so the balls cannot be told
     * apart; layout errors are not caught here.
     */
    private void drw_ball3_xy(int x, int y, int px_real, int b_no) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(mActivity);
        params.setMargins((x - (px_real / 2)), (y - (px_real / 2)), 2, 0);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(getResources().getDrawable(ico_4[4]));
        imageView.getLayoutParams().height = px_real;
        imageView.getLayoutParams().width = px_real;
        imageView.requestLayout();
        iv_ar[b_no] = imageView;
        frm1.addView(iv_ar[b_no]);
    }

    /**
     * Clears animations on direct children only; nested views keep theirs.
     */
    public static void RemoveAllAnm(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            v.clearAnimation();
        }
    }

    /**
     * Redraws a record's picture and its four balls, numbered when timing is false and all plain
     * when it is true. A non-numeric picture number throws before frm1 is touched, and the error
     * is only logged.
     */
    private void draw_img_ball_data(String b_no_s, boolean timing) {
        Log.d(TAG, "draw_img_ball_data: " + b_no_s + ",");
        try {
            int b_no = Integer.parseInt(b_no_s);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Removing every view also drops img_qs, which is added back below so that the balls
            // sit over the picture.
            frm1.removeAllViews();
            Drawable drawable = glb_anim.loadDrawableFromAssets(getContext(), "ball/" + b_no_s + ".jpg");
            img_qs.setImageDrawable(null);
            img_qs.setImageDrawable(drawable);
            img_qs.setLayoutParams(params);
            frm1.addView(img_qs);
            px = Integer.parseInt(ball_data_dtl[1]);
            // Each call reshuffles, so the plain and numbered draws of one question use different
            // slot orders, and only the last call sets the rank checked.
            Globalvar.shuffleArray(b_ar);
            // the correct ball is the one whose shuffled slot holds index 0
            for (int i = 0; i < 4; i++) if (b_ar[i] == 0) crt_ans_rnk = (i + 1);
            // For example, b_ar 2, 0, 3, 1 puts icon 1 at ball 2, icon 2 at ball 0, and so on;
            // crt_ans_rnk becomes 2.
            for (int i = 0; i < 4; i++) {
                int shu_b = b_ar[i];
                int x = getNball_xy(shu_b, 0);
                int y = getNball_xy(shu_b, 1);
                if (timing) drw_ball3_xy(x, y, px, i);
                else drw_ball_xy(x, y, px, i);
            }
        } catch (Exception e) {
            Log.e(TAG, "draw_img_ball_data: err" + e.toString());
        }
    }


    /**
     * Resets the per-round counters for this game and asks the activity for questions of type 1 at
     * Globalvar.ilevel.
     */
    public void StartRound(int qs_cnt) {
        Log.d(TAG, "StartRound");
        Globalvar.tot_qs2 = 0;
        Globalvar.tot_right_qs2 = 0;
        Globalvar.tot_wrong_qs2 = 0;
        // Only results from index qs_cnt onward are cleared. For example, qs_cnt 2 keeps the first
        // two results.
        for (int i = qs_cnt; i < 6; i++) mActivity.score_res[i] = 0;
        crt_ans_snd = R.raw.c1;
        Globalvar.round_blnc = 0;
        mActivity.getDbQs(1, Globalvar.ilevel);
    }


    /**
     * Shows six score slots when gmNo is 1 and five otherwise; each is drawn from score_res, where
     * 0 is unanswered, 1 correct and 2 wrong.
     */
    public void update_score1() {
        int n = mActivity.gmNo == 1 ? 6 : 5;
        for (int i = 0; i < 6; i++) {
            mActivity.img_scr[i].setImageResource(R.drawable.s_raw);
            if (i < n) mActivity.img_scr[i].setVisibility(View.VISIBLE);
            else mActivity.img_scr[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < n; i++) {
            if (mActivity.score_res[i] == 0) mActivity.img_scr[i].setImageResource(R.drawable.s_raw);
            if (mActivity.score_res[i] == 1) mActivity.img_scr[i].setImageResource(R.drawable.s_correct);
            if (mActivity.score_res[i] == 2) mActivity.img_scr[i].setImageResource(R.drawable.s_wrong);
        }
    }

    /**
     * Shows and saves the totals of game 1 when gmNo is 1, and those of the second game otherwise.
     */
    public void Update_Save_blnc() {
        if (mActivity.gmNo == 1) {
            mActivity.txScore.setText(Globalvar.tot_blnc + "");
            Globalvar.PutPref(mActivity, "tot_b", Globalvar.tot_blnc + "");
            Globalvar.PutPref(mActivity, "tot_qs", Globalvar.tot_qs + "");
            Globalvar.PutPref(mActivity, "tot_r_qs", Globalvar.tot_right_qs + "");
        } else {
            mActivity.txScore.setText(Globalvar.tot_blnc2 + "");
            Globalvar.PutPref(mActivity, "tot_b2", Globalvar.tot_blnc2 + "");
            Globalvar.PutPref(mActivity, "tot_qs2", Globalvar.tot_qs2 + "");
            Globalvar.PutPref(mActivity, "tot_r_qs2", Globalvar.tot_right_qs2 + "");
        }
    }

    /**
     * Starts the next question: it hides the question area and the answer buttons, refreshes the
     * score icons and totals, then picks a record and shows it. In dbg mode it stops after the
     * refresh.
     */
    public void CallShowQs2() {
        Log.d(TAG, "CallShowQs blnc2:" + Globalvar.tot_blnc2);
        clear_webview();
        update_score1();
        mActivity.Update_Save_blnc();
        for (int i = 0; i < 4; i++) btn_chs[i].setVisibility(View.INVISIBLE);
        b_del2.setVisibility(View.INVISIBLE);
        if (!mActivity.dbg) {
            Load_ball_data();
            // Incremented before the answer, so Chk_res writes its result to score_res at cur_scor
            // - 1.
            Globalvar.cur_scor++;
            show_qs2();
        }
    }


    /**
     * Sets the 30-second display and draws plain balls, then plays the shared show animation; its
     * end sends 2065 to start the timed steps.
     */
    private void show_qs2() {
        Log.d(TAG, "show_qs2 ball_data_dtl: " + Arrays.toString(ball_data_dtl));
        MainActivity.cnt = 30;
        mActivity.txTimer.setText(MainActivity.cnt + "");
        draw_img_ball_data(ball_data_dtl[0], true);

        abyat_liner.startAnimation(Globalvar.icon_anm_shw[8]);

        // The animation is shared through Globalvar, so the old listener is dropped before this
        // fragment's listener is set.
        Globalvar.icon_anm_shw[8].setAnimationListener(null);
        Globalvar.icon_anm_shw[8].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Snd_mHandlerMsg(2065, 0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        SoundManager.playSound(mActivity.shw_snd, 1.00f);
    }

    /**
     * Starts a one-minute countdown ticking each second and shows each answer button with text, on
     * animations 3, 5, 7 and 9. Ticks only update the display: with cnt at 30 it counts down to 0
     * over 30 ticks and then stays at 0.
     */
    private void show_ans_chs2(int i) {
        int anm_ = 3;
        start_CountDown_Timer(1 * 60 * 1000, 1000, 1);
        SoundManager.playSound(mActivity.shw_snd, 1.00f);
        for (int j = 0; j < 4; j++) {
            btn_chs[j].setBackgroundResource(R.drawable.btn_alpha_q1);
            btn_chs[j].setGravity(Gravity.CENTER);
            anm_ = (j * 2) + 3;
            Globalvar.icon_anm_shw[anm_].setAnimationListener(this);
            if (!btn_chs[j].getText().toString().equals("")) {
                btn_chs[j].setVisibility(View.VISIBLE);
                btn_chs[j].startAnimation(Globalvar.icon_anm_shw[anm_]);
            }
        }
        // After the loop anm_ is 9, so the ad button shares the last button's animation; it
        // appears only when online.
        if (Globalvar.isOnline(mActivity)) { b_del2.setVisibility(View.VISIBLE); b_del2.startAnimation(Globalvar.icon_anm_shw[anm_]); }
    }


    /**
     * Ends the question without an answer through the same hide path, whose 2080 makes the
     * activity move on.
     */
    public void SkipQs() {
        clear_webview();
        hide_qs2();
    }

    private void hide_qs2() {
        // Plays the exit animation on the question area, then hides the answers.
        glb_anim.hide_anm(abyat_liner, R.anim.pop_exit);
        hide_ans_chs();
    }

    /**
     * Queues a message on mHandler, so the work runs on that handler's thread after the current
     * step returns.
     */
    private void Snd_mHandlerMsg(int msgId, int _arg1, int _arg2) {
        Log.d(TAG, "Snd_mHandlerMsg Quz2 msg:" + msgId);
        Message msg = mHandler.obtainMessage();
        msg.what = msgId;
        msg.arg1 = _arg1;
        msg.arg2 = _arg2;
        mHandler.sendMessage(msg);
    }

    /**
     * Shuffling puts a random record at index 0 and that one is used. If the list is empty or
     * fails, the error is logged and ball_data_dtl keeps its previous record.
     */
    private void Load_ball_data() {
        Log.d(TAG, "Load_ball_data all_ball_arr_txt.toString: " + (all_ball_arr_txt).toString());
        try {
            Collections.shuffle(all_ball_arr_txt);
            ball_data_dtl = all_ball_arr_txt.get(0).split("::");
            Log.d(TAG, "Load_ball_data: ball_data " + Arrays.toString(ball_data_dtl));
        } catch (Exception e) {
            Log.e(TAG, "Load_ball_data: " + e.toString());
        }
    }

    /**
     * Timer function 1 updates the timer text on every tick; function 2 saves the totals and ends
     * the question when the time is up. The timer is kept in a static field of MainActivity.
     */
    void start_CountDown_Timer(int millisInFuture, int countDownInterval, final int timer_function) {
        MainActivity.myCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (timer_function == 1) UpdateTimer_Smile();
            }

            public void onFinish() {
                if (timer_function == 2) {
                    mActivity.Update_Save_blnc();
                    mActivity.OnQusEnd();
                }
            }
        };
        MainActivity.myCountDownTimer.start();
    }

    /**
     * Queues 2080 first, so the activity ends the question once this handler step is done, while
     * the hide animations 4 to 7 play and the buttons stop taking clicks.
     */
    private void hide_ans_chs() {
        Log.d(TAG, "hide_ans_chs: ");
        Snd_mHandlerMsg(2080, 0, 0);
        int aimd = 0;
        for (int i = 0; i < 4; i++) {
            aimd = i + 4;
            Globalvar.icon_anm_hide[aimd].setAnimationListener(this);
            btn_chs[i].startAnimation(Globalvar.icon_anm_hide[aimd]);
            btn_chs[i].setClickable(false);
        }
        if (Globalvar.isOnline(mActivity)) b_del2.startAnimation(Globalvar.icon_anm_hide[aimd]);
    }


    private void clear_webview() {
        abyat_liner.setVisibility(View.INVISIBLE);
    }

    public void btnClick(View v) {
        // Marks the round as over when this answer is for the sixth question.
        Globalvar.round_end = (Globalvar.cur_scor == 6);
        // All four buttons stop taking clicks at once, so a second tap cannot be scored for the
        // same question.
        for (int i = 0; i < 4; i++) btn_chs[i].setClickable(false);
        // answer buttons are named "btn_ansN"; N is the chosen rank
        int ans_rnk = Integer.parseInt(getResources().getResourceEntryName(v.getId()).substring(7));
        Chk_res(ans_rnk, v.getId());
    }

    private void Chk_res(int ans_rnk, int bid) {
        // Stops the countdown, colours the tapped button green or red and records the result in
        // the current score slot. Either way it counts the question, refreshes the score and sends
        // 2060 after a short delay of about 3 s.
        boolean l_res = ans_rnk == crt_ans_rnk;
        try {
            MainActivity.cancel_CountTimer_Timer();
        } catch (Exception e) {
        }
        Button btn_clk = null;
        for (int i = 0; i < 4; i++) {
            if (btn_chs[i].getId() == bid) btn_clk = btn_chs[i];
        }
        if (l_res) {
            btn_clk.setBackgroundColor(getResources().getColor(R.color.green));
            abyat_liner.setBackgroundColor(Color.argb(127, 0, 255, 0));
            Globalvar.crt_score++;
            rep_crt1++;
            try {
                // A correct answer removes the numbered balls, leaving the picture bare.
                for (int i = 0; i < 4; i++) frm1.removeView(iv_ar[i]);
            } catch (Exception e) {
            }
            mActivity.score_res[Globalvar.cur_scor - 1] = 1;
            if (rep_crt1 == 4) rep_crt1 = 1;
            SoundManager.playSound(mActivity.c_snd, 1.00f);
            Globalvar.tot_right_qs2++;
            // The question's value goes to both the running total and this round's balance.
            Globalvar.tot_blnc2 = Globalvar.tot_blnc2 + Globalvar.Qus_value;
            Globalvar.round_blnc = Globalvar.round_blnc + Globalvar.Qus_value;
            MainActivity.cnt = 30;
            // Removes the record just answered, which Load_ball_data left at index 0, and saves
            // the list on a background thread.
            save_pref_tread();
        } else {
            rep_crt1 = 0;
            Globalvar.tot_wrong_qs2++;
            mActivity.score_res[Globalvar.cur_scor - 1] = 2;
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            btn_clk.setBackgroundColor(Color.RED);
            // The phone vibrates only when sound is enabled.
            if (SoundManager.snd_) v.vibrate(100);
            SoundManager.playSound(mActivity.w_snd, 1.00f);
        }
        Globalvar.tot_qs2++;
        update_score1();
        mActivity.Update_Save_blnc();
        lin_ans.clearAnimation();
        Start_dlyTheard(100, 2060);
    }

    private void save_pref_tread() {
        new Thread(new Runnable() {
            public void run() {
                all_ball_arr_txt.remove(0);
                glb_world_cub.save_pref_ball_txt(mActivity, all_ball_arr_txt);
            }
        }).start();
    }


    private void prepare_flashing() {
        // Two 140 ms frames, opaque green then fully transparent, looping as a flash.
        ColorDrawable frame1 = new ColorDrawable(0xFF009100);
        ColorDrawable frame2 = new ColorDrawable(0x000000FF);
        AnimD = new AnimationDrawable();//Add each frame to your animation drawable
        AnimD.addFrame(frame1, 140);
        AnimD.addFrame(frame2, 140);
        AnimD.setOneShot(false);
    }

    /**
     * Stops the flash; if it was never prepared, the error is ignored.
     */
    private void clear_flashing1() {
        try {
            AnimD.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the current count, then lowers it by one without going below 0.
     */
    private void UpdateTimer_Smile() {
        try {
            mActivity.txTimer.setText(MainActivity.cnt + "");
            if (MainActivity.cnt > 0) {
                MainActivity.cnt--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        break_thrd = true;
        // break_thrd stops any running delay thread without it posting its message, and queued
        // messages are dropped. The shared animation 8 keeps its listener: the next question's
        // fragment has already set its own. The answer animations are set only later.
        mHandler.removeCallbacksAndMessages(null);
        Globalvar.clearAnsAnmListeners();
        Log.d(TAG, "onDetach");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    // Message codes: 2065 show balls, 2070 show numbered balls, 2040 show answers, 2060 hide question, 2080 question end
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message inputMessage) {
            // Plain balls are redrawn and held for about 7.4 s (320 at 4 per 80 ms plus 1 s)
            // before the numbered draw.
            if (inputMessage.what == 2065) {
                draw_img_ball_data(ball_data_dtl[0], true);
                Start_dlyTheard(320, 2070);
            }
            // Numbered balls in a new order are held for about 7 s before the answers appear.
            if (inputMessage.what == 2070) {
                SoundManager.playSound(mActivity.shw_snd, 1.00f);
                draw_img_ball_data(ball_data_dtl[0], false);
                Start_dlyTheard(300, 2040);
            }
            if (inputMessage.what == 2040) show_ans_chs2(0);
            if (inputMessage.what == 2060) hide_qs2();
            if (inputMessage.what == 2080) {
                mActivity.Update_Save_blnc();
                mActivity.OnQusEnd();
            }
        }
    };

}
