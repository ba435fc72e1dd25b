/*
 * Runs one multiple-choice question of a quiz round, keeping its screen and score state in the
 * hosting MainActivity and in Globalvar. CallShowQs fills four answer buttons from the current row
 * of mActivity.tmpCur. A chain of delays then drives the question: each Start_dly worker thread
 * fills a progress bar and posts a code to mHandler, which shows the image block, then the answers
 * with a 60-second counting timer, and after a click hides everything. Chk_res scores the chosen
 * button against crt_ans_rnk and updates the shared counters and score slots, and a 1-second
 * closing timer hands control to mActivity.OnQusEnd. mActivity.cancel_qs and break_thrd stop the
 * chain when the user leaves.
 */
package com.evdanix.world_cup2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

/**
 * Acts as the click listener for the answer and back buttons, and as the listener on the shared
 * answer-button animations.
 */
public class FrgQuz1 extends Fragment implements View.OnClickListener, Animation.AnimationListener {
    int[] wrd_idx_ar = new int[6];
    LinearLayout ll; LinearLayout abyat_liner;
    RelativeLayout top_rel1,frm1;
    /**
     * Static, so every instance shares it; it is set whenever onCreateView runs with a
     * MainActivity host, and the rest of the fragment uses it without a null check.
     */
    static MainActivity mActivity;
    AnimationDrawable AnimD;
    ProgressBar prgs1;

    ImageView img_q;
    TextView txt_lb,txt_lb2;
    TextView txQztilte;
    Button[] btn_chs = new Button[6];
    Button btn_b1,btn_b2;
    /**
     * 1-based position (1 to 4) of the button holding the right answer; SaveQsToArr sets it and
     * Chk_res compares the clicked button's number with it.
     */
    int crt_ans_rnk = 0;
    /**
     * rep_crt1 counts consecutive right answers; a wrong answer resets it to 0, and it wraps from
     * 4 back to 1.
     */
    int rep_crt1=0,rep_crt2=0,total_crt=0;
    int crt_ans_snd;
    int rnd_qs;
    String ct ="";
    /**
     * Only onDetach sets break_thrd; once it is true, every later Start_dly run in this fragment
     * ends without sending anything.
     */
    boolean sh_lev_intro=false,break_thrd=false;
    /**
     * Slot 0 holds the raw text of cursor column 3, and slots 1 to 4 hold the shuffled answer
     * labels in button order.
     */
    String[] Qs = new String[8];
    /**
     * Written by the delay worker thread and read by the runnables it posts back for the bar.
     */
    private int progressBarStatus = 0;
    private Handler progressBarHandler = new Handler();
    Handler hndlr;
    Message msg1;
    Message tmrMsg;
    /**
     * The what code the current Start_dly run sends once its bar fills.
     */
    int delay_msg=0;
    boolean b_wt_snd=false,db_ok=false;
    AlertDialog.Builder builder;
    DialogInterface.OnClickListener dialogYesNoClickListener;
    boolean end_qs6;

    public FrgQuz1() { }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if( getActivity() instanceof  MainActivity)
            mActivity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.activity_quz1, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ll=(LinearLayout) v.findViewById(R.id.mn_ly);
        frm1=(RelativeLayout) v.findViewById(R.id.frm_ly1);
        Globalvar.SetChildrenClickLstner(this,ll);
        Globalvar.overrideFonts(getContext(),ll,1,mActivity.lng);

        btn_chs[0] = (Button) v.findViewById(R.id.btn_ans1);
        btn_chs[1] = (Button) v.findViewById(R.id.btn_ans2);
        btn_chs[2] = (Button) v.findViewById(R.id.btn_ans3);
        btn_chs[3] = (Button) v.findViewById(R.id.btn_ans4);
        btn_b1 = (Button) v.findViewById(R.id.btn_b1);
        btn_b2 = (Button) v.findViewById(R.id.btn_b2);

        prgs1 = (ProgressBar) v.findViewById(R.id.prgs_delay);
        abyat_liner = (LinearLayout) v.findViewById(R.id.abyat_lin);
        top_rel1 = (RelativeLayout) v.findViewById(R.id.top_ly);

        txQztilte = (TextView) v.findViewById(R.id.txtQzTitle);
        txt_lb = (TextView) v.findViewById(R.id.txt_lb);
        txt_lb2 = (TextView) v.findViewById(R.id.txt_lb2);
        img_q=(ImageView) v.findViewById(R.id.img_qs);

        // The score views are stored on the activity, so the activity's code and update_score1
        // work on the same views; update_score1 reads all six entries.
        mActivity.img_scr[0] = (ImageView) v.findViewById(R.id.img_score_ch1);
        mActivity.img_scr[1] = (ImageView) v.findViewById(R.id.img_score_ch2);
        mActivity.img_scr[2] = (ImageView) v.findViewById(R.id.img_score_ch3);
        mActivity.img_scr[3] = (ImageView) v.findViewById(R.id.img_score_ch4);
        mActivity.img_scr[4] = (ImageView) v.findViewById(R.id.img_score_ch5);
        mActivity.img_scr[5] = (ImageView) v.findViewById(R.id.img_score_ch6);
        mActivity.txScore = (TextView) v.findViewById(R.id.txtScore);
        mActivity.txTimer = (TextView) v.findViewById(R.id.txtTimer);


        // Cleared so the delayed show steps run on this screen; the back button sets it again.
        mActivity.cancel_qs=false;
        Log.e("Quz1 onViewCreated", "QsRdy:"+frm1.toString());
        // If questions are already loaded, the first one shows at once; otherwise StartRound
        // resets the counters and asks the activity to load them.
        if(mActivity.QsRdy)
            CallShowQs();
        else
            StartRound( Globalvar.cur_scor);

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_ans1:
            case R.id.btn_ans2:
            case R.id.btn_ans3:
            case R.id.btn_ans4:
                btnAnsClick(v); break;
            case R.id.b_bck:
                // A pending 1030 or 1040 message then returns without showing anything after
                // leaving; queued messages are dropped.
                mActivity.cancel_qs=true;
                mHandler.removeCallbacksAndMessages(null);
                mActivity.SelectScreen(0); break;

            default:
                break;
        }
    }

    /**
     * Shows the bar and spins the two side buttons; a worker thread then adds 4 every 80 ms up to
     * pbMax and, after another 1 s pause, sends d_msg to mHandler. For pbMax 300 that is 75 steps,
     * about 6 s plus the pause, so roughly 7 s; for 200 it is about 5 s.
     */
    private void Start_dly(int pbMax , int d_msg){

        delay_msg=d_msg;
        progressBarStatus = 0;
        prgs1.setProgress(0);
        prgs1.setVisibility(View.VISIBLE);
        btn_b1.clearAnimation();btn_b2.clearAnimation();
        btn_b1.setAnimation(mActivity.rotation);
        btn_b2.setAnimation(mActivity.rotation2);

        final int maxProgress=pbMax;
        prgs1.setMax(maxProgress);

        new Thread(new Runnable() {
            public void run() {
                // Setting break_thrd ends the loop before the bar is full, or the final pause, so
                // no message is sent.
                while (progressBarStatus < maxProgress && !break_thrd) {
                    try {
                        Thread.sleep(80); // sleep time in milliseconds
                        progressBarStatus+=4;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The bar is set through progressBarHandler, on the thread that created the
                    // fragment, not on the worker.
                    progressBarHandler.post(new Runnable() {
                        public void run() {
                            prgs1.setProgress(progressBarStatus);
                        }
                    });//update  progress bar
                }

                if (progressBarStatus >= maxProgress) {    // bar filled: send the pending message
                    try {
                        Thread.sleep(1000); // sleep time in milliseconds
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!break_thrd) Snd_mHandlerMsg(delay_msg, 0, 0);
                }
            }
        }).start();

    }
    /**
     * Clears the round totals and the score slots from qs_cnt up to 5, keeping earlier results;
     * for example, qs_cnt 2 keeps slots 0 and 1. The questions come from mActivity.getDbQs for the
     * current type and level.
     */
    public void StartRound(int qs_cnt)
    {

        Log.e("StartRound","Quz1");
        Globalvar.tot_qs=0; Globalvar.tot_right_qs=0; Globalvar.tot_wrong_qs=0;
        for (int i=qs_cnt;i<6;i++) { mActivity.score_res[i] = 0;}

        crt_ans_snd=R.raw.c1;
        Globalvar.round_blnc=0;
        mActivity.getDbQs(mActivity.qusTyp, Globalvar.ilevel);
    }
    /**
     * Shows six score marks when gmNo is 1 and five otherwise, hiding the rest. Each visible slot
     * is then drawn from score_res: 0 plain, 1 right, 2 wrong; any other value stays plain.
     */
    public void update_score1(){

        int tot_i=5;
        if (mActivity.gmNo==1) tot_i=6;
        if (mActivity.gmNo==2) tot_i=5;

        for (int i=0;i<6;i++) {
            mActivity.img_scr[i].setImageResource(R.drawable.s_raw);
            if(i < tot_i) mActivity.img_scr[i].setVisibility(View.VISIBLE);
            else   mActivity.img_scr[i].setVisibility(View.GONE);

        }
        for(int i=0; i < tot_i; i++){
            if(mActivity.score_res[i] == 0) mActivity.img_scr[i].setImageResource(R.drawable.s_raw);
            if(mActivity.score_res[i] == 1) mActivity.img_scr[i].setImageResource(R.drawable.s_correct);
            if(mActivity.score_res[i] == 2) mActivity.img_scr[i].setImageResource(R.drawable.s_wrong);
        }

    }

    /**
     * Shows and saves the current game's balance and counters: gmNo 1 uses tot_blnc, tot_qs and
     * tot_right_qs, and every other value uses the "2" set under its own keys.
     */
    public void Update_Save_blnc()
    {

        if (mActivity.gmNo==1){
            mActivity.txScore.setText(""+Globalvar.tot_blnc);
            Globalvar.PutPref(mActivity,"tot_b",""+Globalvar.tot_blnc);
            Globalvar.PutPref(mActivity,"tot_qs",""+Globalvar.tot_qs);
            Globalvar.PutPref(mActivity,"tot_r_qs",""+Globalvar.tot_right_qs);

        } else {
            mActivity.txScore.setText(""+Globalvar.tot_blnc2);
            Globalvar.PutPref(mActivity,"tot_b2",""+Globalvar.tot_blnc2);
            Globalvar.PutPref(mActivity,"tot_qs2",""+Globalvar.tot_qs2);
            Globalvar.PutPref(mActivity,"tot_r_qs2",""+Globalvar.tot_right_qs2);

        }}


    /**
     * With no rows in mActivity.tmpCur, it only hides the block and buttons and refreshes the
     * score. Otherwise it advances cur_scor, so question n writes score slot n-1 in Chk_res.
     * SaveQsToArr must run before show_QsImage, because for type 4 the image step shows the
     * caption ct that SaveQsToArr sets.
     */
    public void CallShowQs()
    {


        clear_webview();

        update_score1();

        mActivity.Update_Save_blnc();


        for (int i=0;i<4;i++) {  btn_chs[i].setVisibility(View.INVISIBLE); }

        if (mActivity.tmpCur.getCount()!=0){

            Globalvar.cur_scor++;
            SaveQsToArr();
            show_QsImage(mActivity.tmpCur.getString(5)); // id

            for (int i=0;i<4;i++) {
                btn_chs[i].setBackgroundResource(R.drawable.btn_alpha_q1);
                btn_chs[i].setClickable(true);
                btn_chs[i].setText(Qs [i+1]);
            }
            glb_anim.shw_anm(top_rel1,R.anim.slide_in);

            SoundManager.playSound(mActivity.shw_snd, 1.0f);

            mActivity.txTimer.setText("0"+MainActivity.cnt);
            // After about 7 s, message 1030 reveals the image block.
            Start_dly(300,1030);


        }


    }
    /**
     * Second step, run on 1030: reveals the image block with the shared show animation and queues
     * 1040 about 7 s later. It does nothing once the user has pressed back.
     */
    private void show_qs1(){
        if(mActivity.cancel_qs )return ;
        mActivity.txTimer.setText("0"+MainActivity.cnt);

        abyat_liner.startAnimation(Globalvar.icon_anm_shw[8]);

        SoundManager.playSound(mActivity.shw_snd, 1.0f);

        Start_dly(300,1040);
    }
    /**
     * Starts a 60 s timer with 1 s ticks that counts up the seconds shown, then animates in each
     * button whose text is not empty, using shared show animations 3, 5, 7 and 9. If Del2Ans ran
     * before this point, the two buttons it emptied stay invisible.
     */
    private void show_ans_chs(int ani_id){
        if(mActivity.cancel_qs)return ;
        start_CountDown_Timer(60000, 1000,1);//(int millisInFuture, int countDownInterval)

        SoundManager.playSound(mActivity.shw_snd, 1.0f);

        for (int i=0;i<4;i++) {

            btn_chs[i].setBackgroundResource(R.drawable.btn_alpha_q1);
            btn_chs[i].setGravity(Gravity.CENTER);
            Globalvar.icon_anm_shw[i*2+3].setAnimationListener(this);
            if(!btn_chs[i].getText().toString().equals("")) {
                btn_chs[i].setVisibility(View.VISIBLE);
                btn_chs[i].startAnimation(Globalvar.icon_anm_shw[i*2+3]);
            }
        }

    }

    /**
     * Ends the question without scoring; the hide sequence's 1 s timer then calls
     * mActivity.OnQusEnd.
     */
    public void SkipQs() {

        clear_webview();
        hide_qs1();
    }
    /**
     * mHandler belongs to the thread that created the fragment, so a message sent from the worker
     * runs its step there.
     */
    private void Snd_mHandlerMsg(int msgw,int msga1, int msga2) {
        Log.d("Snd_mHandlerMsg","Quz1 msg:"+msgw);
        Message msg1 = mHandler.obtainMessage();
        msg1.what = msgw;
        msg1.arg1 =msga1;
        msg1.arg2 =msga2;
        mHandler.sendMessage(msg1);
    }
    /**
     * The message codes form one question cycle. 1030 shows the image block, 1040 shows the answer
     * buttons, and 1050, sent after an answer, hides everything and stops the flashing. Start_dly
     * sends each one once its bar fills. 1020, the time-out, stops the timer and plays a sound.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what==1030 ){
                show_qs1();
            }
            if(msg.what==1040 ){
                btn_b1.clearAnimation();
                btn_b2.clearAnimation();
                show_ans_chs(0);
            }
            if(msg.what==1050 ){
                hide_qs1();
                clear_flashing1();
            }
            if(msg.what==1020 ){
                MainActivity.cancel_CountTimer_Timer();
                Globalvar.play_snd(getContext(),R.raw.w4);
            }

        }
    };






    /**
     * Splits column 3 of the current row on carriage returns. For lng ar the right answer is one
     * of the parts; otherwise it comes from column 1 or another part, depending on qusTyp. Three
     * wrong answers come from get3Team for column 0, and types 4 and 5 ask for type 1 answers. Any
     * exception, such as a row with too few parts, is only logged, which leaves later slots of Qs
     * empty and crt_ans_rnk at its previous value.
     */
    private void SaveQsToArr() {

        try {
            String cntry_ar = "";

            String[] cnt_arr = new String[4];
            for (int i = 0; i < Qs.length; i++) Qs[i] = "";
            Qs[0] = mActivity.tmpCur.getString(3);
            String[] tmp_arr = mActivity.tmpCur.getString(3).split('\r' + "");

            txt_lb2.setVisibility(View.INVISIBLE);
            if (mActivity.qusTyp == 1) {

                if (mActivity.lng.equalsIgnoreCase("ar")) {
                    cntry_ar = tmp_arr[0];

                } else cntry_ar = mActivity.tmpCur.getString(1);
                txQztilte.setText(mActivity.getString(R.string.gm_f_c));
            }
            if(mActivity.qusTyp==2) {
                if (mActivity.lng.equalsIgnoreCase("ar"))
                    cntry_ar = tmp_arr[0];
                else cntry_ar = mActivity.tmpCur.getString(1);
                txQztilte.setText(mActivity.getString(R.string.gm_tm_));
            }
            if(mActivity.qusTyp==3) {

                if (mActivity.lng.equalsIgnoreCase("ar")) cntry_ar = tmp_arr[2];
                else cntry_ar = tmp_arr[6];
                txQztilte.setText(mActivity.getString(R.string.gm_p));
            }

            if(mActivity.qusTyp==4) {
                if (mActivity.lng.equalsIgnoreCase("ar")) {
                    cntry_ar = tmp_arr[0];
                    // ct is the caption that show_QsImage puts in txt_lb for type 4.
                    ct = tmp_arr[1];

                } else {
                    cntry_ar = mActivity.tmpCur.getString(1);
                    ct = tmp_arr[5];}
                txQztilte.setText(mActivity.getString(R.string.gm_c));

            }
            if(mActivity.qusTyp==5) {
                if (mActivity.lng.equalsIgnoreCase("ar")) cntry_ar = tmp_arr[0];
                else cntry_ar = mActivity.tmpCur.getString(1);
                txQztilte.setText(mActivity.getString(R.string.gm_p_tm));
            }
            if(mActivity.qusTyp==6) {
                txt_lb2.setVisibility(View.VISIBLE);
                if (mActivity.lng.equalsIgnoreCase("ar")) {cntry_ar = tmp_arr[3];
                    txt_lb2.setText(tmp_arr[0]);
                }else  {cntry_ar = tmp_arr[7];
                    txt_lb2.setText(mActivity.tmpCur.getString(1));
                }
                txQztilte.setText(mActivity.getString(R.string.capital));
            }
            cnt_arr[0] = cntry_ar.trim();
            String[] team_arr;
            if (mActivity.qusTyp==4|| mActivity.qusTyp==5) team_arr = Globalvar.dbhelper.get3Team(mActivity.tmpCur.getString(0),1,mActivity.lng);
            else team_arr = Globalvar.dbhelper.get3Team(mActivity.tmpCur.getString(0),mActivity.qusTyp,mActivity.lng);

            mActivity.Cntry=cnt_arr[0];

            // the right answer stays in slot 0, the three wrong ones follow
            cnt_arr[1] = team_arr[0]; cnt_arr[2] = team_arr[1]; cnt_arr[3] = team_arr[2];

            Log.e("SaveQsToArr ans:",Arrays.toString(cnt_arr));

            String crt_v =cnt_arr[0];

            Globalvar.shuffleArray_s(cnt_arr);
            Globalvar.shuffleArray_s(cnt_arr);

            // Finds the right answer after shuffling: for example, [B, A, C, D] with A right gives
            // crt_ans_rnk 2. If a wrong answer has the same text, the last match wins.
            for (int i = 0;i < 4;i++ ){
                if (cnt_arr[i].equals(crt_v)) crt_ans_rnk=i+1;
                Qs[i+1] = cnt_arr[i];
            }

        }catch (Exception e){
            Log.e("SaveQsToArr","e "+e.toString());
        }
    }
    /**
     * Type 1 only: blanks and disables exactly two randomly chosen wrong buttons. In the shuffled
     * numbers 1 to 4, the right one is replaced by 22. A position is skipped if it holds 22 or if
     * its own number equals crt_ans_rnk, which still leaves at least two candidates. For example,
     * with crt_ans_rnk 2, [3, 2, 4, 1] becomes [3, 22, 4, 1], and buttons 3 and 4 are cleared.
     */
    public void Del2Ans(View v) {

        if (mActivity.qusTyp==1) {
            int[]  tmp_arr= new int[4]; for (int i=0;i<4;i++)tmp_arr[i]=i+1;
            Globalvar.shuffleArray(tmp_arr);
            Globalvar.shuffleArray(tmp_arr);
            Log.e("Del2Ans",Arrays.toString(tmp_arr));

            for(int i=0;i<4;i++) if (tmp_arr[i]==crt_ans_rnk)tmp_arr[i]=22;
            Log.e("Del2Ans",Arrays.toString(tmp_arr));
            int cnt=0;
            for(int i=0;i<4;i++) {
                if((i+1)!=crt_ans_rnk && cnt<2 && tmp_arr[i]!=22){
                    btn_chs[tmp_arr[i] - 1].clearAnimation();
                    btn_chs[tmp_arr[i] - 1].setText("");
                    btn_chs[tmp_arr[i] - 1].setClickable(false);
                    Log.e("Del2Ans","btn"+(tmp_arr[i]-1));
                    cnt++;
                }
            }
        }
    }

    /**
     * Replaces MainActivity.myCountDownTimer. timer_function 1 updates the seconds shown on each
     * tick, 2 ends the question when the time runs out, and any other value does nothing.
     */
    void start_CountDown_Timer(int millisToClose , int millisToTick,final int timer_function){
        MainActivity.myCountDownTimer = new CountDownTimer(millisToClose,millisToTick) {
            @Override
            public void onTick(long millisecondsUntilDone) {

                if(timer_function==1) UpdateTimer_Smile();
            }
            @Override
            public void onFinish() {

                if(timer_function==2) {
                    mActivity.Update_Save_blnc(); mActivity.OnQusEnd();
                }

            }
        }.start();
    }
    /**
     * Animates out and disables all four buttons with shared hide animations 4 to 7. It also
     * starts the 1 s closing timer, whose finish saves the balance and calls mActivity.OnQusEnd.
     */
    private void hide_ans_chs(){
        start_CountDown_Timer(1000, 500, 2);
        for (int i=0;i<4;i++){
            Globalvar.icon_anm_hide[i+4].setAnimationListener(this);
            btn_chs[i].startAnimation(Globalvar.icon_anm_hide[i+4]);
            btn_chs[i].setClickable(false);

        }

    }
    /**
     * Final step, run on 1050 or from SkipQs: hides the image block and the header, then the
     * answers.
     */
    private void hide_qs1(){

        glb_anim.hide_anm(abyat_liner,R.anim.pop_exit);
        glb_anim.hide_anm(top_rel1,R.anim.slide_out);
        hide_ans_chs();

    }

    /**
     * Builds an asset path from id and qusTyp; for example, id 7 of type 1 gives flag/7.png. Types
     * 3 and 5 share the _p image, and any other type uses id itself as the path.
     */
    public void show_QsImage(String id)
    {
        String img_path=id;
        txt_lb.setVisibility(View.INVISIBLE);
        if (mActivity.qusTyp==1){
            img_path="flag/"+ id + ".png";
        }
        if (mActivity.qusTyp==2){

            img_path="team/"+ id + ".jpg";
        }
        if (mActivity.qusTyp==3){

            img_path="team/"+ id + "_p.jpg";

        }

        if (mActivity.qusTyp==4){

            txt_lb.setVisibility(View.VISIBLE);
            txt_lb.setText(ct.trim());
            img_path="team/"+ id + "_c.jpg";
        }
        if (mActivity.qusTyp==5){

            img_path="team/"+ id + "_p.jpg";
        }

        Drawable dd = glb_anim.loadDrawableFromAssets(mActivity,img_path);
        img_q.setImageDrawable(dd);
    }
    private void clear_webview() {
        abyat_liner.setVisibility(View.INVISIBLE);
    }

    /**
     * Disables every answer button first, so a second tap cannot score the same question again.
     */
    public void btnAnsClick(View v)
    {

        // True on the sixth question, since cur_scor was advanced when that question was shown.
        Globalvar.round_end=Globalvar.cur_scor == 6;
        for (int i=0;i<4;i++) { btn_chs[i].setClickable(false); }
        int btn_id = v.getId();
        // the answer number is the suffix of the resource name, e.g. btn_ans3
        String str = getResources().getResourceEntryName(btn_id);
        // Drops the seven characters of btn_ans, leaving only the number.
        str = str.substring(7,str.length());
        int btn_rnk = Integer.parseInt( str );
        Chk_res(btn_rnk,v.getId());


    }
    /**
     * Scores user_ans against crt_ans_rnk and colours the clicked button. Both outcomes count the
     * question in tot_qs, redraw the marks, save, and queue 1050 about 5 s later to hide the
     * question. On a wrong answer, the right button flashes during that wait.
     */
    private void Chk_res(int user_ans,int btn_id)
    {
        boolean ck_rt;
        // Any failure while cancelling is ignored.
        try{MainActivity.cancel_CountTimer_Timer();}catch (Exception e){}

        Button btn = null;
        for(int i=0; i<4;i++) {
            if(btn_chs[i].getId() == btn_id) btn=btn_chs[i];
        }
        ck_rt=user_ans == crt_ans_rnk;
        if(ck_rt){

            Globalvar.crt_score++;
            rep_crt1++;
            Integer.parseInt(mActivity.tmpCur.getString(0));
            mActivity.score_res[Globalvar.cur_scor - 1] = 1;
            btn.setBackgroundResource(R.drawable.btn_grn);
            Globalvar.dbhelper.SetQsSts(mActivity.tmpCur.getString(5),mActivity.qusTyp,"1");
            // Keeps the streak running 1, 2, 3, 1, and so on.
            if(rep_crt1==4) rep_crt1=1;
            SoundManager.playSound(mActivity.c_snd, 1.0f);

            Globalvar.tot_right_qs++;
            // A right answer adds Qus_value to both game balances, whatever gmNo is, and to the
            // round balance.
            Globalvar.tot_blnc+=Globalvar.Qus_value; Globalvar.tot_blnc2+=Globalvar.Qus_value;
            Globalvar.round_blnc +=Globalvar.Qus_value;

            MainActivity.cnt = 0;

        }else {
            rep_crt1=0;

            Globalvar.tot_wrong_qs++;
            mActivity.score_res[ Globalvar.cur_scor - 1]=2;
            final Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            btn.setBackgroundResource(R.drawable.btn_red);
            // Vibrates only when SoundManager.snd_ is set.
            if(SoundManager.snd_) vibe.vibrate(70);
            SoundManager.playSound( mActivity.w_snd,1.0f);
            Button crt_btn = btn_chs[crt_ans_rnk-1];
            // Gives the right button a new looping flash so the player sees the answer; message
            // 1050 stops it.
            prepare_flashing();
            crt_btn.setBackgroundDrawable(AnimD);
            AnimD.start();

        }
        Globalvar.tot_qs++;
        update_score1();
        mActivity.Update_Save_blnc(); //save tot_qs, tot_right_qs, tot_b
        ////Hide ansBTNs
        Start_dly(200,1050);

    }

    /**
     * Two 140 ms frames, opaque green then fully transparent, repeat as a 280 ms blink until
     * clear_flashing1 stops them.
     */
    private void prepare_flashing() {

        ColorDrawable colorDrawable1 = new ColorDrawable(0xFF009100);
        ColorDrawable colorDrawable2 = new ColorDrawable(0x000000FF);
        AnimD = new AnimationDrawable();
        AnimD.addFrame(colorDrawable1, 140);
        AnimD.addFrame(colorDrawable2, 140);
        AnimD.setOneShot(false);
    }
    private void clear_flashing1() {

        // AnimD is null until the first wrong answer, so this can throw after a right answer; the
        // exception is ignored.
        try {    AnimD.stop(); } catch (Exception e) {  }
    }
    /**
     * Shows cnt with two digits, so 7 shows as 07 and 12 as 12, and sends 1020 once cnt reaches
     * Globalvar.timer_mx.
     */
    private void UpdateTimer_Smile(){
        try {
        if (MainActivity.cnt<=9) mActivity.txTimer.setText("0" + MainActivity.cnt);
        else mActivity.txTimer.setText("" + MainActivity.cnt);
        if (MainActivity.cnt >= Globalvar.timer_mx) {//timer end

            tmrMsg = mHandler.obtainMessage();
            tmrMsg.what =1020;
            mHandler.sendMessage(tmrMsg);

        }
        // cnt counts up after it is displayed; cancelling the timer (any answer, or the time-out)
        // resets it to 0.
        MainActivity.cnt++;
    } catch (Exception e) {   e.printStackTrace();    }


    }
    @Override
    public void onDetach() {

        super.onDetach();
        // Stops the delay thread without sending its message, and drops queued messages.
        break_thrd=true;
        mHandler.removeCallbacksAndMessages(null);
        // The shared show and answer animations lose their listeners, so they no longer call back
        // into this fragment.
        Globalvar.icon_anm_shw[8].setAnimationListener(null);
        Globalvar.clearAnsAnmListeners();
        Log.d("onDetach","FrgQuz1");
    }
    /**
     * These callbacks do nothing; the question's timing comes only from Start_dly and the
     * countdown timers.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {

    }
    @Override
    public void onAnimationRepeat(Animation animation) {


    }
}
