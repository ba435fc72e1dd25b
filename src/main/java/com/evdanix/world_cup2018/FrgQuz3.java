/*
 * Runs one multiple-choice question screen: it asks the host activity for a question, copies the
 * current cursor row into Qs with the four answers shuffled, shows the question text in a WebView
 * and animates the panels in. A one-second ticking timer shows elapsed seconds, and tapping an
 * answer locks all four buttons, scores the answer against crt_ans_rnk, updates the score slots
 * and the saved balance, then after 2 s hides the panels and starts a 1-second timer whose end
 * calls OnQusEnd on the activity. The delete-two and skip helps confirm through a dialog whose
 * buttons fill in the shared msg1 and post it to mHandler, which charges the balance and marks the
 * help as used. Scores, balances, help flags and the question counter live in static Globalvar and
 * MainActivity fields that other screens share.
 */
package com.evdanix.world_cup2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

public class FrgQuz3 extends Fragment  implements   View.OnClickListener ,Animation.AnimationListener {


    TextView txScore,txTitle2,txTimer;
    AlertDialog.Builder builder;
    RelativeLayout  top_rel;
    Button bSnd,bHelp1,bHelp2;
    /**
     * Sixteen letter tiles, filled in onViewCreated with one character each.
     */
    TextView btn_let[]=new TextView[16];
    /**
     * Maps a 0-based index to the answer button with rank index+1, so ans_ids[2] is the button for
     * rank 3.
     */
    int[] ans_ids={R.id.btn_ans1,R.id.btn_ans2,R.id.btn_ans3,R.id.btn_ans4};
    LinearLayout ll,abyat_liner;
    WebView wb;
    View.OnClickListener click_lstner = this;
    int qs_typ=1, // 1- Maila2, 2- Ahgaa , 3-farida , 4-wardia
            rnd_qs;
    /**
     * Static, so every instance of this fragment shares the last host activity assigned in
     * onCreateView.
     */
    static MainActivity mActivity;
    DialogInterface.OnClickListener dialogYesNoClickListener;
    /**
     * msg1 is obtained by whichever help button was tapped last and is then completed and sent by
     * the dialog listener, so a help button must run before its dialog can answer.
     */
    Message msg1,tmrMsg;

    //Maila
    int []wrd_idx_ar=new int[6];
    /**
     * cnt counts timer ticks and is reset to 0 whenever the timer is cancelled; crt_ans_rnk is the
     * 1-based position of the correct answer after shuffling.
     */
    int cnt=0,crt_ans_rnk=0,
            rep_crt1=0,rep_crt2=0,total_crt=0;
    AnimationDrawable AnimD;
    int crt_ans_snd;
    boolean end_qs6;
    CountDownTimer myCountDownTimer;

    boolean sh_lev_intro=false;
    /**
     * Slot 0 holds the question text and slots 1 to 4 the answers in their displayed order.
     */
    String []Qs=new String[8];

    boolean b_wt_snd=false,
            db_ok=false;
    // 1001=delete 2 answers, 1002=skip, 1003=send message, 1010 not in use ,1020= TO
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each branch acts only when arg2 is 1, which the dialog listener sets for the
            // positive button; a negative answer sets 2 and changes nothing.
            if(msg.what==1001){
                //del 2 ans
                if(msg.arg2==1){
                    Globalvar.del2=true;
                    Globalvar.play_snd(getContext(),R.raw.del_ans);

                    // The total balance always drops by 4; the round balance drops by 4 for type 1
                    // and by 2 for type 2, and qs_typ is set to 1 in onViewCreated.
                    Globalvar.tot_blnc-=4;
                    if(qs_typ==1)Globalvar.round_blnc-=4;
                    if(qs_typ==2)Globalvar.round_blnc-=2;
                    Update_Save_blnc();
                    Del2Ans(null);
                }
            }

            if(msg.what==1002){
                //skip
                if(msg.arg2==1){
                    Globalvar.tot_blnc-=2;
                    Globalvar.round_blnc-=2;
                    Update_Save_blnc();

                    // Undoing the increment from CallShowQs lets the next question take the same
                    // slot, so from 4 the counter goes back to 3 and round_end stays false.
                    Globalvar.cur_scor--;
                    Globalvar.round_end= Globalvar.cur_scor == 6;
                    Globalvar.play_snd(getContext(),R.raw.del2); // play skip sound
                    clear_webview();
                    // Hides the panels and starts the 1-second timer that ends the question
                    // through OnQusEnd.
                    start_anm(2); //anm dn then new qus next
                    Globalvar.help2=true;
                    bHelp2.setBackgroundResource(R.drawable.skip_dis);
                    bHelp2.setEnabled(false);
                }
            }

            if(msg.what==1020){
                // question time is over
                cancel_CountDown_Timer();
                Globalvar.play_snd(getContext(),R.raw.w4);
            }
        }
    };
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // mActivity is read without a null check in onViewCreated, so the fragment depends on
        // being hosted by MainActivity.
        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }
        View v=inflater.inflate(R.layout.activity_quz3, container, false);
        bHelp1=v.findViewById(R.id.help1);
        bHelp2=v.findViewById(R.id.help2);
        return v;
    }
    // This onViewCreated() is called after onCreateView  .
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll=view.findViewById(R.id.mn_ly);
        Globalvar.SetChildrenClickLstner(click_lstner,ll );
        Globalvar.overrideFonts(getContext(), ll,1,mActivity.lng);
        // set sound prefurins button
        bSnd=view.findViewById(R.id.btn_sound);
        btn_let[0]=view.findViewById(R.id.btn_wrd1);
        btn_let[1]=view.findViewById(R.id.btn_wrd2);
        btn_let[2]=view.findViewById(R.id.btn_wrd3);
        btn_let[3]=view.findViewById(R.id.btn_wrd4);
        btn_let[4]=view.findViewById(R.id.btn_wrd5);
        btn_let[5]=view.findViewById(R.id.btn_wrd6);
        btn_let[6]=view.findViewById(R.id.btn_wrd7);
        btn_let[7]=view.findViewById(R.id.btn_wrd8);
        btn_let[8]=view.findViewById(R.id.btn_wrd9);
        btn_let[9]=view.findViewById(R.id.btn_wrd10);
        btn_let[10]=view.findViewById(R.id.btn_wrd11);
        btn_let[11]=view.findViewById(R.id.btn_wrd12);
        btn_let[12]=view.findViewById(R.id.btn_wrd13);
        btn_let[13]=view.findViewById(R.id.btn_wrd14);
        btn_let[14]=view.findViewById(R.id.btn_wrd15);
        btn_let[15]=view.findViewById(R.id.btn_wrd16);
        btn_let[0].setTextAppearance(getContext(), R.style.ButtonMatrixLetter);
        // Prepare FreeBoard
        char[]chars=Globalvar.GetRandomChar("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" , 16);
        for (int i=0;i<16;i++){
            Log.e("StartRound i:"+i, "");
            btn_let[i].setText(""+chars[i]);

        }
        abyat_liner=view.findViewById(R.id.abyat_lin);
        top_rel=view.findViewById(R.id.top_ly);
        txTitle2=view.findViewById(R.id.txtTitle2);
        txTimer=view.findViewById(R.id.txtTimer);
        txScore=view.findViewById(R.id.txtScore);
        wb=view.findViewById(R.id.web_cnt);
        // Stores this layout's six score images in the activity's array; update_score1 then draws
        // the results into them.
        mActivity.img_scr[0]=view.findViewById(R.id.img_score_ch1);
        mActivity.img_scr[1]=view.findViewById(R.id.img_score_ch2);
        mActivity.img_scr[2]=view.findViewById(R.id.img_score_ch3);
        mActivity.img_scr[3]=view.findViewById(R.id.img_score_ch4);
        mActivity.img_scr[4]=view.findViewById(R.id.img_score_ch5);
        mActivity.img_scr[5]=view.findViewById(R.id.img_score_ch6);

        // Converts the dialog's yes and no buttons into arg2 values 1 and 2 on the pending msg1,
        // which mHandler then handles.
        dialogYesNoClickListener=new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        msg1.arg2=1;
                        mHandler.sendMessage(msg1);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        msg1.arg2=2;
                        mHandler.sendMessage(msg1);
                        break;
                }
            }
        };
        // end here dialog click interface**************************************************************************************//
        Log.e("onViewCreated", "");
        builder=new AlertDialog.Builder(getContext());
        qs_typ=1;
        if(SoundManager.snd_){bSnd.setBackgroundResource(R.drawable.spk_on);}
        else bSnd.setBackgroundResource(R.drawable.spk_off);
        //chang help btn image
        Update_help_btn();
        //********** start each dificalty new 6 Qs****************************************//
        if(mActivity.QsRdy){
            CallShowQs();
        }else
        StartRound(Globalvar.cur_scor);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.b_bck:
                // Timer is cancelled before leaving so no tick or finish callback runs against
                // this screen once screen 0 is shown.
                mActivity.cancel_qs=true;
                cancel_CountDown_Timer();
                mActivity.SelectScreen(0);
                break;
            case R.id.btn_sound:
                btnSndClick(null);
                break;
            case R.id.btn_ans1:
            case R.id.btn_ans2:
            case R.id.btn_ans3:
            case R.id.btn_ans4:
                btnClick(v );
                break;
            case R.id.help1:
                btnHelp1(null);
                break;
            case R.id.help2:
                btnHelp2(null);
                break;
            case R.id.help3:
                btnHelp3(null);
                break;

        }
    }
    public void StartRound(int round){
        Log.e("StartRound", "");
        //start each dificalty new 6 Qs
        for (int i=round ;i<6;i++ ){
            mActivity.score_res[i]=0;
        }
        crt_ans_snd= R.raw.c1;
        Globalvar.round_blnc=0;
        StartNewQs();
    }
    public void StartNewQs() {
        mActivity.getDbQs(qs_typ, Globalvar.ilevel);
    }

    public void update_score1(){
        // Visible slots: 6 for game 1, 5 otherwise; with m = 5 the sixth image is GONE.
        int m = 5;
        if (mActivity.gmNo == 1) m=6;
        if (mActivity.gmNo == 2) m=5;

        for (int i=0;i<6;i++ ){
            mActivity.img_scr[i].setImageResource(R.drawable.s_raw);
            //if less scor case
              if(i<m ){
                  mActivity.img_scr[i].setVisibility(View.VISIBLE);
              }else {
                  mActivity.img_scr[i].setVisibility(View.GONE);
              }

        }
        // Result codes per slot: 0 unanswered, 1 correct, 2 wrong.
        for (int i=0;i<m;i++){
            if(mActivity.score_res[i]==0 )mActivity.img_scr[i].setImageResource(R.drawable.s_raw);
            if(mActivity.score_res[i]==1 )mActivity.img_scr[i].setImageResource(R.drawable.s_correct);
            if(mActivity.score_res[i]==2 )mActivity.img_scr[i].setImageResource(R.drawable.s_wrong);
        }
    }
    public void CallShowQs(){
        // ilevel is 1-based, so level 1 uses grpName[0].
        txTitle2.setText(getString(R.string.conti) + ":"+ glb_world_cub.grpName[Globalvar.ilevel-1]);
        clear_webview();
        update_score1();
        Update_Save_blnc();
        // Re-enables the answer buttons that btnClick disabled for the previous question.
        for (int i=0;i<4;i++ ){
            getView().findViewById(ans_ids[i]).setClickable(true);
        }
        //save to arry..
        if(mActivity.tmpCur.getCount()!=0){

            SaveQsToArr();
            //show qus
            Globalvar.cur_scor++;
            show_abyat2Webview(Qs[0]);

            // The show animation and the 60-second timer start 400 ms after the text is loaded.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    start_anm(1);
                }
            }, 400);

        }

    }
    private void SaveQsToArr() {
        //fill qus_ans array
        try {
            int i=0;
            // Clears every slot first so nothing from the previous question survives if reading
            // the cursor fails part-way.
            for (int j=0;j<Qs.length;j++ ){Qs[j]="";}
            String ans[]=new String[4];
            Qs[i++]=mActivity.tmpCur.getString(3);
            // Cursor column 5 holds the correct answer; its text is kept in val before shuffling
            // so its new position can be found.
            ans[0]=mActivity.tmpCur.getString(5);
            ans[1]=mActivity.tmpCur.getString(6);
            ans[2]=mActivity.tmpCur.getString(7);
            ans[3]=mActivity.tmpCur.getString(8);
            Log.e("SetQsAns2Arr ans[j]", "ans[4]= " );
            //get crt ans rank
            String val = ans[0];
            Globalvar.shuffleArray_s(ans);
            Globalvar.shuffleArray_s(ans);
            // If two answers share the same text, the last matching position becomes crt_ans_rnk.
            // Example: after shuffling to [c6, c5, c8, c7], c5 sits at index 1, so crt_ans_rnk is
            // 2 and Qs[2] is c5.
            for ( i=0;i<(ans.length);i++ ){
                if(ans[i].equals(val))crt_ans_rnk=i+1;
                Qs[i+1]=ans[i];
            }

        } catch (Exception e) {
            Log.e("SetQsAns2Arr", "e " + e.toString());

        }
    }


    /**
     * The del2 and help2 flags are global, so a help used on an earlier question stays disabled
     * here.
     */
    private void Update_help_btn(){
        //chang help del 2 btn image
        if (Globalvar.del2){
            bHelp1.setBackgroundResource(R.drawable.del2_dis);
            bHelp1.setClickable(false);
        }else {
            bHelp1.setBackgroundResource(R.drawable.del2);
            bHelp1.setClickable(true);
        }
        if (Globalvar.help2){
            bHelp2.setBackgroundResource(R.drawable.skip_dis); //skip_dis
            bHelp2.setClickable(false);
        }else {
            bHelp2.setBackgroundResource(R.drawable.skip);  //skip
            bHelp2.setClickable(true);
        }

    }
    /**
     * Shows the total balance and saves it together with the current level and question type.
     */
    private void Update_Save_blnc(){
        txScore.setText( Globalvar.tot_blnc+"");
        Globalvar.SaveBlnc_Qs(getContext(), Globalvar.ilevel, mActivity.qusTyp);

    }
    //Clear scor interesting
    public void clear_score(){
        for(int i=0;i<6;i++){
            mActivity.score_res[i]=0;
        }
    }
    //*********************** qussubfunction *************************************************//
    private void Del2Ans(View v){
        // Works only for question type 1. After shuffling the ranks 1 to 4, the correct rank is
        // replaced by 22, then at most two positions other than the correct one are counted.
        if(qs_typ==1){
            int[]order=new int[4];
            for (int i=0;i<4;i++){
                order[i]=i+1;
            }
            Globalvar.shuffleArray(order);
            Globalvar.shuffleArray(order);
            Log.e("Del2Ans", Arrays.toString(order));
            for (int i=0;i<4;i++){
                // mark the correct answer so it is never picked
                if (order[i]==crt_ans_rnk)order[i]=22;
            }
            Log.e("Del2Ans", Arrays.toString(order));
            int dlt_cnt=0;
            for (int i=0;i<4;i++){
                if( ((i+1) != crt_ans_rnk) && ( dlt_cnt<2 )  ) {
                    if (order[i] != 22) {
                        Log.e("Del2Ans", "btn" + (order[i] - 1));
                        dlt_cnt++;
                    }
                }
            }
        }
        // Disabled for every question type, matching the del2 flag set before this call.
        bHelp1.setBackgroundResource(R.drawable.del2_dis);
        bHelp1.setClickable(false); }


    /**
     * Any running timer is cancelled first, so only one timer is active. Mode 1 updates the
     * seconds display on each tick; mode 2 ends the question when it finishes.
     */
    void start_CountDown_Timer(int count,int tick,int timer_function){
        cancel_CountDown_Timer();
        myCountDownTimer = new CountDownTimer(count, tick) {

            public void onTick(long millisUntilFinished) {
                // 1=updateTimerSmile
                if (timer_function == 1) {
                    UpdateTimer_Smile();
                }
            }
            // A mode 1 timer that runs its full length does nothing here; the timeout comes from
            // UpdateTimer_Smile once cnt reaches timer_mx.
            public void onFinish() {
                // 2 usdn on next
                if (timer_function == 2 ){
                    Update_Save_blnc();
                    mActivity.OnQusEnd();
                }
            }

        };
        myCountDownTimer.start();
    }



    public void cancel_CountDown_Timer(){
        cnt=0;
        if (myCountDownTimer!=null)myCountDownTimer.cancel();
    }

    private void start_anm(int val){
        if(val==1) {
            // Ticks once per second for up to 60 s.
            start_CountDown_Timer(60000, 1000,1); // TO timer
            SoundManager.playSound(mActivity.shw_snd, 1);
            for (int i=0;i<4;i++ ){
                // Sets the listener on show animations 3, 5, 7 and 9; the containers below use
                // animations 8 and 4.
                Globalvar.icon_anm_shw[3+(i*2)].setAnimationListener(this); }
            abyat_liner.startAnimation(Globalvar.icon_anm_shw[8]);
            top_rel.startAnimation(Globalvar.icon_anm_shw[4]);

        }
        if(val==2){
            // Finishes after 1000 ms, then saves the balance and calls OnQusEnd; the 500 ms tick
            // does nothing in mode 2.
            start_CountDown_Timer(1000,500,2); // to_timer
            for (int i=0;i<4;i++ ){
                Globalvar.icon_anm_hide[4+i].setAnimationListener(this);
            }
            glb_anim.hide_anm(abyat_liner      , R.anim.pop_exit);
            glb_anim.hide_anm(top_rel, R.anim.slide_out);

        }
    }

    public void show_abyat2Webview(String wrd){
        // split as new lins, alternating right and left alignment
        String[] lines = wrd.split("\\r?\\n");
        Log.e("show_abyat lines:"+lines.length , "lines1 :"+lines[0]);
        String disp_txt="";
        for (int i=0;i<lines.length;i++ ){
            // True when i+1 is even, so for "a\nb\nc", a and c are aligned right and b is aligned
            // left.
            if (((i + 1) & 1) == 0)
            {
                disp_txt+="<div align='left' style='padding-bottom: 5px;text-align: left; ' > <b>"+lines[i]+"</b></div>";
            }
            else{
                disp_txt+="<div align='right' style='padding-bottom: 5px;text-align: right; '><b>"+ lines[i]+"</b></div>";
            }
        }

        wb.getSettings();
        // Colour 0 is fully transparent, so the layout behind the WebView shows through.
        wb.setBackgroundColor(0);
        String langCode = "ae";
        String fontType="AlMateen";
        int fontSize=18;
        String fontColor="#191970";
        // The font path becomes font/ae_AlMateen.ttf; the body uses 18px text in #191970.
        String txtFont = "@font-face {"
                + "font-family: MyFont;"
                + "src: url(\"font/" + langCode + "_" +fontType +".ttf\")"
                + "}"
                + "body {"
                + "font-size: " +fontSize+"px; color: "+fontColor+";"
                + "text-align: justify;"
                + "}";
        disp_txt= "<html><head><style type=\"text/css\">" + txtFont +"</style></head><body>" + disp_txt +"</body></html>";
        wb.loadDataWithBaseURL(null,disp_txt,"text/html","UTF-8",null);
    }

    private void clear_webview() {
        wb.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        // INVISIBLE keeps the space of both containers, so the layout does not shift before they
        // animate back in.
        abyat_liner.setVisibility(View.INVISIBLE);
        top_rel.setVisibility(View.INVISIBLE);
    }
    public void btnClick(View v){
        // Evaluated before scoring, so round_end is true while the sixth question is being
        // answered.
        Globalvar.round_end= Globalvar.cur_scor == 6;
        // one answer per question: a second tap is not scored again
        for (int i=0;i<4;i++ ){
            getView().findViewById(ans_ids[i]).setClickable(false);
        }
        // answer rank is the number after "btn_ans" in the view id name
        int ans_rnk=Integer.parseInt(getResources().getResourceEntryName(v.getId()).substring(7));
        // Passes the tapped view id on so the result can colour that exact button.
        Chk_res(ans_rnk,v.getId());

    }
    //===================================================================================================
    // Result
    private void Chk_res(int ans_rnk,int b){
        try {
            cancel_CountDown_Timer();
        }catch (Exception e) {}
        boolean ok=false;
        if(ans_rnk==crt_ans_rnk){
            ok=true;
        }
        if (ok) {
            Globalvar.crt_score++;
            rep_crt1++;
            Integer.parseInt(mActivity.tmpCur.getString(0));
            // Uses the slot set by CallShowQs, so the first question writes score_res[0].
            mActivity.score_res[Globalvar.cur_scor -1]=1;
            getView().findViewById(b).setBackgroundColor(0xff009100);//Current ticker
            // Consecutive correct answers count up to 3; a fourth resets the count to 1, and a
            // wrong answer resets it to 0.
            if (rep_crt1 == 4) {
                rep_crt1 = 1;
            }


            SoundManager.playSound(mActivity.c_snd, 1);
            //Save correct ans
            Globalvar.tot_right_qs++;

            // Adds the question value to both the total and the round balance.
            Globalvar.tot_blnc+=Globalvar.Qus_value;
            Globalvar.round_blnc+=Globalvar.Qus_value;
            cnt=0;
        } else {
            //play wrong snd and save result
            rep_crt1 = 0;
            Globalvar.tot_wrong_qs++;
            mActivity.score_res[Globalvar.cur_scor -1]=2;
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

            getView().findViewById(b).setBackgroundColor(0xffff0000);//Current ticker
            // Vibrates only while sound is on, then plays the wrong-answer sound.
            if (SoundManager.snd_)v.vibrate(100);
            SoundManager.playSound(mActivity.w_snd, 1);
            prepare_flashing();
            // Replaces the red background with a flashing drawable that alternates green and
            // transparent.
            getView().findViewById(b).setBackgroundDrawable(AnimD);

            AnimD.start();
        }
        Globalvar.tot_qs++;
        update_score1();
        Update_Save_blnc();

        // Leaves the result visible for 2 s before the panels hide and the flashing stops.
        new Handler().postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method

            public void run() {

                // after 2*1000 ms
                start_anm(2);
                clear_flashing1();
            }
        }, 2000);
    }

    private void prepare_flashing() {
        // Each frame lasts 140 ms and the animation loops until clear_flashing1 stops it.
        int frame_ms = 140;
        ColorDrawable d1 = new ColorDrawable(0xff009100);
        ColorDrawable d2 = new ColorDrawable(0x000000ff);
        AnimD = new AnimationDrawable();
        AnimD.addFrame(d1, frame_ms);
        AnimD.addFrame(d2, frame_ms);
        AnimD.setOneShot(false);
    }

    private void clear_flashing1() {
        // Also runs after correct answers; the catch covers the case where no wrong answer has
        // created AnimD yet.
        try {
            AnimD.stop();
        } catch (Exception e) {}
    }

    private void UpdateTimer_Smile() {
        try {
            // Pads the count to two digits, so 7 shows as 07 and 12 shows as 12.
            if (cnt<=9){txTimer.setText("0"+cnt);}else  {txTimer.setText(cnt+"");}
            // The 1020 message is only queued, so cnt++ below runs first and the handler's cancel
            // then resets cnt to 0.
            if(cnt  >= Globalvar.timer_mx) {
                tmrMsg = mHandler.obtainMessage();
                tmrMsg.what = 1020;
                mHandler.sendMessage(tmrMsg);
            }

            cnt++;
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    //sound
    public void btnSndClick(View v){

        mActivity.btnSndClick(v,bSnd);
    }
    public void btnHelp1(View v){
        // msg1 is replaced even when delete-two was already used and no dialog appears.
        msg1= mHandler.obtainMessage();
        msg1.what=1001; //delete 2 qus
        if(!Globalvar.del2){
            builder.setMessage(getString(R.string.del2_q_msg))
                    .setPositiveButton("Yes", dialogYesNoClickListener)
                    .setNegativeButton("No", dialogYesNoClickListener)
                    .show();
        }
    }
    public void btnHelp2(View v){
        msg1= mHandler.obtainMessage();
        msg1.what=1002; //help skip
        if(!Globalvar.help2){
            builder.setMessage(getString(R.string.skip_q_msg))
                    .setPositiveButton("Yes", dialogYesNoClickListener)
                    .setNegativeButton("No", dialogYesNoClickListener)
                    .show();
        }
    }
    public void btnHelp3(View v){
        //send qustions
        msg1= mHandler.obtainMessage();
        msg1.what=1003;
        // Unlike the other two helps, this dialog always appears, with no used-once flag.
        builder.setMessage(getString(R.string.send_q_msg))
                .setPositiveButton("Yes", dialogYesNoClickListener)
                .setNegativeButton("No", dialogYesNoClickListener)
                .show();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
}
