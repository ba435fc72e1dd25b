/*
 * Main screen of a quiz app. It shows one fragment at a time in frgm_container: SelectScreen picks
 * it by index and keeps the static fragment reference and Globalvar.screen_no in step, and back
 * navigation relies on both. Startup picks a language from a saved preference or the device,
 * applies it to resources, opens the question database and loads team names in that language. A
 * question round works as a loop: getDbQs runs LoadDbQs in the background, its result is posted to
 * mHandler, which opens a quiz screen or ends the level, and OnQusEnd either asks for the next
 * question type or closes the round. Totals live in Globalvar and are saved as string preferences,
 * kept separately for game 1 and game 2 according to gmNo.
 */
package com.evdanix.world_cup2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    final Context cx = this;
    /**
     * Screen now in the container. btnExitClick, rewrdAdVwOk and the startup runnable cast it to a
     * concrete screen class, so it has to match Globalvar.screen_no.
     */
    public static Fragment fragment;
    /**
     * Reset to 0 by cancel_CountTimer_Timer together with cancelling myCountDownTimer.
     */
    public static int cnt;
    public static CountDownTimer myCountDownTimer;
    ImageView[] img_scr = new ImageView[6];
    /**
     * One entry per question of a round; new_round zeroes all six.
     */
    int[] score_res = new int[6];
    int p_btn = 0;
    ConstraintLayout cs1;
    /**
     * Game selector, 1 or 2. It decides the handler message (4000 or 4200), the preference keys
     * for totals and the round length (6 or 5).
     */
    int gmNo = 1;
    /**
     * Cleared before each question load and by new_round; LoadDbQs sets it true only when arg2
     * ends at exactly 1.
     */
    Boolean QsRdy = false;
    public static String myDbFileFullName;
    /**
     * Cursor from the latest LoadDbQs query. It is assigned on the background thread.
     */
    Cursor tmpCur;
    TextView txTimer, txScore, txTitle2;
    String[] s_grade = new String[2];
    /**
     * Language code. onCreate replaces the "en" default with the saved preference or a matched
     * device language.
     */
    String lng = "en";
    String Cntry = "";
    /**
     * Used as msg.what for messages sent by the yes/no dialog listener.
     */
    int hlpDlg = 1;
    Boolean dbg = false;
    /**
     * Set by btnExitClick and cleared by new_round. While it is true, mHandler ignores 4000 and
     * 4200, so a question load that finishes after the user has left does not switch screens.
     */
    Boolean cancel_qs = false;
    /**
     * Current question type in the range 1 to 6. It is taken from the LoadDbQs result and advanced
     * by IncQsTyp.
     */
    int qusTyp;
    AlertDialog.Builder builder;
    DialogInterface.OnClickListener dialogYesNoClickListener;
    public static int max_ball_pic = 100;
    /**
     * Static handle to the running activity, set at the start of onCreate.
     */
    static MainActivity mAct;
    int sel_team = -1;
    /**
     * True between onResume and onPause.
     */
    static boolean active = true;
    /**
     * Shared player for play_snd. It is replaced only while holding the MainActivity.class lock.
     */
    static MediaPlayer mMediaPlayer;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    static final int STORAGE_PERMISSIONS = 1234;
    /**
     * Background drawables, shuffled in place; only element 0 is applied to the drawer.
     */
    int[] ImgBck;
    public static String dwn_folder = "";
    public static String DB_NAME = "ydev_app.db";
    static String TAG = "mn_actvy";
    private FragmentManager fragmentManager;
    int c_snd;
    /**
     * Parallel arrays: lng_cd[i] is the language whose button id is lng_cd_btn[i]; for example
     * "de" pairs with R.id.btn_de.
     */
    String[] lng_cd;
    int[] lng_cd_btn;


    static ImageView fab1;
    static ImageView fab_mnu;
    Animation rotation, rotation2;

    /**
     * Sound indexes drawn by gen_new_sound with bounds 1–12, 13–18 and 19–22.
     */
    int shw_snd, w_snd;
    int ad_ser = 0;
    int lst_pos = 0;
    static List<String> gmWebBlogData_list = new ArrayList<String>();
    static String[] gmWebBlogData;
    Message tmrMsg;

    static Boolean keep_dwn_loop = true;
    static boolean download_running = false;
    static boolean break_download = false;
    static boolean unzip_running = false;
    static boolean break_unzip = false;
    public int btnclk_snd = R.raw.b6;


    static Menu menu1;
    Boolean bOnline = false;
    public String pckg_nm = "pckg";
    public String sHtml = "";
    ImageView locButton;
    ImageView img_vw;
    static CountDownTimer ad_Timer;
    static CountDownTimer anm_Timer;
    Button bb;
    static boolean fst_start = true;
    static int get_img_loop_timer = 0;
    SettingsFragment sfrag;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both arrays must keep the same length and order, because the language match below reads
        // them by the same index.
        lng_cd = new String[]{"en", "ar", "fr", "hi", "de", "zh"};
        lng_cd_btn = new int[]{R.id.btn_en, R.id.btn_ar, R.id.btn_fr, R.id.btn_in, R.id.btn_de, R.id.btn_zh};

        mAct = this;
        rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation2 = AnimationUtils.loadAnimation(this, R.anim.rotate_rev2);
        rotation2.setRepeatCount(Animation.INFINITE);
        // Global helpers get this activity before any screen is created, and the sound pool is set
        // up before the first play.
        Globalvar.loadAnm(this);
        glb_world_cub.Int(this);
        glb_anim.IntAnim(this);
        SoundManager.getInstance(this);
        SoundManager.initSounds();
        gen_new_sound();
        Globalvar.wrd_tb_no = 1;
        String[] arr = null;
        try {
            // The dot is escaped because split takes a regex, where a bare "." would match every
            // character.
            arr = getPackageName().split("\\.");
        } catch (Exception ex) {

        }
        // Keeps the third package segment: "com.evdanix.world_cup2018" gives "ydev/world_cup2018".
        dwn_folder = "ydev/" + arr[2];
        // Database file inside the app's private files directory.
        myDbFileFullName = this.getFilesDir() + "/" + DB_NAME;

        // Turns dialog clicks into handler messages with what hlpDlg: arg2 is 1 for the positive
        // button and 2 for the negative one. Any other button sends nothing.
        dialogYesNoClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message tmp_msg = mHandler.obtainMessage();
                tmp_msg.what = hlpDlg;
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        tmp_msg.arg2 = 1;
                        mHandler.sendMessage(tmp_msg);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        tmp_msg.arg2 = 2;
                        mHandler.sendMessage(tmp_msg);
                        break;
                }
            }
        };
        builder = new AlertDialog.Builder(this);
        ImgBck = new int[]{R.drawable.bck012, R.drawable.bck017, R.drawable.bck069, R.drawable.bck070, R.drawable.bck076, R.drawable.bck072};
        // Shuffling gives the drawer a different background from ImgBck[0] on each launch.
        Globalvar.shuffleArray(ImgBck);
        // Default button for the first-run case when the device language matches none of lng_cd.
        int btnId = R.id.btn_en;

        Log.d(TAG, "onCreate getDefault loc: " + Locale.getDefault().getLanguage());
        lng = Globalvar.GetPref(this, "lng");
        Log.d(TAG, "onCreate: lng " + lng);
        Configuration conf = new Configuration();
        // An empty saved language means first run. A device language of "de" yields lng "de" and
        // btn_de, while "es" falls back to "en" and btn_en. Only btn_lng_id is written here; the
        // lng preference itself is first stored by setLng.
        if (lng.equalsIgnoreCase("")) {
            Log.d(TAG, "onCreate: if loop ");
            String loc = Locale.getDefault().getLanguage();
            lng = "en";
            for (int i = 0; i < lng_cd.length; i++) {
                if (loc.trim().equalsIgnoreCase(lng_cd[i].trim())) {
                    Log.d(TAG, "onCreate: equ " + loc);
                    lng = loc;
                    btnId = lng_cd_btn[i];
                    break;
                }
            }
            Log.d(TAG, "onCreate:lng 2 " + lng + ",loc1:" + loc);
            Globalvar.PutPref(this, "btn_lng_id", "" + btnId);
            // Ball texts are read one per line from ball_data.txt and saved only while the
            // b_txt_sz preference is still empty.
            String dt = glb_getWdata.ReadFromfile("ball_data.txt", this);
            String b_txt_sz = Globalvar.GetPref(this, "b_txt_sz");
            if (b_txt_sz.equalsIgnoreCase("")) {
                FrgQuz2.all_ball_arr_txt = new ArrayList<String>(Arrays.asList(dt.split("\n")));
                glb_world_cub.save_pref_ball_txt(MainActivity.this, FrgQuz2.all_ball_arr_txt);
            }
        }

        // The default locale and base resources are updated so later getString calls and string
        // arrays return text in the chosen language.
        Locale locale = new Locale(lng);
        Locale.setDefault(locale);
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        // The helper is created and checked before GetTeamNm, which needs lng to be settled
        // already.
        Globalvar.dbhelper = new DBHelper(this);
        Globalvar.dbhelper.checkDataBase(this, false);
        glb_world_cub.TeamName = Globalvar.dbhelper.GetTeamNm(lng);
        cs1 = findViewById(R.id.cnst1);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar stays hidden, but the toolbar is still handed to the drawer toggle below.
        getSupportActionBar().hide();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setBackgroundResource(ImgBck[0]);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The app always starts on the menu screen, index 0.
        SelectScreen(0);

        Log.d("onCreate MainActivity", myDbFileFullName);
        setNav_txt1("");
        AdUtil.Initi(this);
        glb_getWdata.call_getWeb(mAct, 1, "", "");

        // One second after startup this replays the saved language button, or 0 if none is saved,
        // while the menu fragment from SelectScreen(0) is still current.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "handler run: ");
                String k =Globalvar.GetPref(mAct,"btn_lng_id");
                // An empty preference becomes 0 rather than making parseInt throw.
                int i = Integer.parseInt((k.equalsIgnoreCase("")?"0":k));
                // The click is replayed only if the menu is still the current screen after the
                // delay.
                if (fragment instanceof FrgMenu) ((FrgMenu) fragment).do_clik_id(i);
            }
        }, 1000);

    }


    /**
     * Sets the drawer header to the app name plus the installed versionName, for example "name -
     * 1.2". Errors such as a failed package lookup are logged and the header keeps its old text.
     */
    public void setNav_txt1(String pic_id) {
        try {
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            View navHeader = navigationView.getHeaderView(0);
            TextView txt1 = (TextView) navHeader.findViewById(R.id.nav_txt1);
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.d(TAG, "setNav_txt1 version: " + versionName);
            String s = getString(R.string.app_name) + " - " + versionName;
            Log.d(TAG, "setNav_txt1 ss: " + s);
            txt1.setText(s);


        } catch (Exception ex) {
            Log.e("setNav_txt1", ex.toString());
        }
    }


    /**
     * Called statically when a rewarded ad finishes. If the current screen is not FrgQuz2, or
     * there is none, the cast or call throws and the exception is only logged.
     */
    public static void rewrdAdVwOk() {
        try {
            FrgQuz2 fragname = (FrgQuz2) fragment;
            fragname.RewAdEndOk();
        } catch (Exception ex) {
            Log.d(TAG, "rewrdAdVwOk: " + ex.toString());
        }
    }


    /**
     * If storage write permission is missing, the system prompt is requested. Otherwise handler
     * message 58800 is posted straight away, the same message sent after a grant.
     */
    private void show_prm() {
        Log.d("show_prm", "show_prm1");
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("show_prm", "show_prm3");
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS
            );
        } else {
            Snd_mHandlerMsg(58800, 0, 0);

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because a single permission is requested. A denial or
        // an empty result (cancelled prompt) sends nothing.
        switch (requestCode) {
            case STORAGE_PERMISSIONS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snd_mHandlerMsg(58800, 0, 0);
                }
            }
        }
    }


    public void unzip_ended() {
        show_snakText("unzip end.");
    }

    public void unzip_update(String msg) {
        show_snakText("unzip : " + msg);
    }

    /**
     * Static, and it works when no timer was ever created; cnt is reset in both cases.
     */
    public static void cancel_CountTimer_Timer() {
        Log.d(TAG, "cancel_ad_Timer: ");

        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        cnt = 0;
    }

    public void change_images() {

    }


    /**
     * Does nothing while SoundManager.snd_ is off. The old player is stopped and released first,
     * one thread at a time, so the static mMediaPlayer holds at most one player.
     * MediaPlayer.create returns null when the resource cannot be prepared; the resulting
     * exception is logged.
     */
    public void play_snd(int wrk_id) {
        if (SoundManager.snd_) {
            Thread svThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MainActivity.class) {
                    try {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }

                        mMediaPlayer = MediaPlayer.create(getApplicationContext(), wrk_id);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.start();
                    } catch (Exception ex) {
                        Log.e("play_snd  Error", "" + ex.toString());
                    }
                    }
                }
            });
            svThread.start();
        }
    }

    /**
     * Long snackbar anchored to the cnst_top coordinator. Its "Action" label has a null listener,
     * so tapping it only dismisses the bar.
     */
    public void show_snakText(String msg) {
        CoordinatorLayout cn = (CoordinatorLayout) findViewById(R.id.cnst_top);
        Snackbar.make(cn, msg, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }


    public void Start_Download(String url_) {

    }

    /**
     * Starts the background image task only while its static get_file_task_bck flag is false, and
     * resets its counters first. The thread-pool executor lets it run alongside LoadDbQs, which
     * uses the default serial executor.
     */
    public void Start_Get_Images() {
        Log.d("Start_Get_Images", "");
        if (!DownloadFileAsync_bck.get_file_task_bck) {
            try {
                DownloadFileAsync_bck.tot_dwn_file = 0;
                DownloadFileAsync_bck.get_img_loop_timer = 0;
                new DownloadFileAsync_bck(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
                Log.e("Start_Laod_Images", "e: " + ex.toString());
            }
        }

    }

    public void download_update(int pr, Boolean finished) {
    }


    /**
     * Runs on the main thread when mHandler gets 72000. It counts one more finished file and logs
     * progress against ten files, so three files log "30.00".
     */
    public void DownloadFile_update() {
        try {
            double pr = 0;
            DownloadFileAsync_bck.tot_dwn_file = DownloadFileAsync_bck.tot_dwn_file + 1;
            pr = (DownloadFileAsync_bck.tot_dwn_file * 100.0) / 10.0;
            Log.d("DownloadFile_update", String.format("%.2f", pr) + ", 30");

        } catch (Exception e) {
            Log.e("DownloadFile_update", "e: " + e.getMessage());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_back) {
            SelectScreen(0);
        } else if (id == R.id.nav_prv) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://appmaker.example/and_privacy/privacy.html"));
            startActivity(intent);
        } else if (id == R.id.nav_face) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.fc_page)));
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            Globalvar.share_ap(this);
        } else if (id == R.id.nav_end) {
            btnExitClick(null);
        } else if (id == R.id.nav_more_app) {
            glb_getWdata2.call_getWeb(this, 2, "", "");
        } else if (id == R.id.nav_rate) {
            Globalvar.rate_app(this);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onBackPressed() {

        btnExitClick(null);
    }

    /**
     * Sets cancel_qs first so a pending question load cannot switch screens. On the menu (0) it
     * asks before finishing and exiting the process. On the web screen (4) it returns to the menu
     * only when FrgWeb.bck_pressed returns true. Every other screen goes to the menu, and a failed
     * cast also falls back to the menu.
     */
    public void btnExitClick(View v) {
        Log.d("webView btnExitClick", "screen_no: " + Globalvar.screen_no);
        cancel_qs = true;
        if (Globalvar.screen_no == 0) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string._exit)).setMessage(getString(R.string.close_msg))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }

                    })
                    .setNegativeButton("No", null).show();
        } else {
            try {
                if (Globalvar.screen_no == 4) {
                    FrgWeb fagname = (FrgWeb) fragment;
                    if (fagname.bck_pressed()) {
                        SelectScreen(0);
                    }

                } else if (Globalvar.screen_no == 1) {
                    SelectScreen(0);
                } else if (Globalvar.screen_no == 6) {
                    SelectScreen(0);
                } else {
                    SelectScreen(0);
                }

            } catch (Exception ex) {
                SelectScreen(0);
            }
        }
    }

    /**
     * Saves the button id and language, applies the locale, reloads team names, then inflates
     * activity_main again so the new layout takes the new strings. The toolbar, drawer, navigation
     * listener, title views and banner are bound again because setContentView replaced every view.
     */
    public void setLng(String sLng, int id_) {
        Log.d(TAG, "setLng: " + sLng);
        Globalvar.PutPref(this, "btn_lng_id", "" + id_);
        Globalvar.PutPref(this, "lng", sLng);
        lng = Globalvar.GetPref(this, "lng");
        Configuration conf = new Configuration();
        // The empty case falls back to the device language, but the Locale below is always built
        // from sLng.
        if (lng.equalsIgnoreCase("")) {
            lng = Locale.getDefault().getLanguage().toLowerCase();
        }
        Locale locale = new Locale(sLng);
        Locale.setDefault(locale);
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        glb_world_cub.TeamName = Globalvar.dbhelper.GetTeamNm(sLng);
        setContentView(R.layout.activity_main);
        cs1 = findViewById(R.id.cnst1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        Globalvar.shuffleArray(ImgBck);
        drawer.setBackgroundResource(ImgBck[0]);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        SelectScreen(0);
        txTitle2 = (TextView) findViewById(R.id.txtTitle2);
        txTimer = (TextView) findViewById(R.id.txtTimer);
        AdUtil.start_bnr((LinearLayout) findViewById(R.id.banner_container));
        setNav_txt1("");
    }


    /**
     * Fixes the level at 3 and opens screen 8.
     */
    public void shw_debug(View v) {
        try {
            Globalvar.ilevel = 3;
            SelectScreen(8);
        } catch (Exception ex) {
        }
    }


    /**
     * Background question query. arg2 ends up as the result code: 0 when no question was found,
     * otherwise 1 or a row count. step records how far the work got, for the error log.
     */
    private class LoadDbQs extends AsyncTask<String, Void, String> {
        int qsTyp = 0;
        int level = 0;
        int step = 0;
        int arg1 = 0;
        int arg2 = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // arg2 starts at 1. Level 1 keeps this value when the requested type has rows, and
            // level 2 keeps it when its query has rows.
            arg2 = 1;
            QsRdy = false;
            Log.e(" ManiActv LoadDbQs : ", "onPreExecute");
        }


        @Override
        protected String doInBackground(String... params) {

            try {
                level = Integer.parseInt(params[0]);
                qsTyp = Integer.parseInt(params[1]);
                Log.e("doInBackground1 :", "" + qsTyp);
                step = 2;


                // Example: if type 3 is empty, types 1 and 2 are tried in turn. If type 2 has 4
                // rows, the loop leaves qsTyp 2, arg2 4 and step 6. If all six types are empty,
                // arg2 stays 0.
                if (level == 1) {
                    tmpCur = Globalvar.dbhelper.GetRndQusTyp(qsTyp);
                    if (tmpCur.getCount() == 0) {
                        arg2 = 0;
                        // no questions of this type: try the other types in order
                        for (int i = 0; i < 6; i++) {
                            qsTyp = i + 1;
                            tmpCur = Globalvar.dbhelper.GetRndQusTyp(qsTyp);
                            step = i + 5;
                            if (tmpCur.getCount() != 0) {
                                arg2 = tmpCur.getCount();
                                break;
                            }
                        }
                    }
                }

                if (level == 2) {
                    String w_cat = "";
                    // Game 2 queries with an empty category and only checks for an empty result.
                    tmpCur = Globalvar.dbhelper.GetRndQusTyp2(w_cat);
                    if (tmpCur.getCount() == 0) {
                        arg2 = 0;
                    }
                }
                step = 4;
                Log.e("doInBackground4 :" + qsTyp + ",rec:" + arg2, tmpCur.getCount() + ",dd=" + step);
            } catch (Exception ex) {
                Log.e("LoadDbQs task Error dd:" + step, ", " + ex.toString());
            }

            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                Message tmp_msg = mHandler.obtainMessage();
                QsRdy = (arg2 == 1);
                tmp_msg.arg2 = arg2;
                if (gmNo == 1) {
                    tmp_msg.what = 4000;
                }

                if (gmNo == 2) {
                    tmp_msg.what = 4200;
                }
                tmp_msg.arg1 = qsTyp;
                qusTyp = qsTyp;
                Snd_mHandlerMsg(tmp_msg.what, tmp_msg.arg1, tmp_msg.arg2);
            } catch (Exception ex) {
                Log.e("onPostExecute Error", "" + ex.toString());

            }
        }
    }

    /**
     * Shows the current game's balance and saves it with the question totals as strings. Game 2
     * uses the same keys with a "2" suffix, and new_round reads them back.
     */
    public void Update_Save_blnc() {
        if (gmNo == 1) {
            txScore.setText("" + Globalvar.tot_blnc);
            Globalvar.PutPref(this, "tot_b", "" + Globalvar.tot_blnc);
            Globalvar.PutPref(this, "tot_qs", "" + Globalvar.tot_qs);
            Globalvar.PutPref(this, "tot_r_qs", "" + Globalvar.tot_right_qs);
        } else {
            txScore.setText("" + Globalvar.tot_blnc2);
            Globalvar.PutPref(this, "tot_b2", "" + Globalvar.tot_blnc2);
            Globalvar.PutPref(this, "tot_qs2", "" + Globalvar.tot_qs2);
            Globalvar.PutPref(this, "tot_r_qs2", "" + Globalvar.tot_right_qs2);
        }

    }

    /**
     * Flips the global sound flag, swaps the button icon and commits the new value to default
     * preferences under the bool_snd key before the click sound.
     */
    public void btnSndClick(View v, Button bb) {

        SoundManager.snd_ = !SoundManager.snd_;
        if (SoundManager.snd_) {
            bb.setBackgroundResource(R.drawable.spk_on);
        } else {
            bb.setBackgroundResource(R.drawable.spk_off);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getString(R.string.bool_snd), SoundManager.snd_);
        editor.commit();
        Globalvar.play_snd(MainActivity.this, R.raw.b7);

    }

    /**
     * Indexes 0 to 12 map to screens in order: 0 menu, 1 and 6 quiz screens, 5 results, 4 web and
     * so on. Any other index leaves fragment null. If the transaction throws, the error is logged
     * and screen_no keeps its old value.
     */
    public void SelectScreen(int si) {
        Log.d(TAG, "SelectScreen: " + si);
        bb = (Button) findViewById(R.id.b_bck);
        fragment = null;
        if (si == 0)
            fragment = new FrgMenu();
        if (si == 1)
            fragment = new FrgQuz1();
        if (si == 2)
            fragment = new FrgLevels();
        if (si == 3)
            fragment = new FrgBonus();
        if (si == 4)
            fragment = new FrgWeb();
        if (si == 5)
            fragment = new FrgRes();
        if (si == 6)
            fragment = new FrgQuz2();
        if (si == 7)
            fragment = new FrgSetting();
        if (si == 8)
            fragment = new FrgSendGrd();
        if (si == 9)
            fragment = new FrgBrsTeamGrp();
        if (si == 10)
            fragment = new FrgBrsMatch();
        if (si == 11)
            fragment = new FrgBrsWrh_Ball();
        if (si == 12)
            fragment = new FrgQztest();
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frgm_container, fragment);
            transaction.commit();
            // screen_no changes only after commit returns, so the cast in btnExitClick matches the
            // static fragment. The transaction itself runs later on the main thread.
            Globalvar.screen_no = si;
            bind_Btns();
        } catch (Exception ex) {
            Log.e("SelectScreen err ", "" + ex.toString());

        }
    }

    public void gen_new_sound() {
        shw_snd = Globalvar
                .randomWithRange(1, 12);
        w_snd = Globalvar
                .randomWithRange(13, 18);
        c_snd = Globalvar
                .randomWithRange(19, 22);
    }

    /**
     * Clears per-round state and then reloads saved totals for the current game. Each game's three
     * values share one try block, so a missing or non-numeric "tot_b" on first run leaves tot_qs
     * and tot_right_qs unread and tot_blnc at 0.
     */
    public void new_round(int lev) {
        gen_new_sound();
        Globalvar.wrd_tb_no = 1;
        cancel_qs = false;
        Globalvar.web_page = Globalvar.ilevel;
        Globalvar.round_blnc = 0;
        Globalvar.cur_scor = 0;
        Globalvar.tot_blnc = 0;
        Globalvar.crt_score = 0;
        Globalvar.shwAd = true;

        Globalvar.help2 = false;
        Globalvar.del2 = false;

        Globalvar.round_end = false;
        QsRdy = false;
        for (int i = 0; i < 6; i++) {
            score_res[i] = 0;
        }

        if (gmNo == 1) {
            try {
                Globalvar.tot_blnc = Integer.parseInt(Globalvar.GetPref(this, "tot_b"));
                Globalvar.tot_qs = Integer.parseInt(Globalvar.GetPref(this, "tot_qs"));
                Globalvar.tot_right_qs = Integer.parseInt(Globalvar.GetPref(this, "tot_r_qs"));
            } catch (Exception ex) {
            }
        }


        if (gmNo == 2) {
            try {
                Globalvar.tot_blnc2 = Integer.parseInt(Globalvar.GetPref(this, "tot_b2"));
                Globalvar.tot_qs2 = Integer.parseInt(Globalvar.GetPref(this, "tot_qs2"));
                Globalvar.tot_right_qs2 = Integer.parseInt(Globalvar.GetPref(this, "tot_r_qs2"));
            } catch (Exception ex) {
            }
        }

    }

    /**
     * The message is queued on the main-thread handler and is handled after the current call
     * returns.
     */
    public void Snd_mHandlerMsg(int msg_id, int arg1, int arg2) {
        Message tmp_msg = mHandler.obtainMessage();
        tmp_msg.what = msg_id;
        tmp_msg.arg1 = arg1;
        tmp_msg.arg2 = arg2;
        mHandler.sendMessage(tmp_msg);
    }

    /**
     * Performance is tot_blnc * 100 / (tot_qs * Qus_value); for example 120 / (20 * 10) gives 60.0
     * and the text "60.00". getRatingDx turns the percentage into an index into R.array.rating.
     * The dialog uses the current fragment's context, and the results screen follows unless the
     * levels screen (2) is showing.
     */
    private void shw_end_lev_msg() {

        double msr_perf = 0;
        String perf = "";
        msr_perf = ((Globalvar.tot_blnc * 100.0) / (Globalvar.tot_qs * Globalvar.Qus_value));
        int dx = Globalvar.getRatingDx(msr_perf);
        String[] grade_arr = this.getResources().getStringArray(R.array.rating);
        String grade = grade_arr[dx];

        try {
            // rebuild the percentage from its integer and fraction parts
            String ss = String.format(Locale.US, "%.2f", msr_perf);
            // The percentage text, in US digits, is split on its decimal point. For example
            // "60.05" splits into "60" and "05" and stays "60.05". Zero questions give NaN or
            // Infinity, which have no point, so the catch below shows "0.00".
            String[] dsg = ss.split(Pattern.quote("."));
            perf = Integer.toString(Integer.parseInt(dsg[0])) + "." + dsg[1];
        } catch (Exception ex) {
            Log.e("shw_end_lev_msg err", ex.toString());
            perf = "0.00";
        }

        String msg = this.getString(R.string.yr_blnc_msg) + Globalvar.tot_blnc + "\n" + this.getString(R.string.perfm_grd) + perf + "% " + grade;
        Globalvar.showMessage(fragment.getContext(), this.getString(R.string.qs_end_msg), msg + "\n\r" + this.getString(R.string.msg1));
        if (Globalvar.screen_no != 2) {
            SelectScreen(5);
        }
    }

    /**
     * Cycles types 1 to 6: 3 gives 4, 6 wraps to 1, and 0 gives 1.
     */
    public int IncQsTyp(int qt) {
        int t = qt + 1;
        return (t < 7) ? t : 1;
    }

    /**
     * Created on the main thread, so it is tied to the main looper. Handled codes: 4000 and 4200
     * for a loaded question, 1003 with arg2 1 to share the mn_ly layout, 71000 to record
     * "dt_ins_b" when the image task is idle, and 72000 for download progress. Other codes are
     * only logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                Log.d(TAG, "handleMessage msg.what:" + msg.what);

                if (msg.what == 4000 && cancel_qs == false) {
                    Log.e("mHandler 400:", msg.arg1 + ", arg2:" + msg.arg2 + "," + qusTyp);
                    // A non-zero arg2 means LoadDbQs found questions, so the quiz screen opens.
                    // Zero ends the level with the grade message.
                    if (msg.arg2 != 0) {
                        Log.e("mHandler arg1:" + msg.arg1, " arg2:" + msg.arg2);
                        SelectScreen(1);
                    } else {
                        shw_end_lev_msg();
                    }
                    Log.e("MainActivity mHandler ", "tmpCur.getCount():");
                }

                if (msg.what == 4200 && cancel_qs == false) {
                    Log.e("mHandler 4200:", msg.arg1 + ", arg2:" + msg.arg2 + "," + qusTyp);
                    if (msg.arg2 != 0) {
                        Log.e("mHandler arg1:" + msg.arg1, " arg2:" + msg.arg2);
                        SelectScreen(6);
                    } else {
                        shw_end_lev_msg();
                    }
                    Log.e("MainActivity mHandler ", "tmpCur.getCount():");
                }

                if (msg.what == 1003 && msg.arg2 == 1) {
                    glb_anim.share_scrn((LinearLayout) findViewById(R.id.mn_ly));
                }

                if (msg.what == 71000) {
                    Log.d("DownloadFileAsync_", "" + DownloadFileAsync_bck.get_file_task_bck);
                    if (!DownloadFileAsync_bck.get_file_task_bck) {
                        Globalvar.PutPref(getApplicationContext(), "dt_ins_b", "1");
                    }
                }


                if (msg.what == 72000) {
                    DownloadFile_update();
                }


            } catch (Exception ex) {
                Log.e("mHandler  Error", "what" + msg.what + "," + ex.toString());

            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        active = false;
        Log.d(TAG, "onPause active: " + active);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        Log.d(TAG, "onResume frgmnt_id: , active:" + true);
    }


    /**
     * Loads a random question of type tp for level (1: game 1's rows, 2: game 2's) in LoadDbQs,
     * which then posts 4000 for game 1 or 4200 for game 2.
     */
    public void getDbQs(int tp, int level) {
        // Parameters go as level then type, matching params[0] and params[1] in doInBackground.
        new LoadDbQs().execute("" + level, "" + tp);
    }

    /**
     * A round ends when cur_scor reaches 6 in game 1 or 5 in game 2; any other gmNo keeps the
     * previous round_end. Otherwise the next type is loaded, so type 6 with cur_scor 3 asks for
     * type 1.
     */
    public void OnQusEnd() {
        Log.e("MainActivity OnQusEnd", "");
        if (gmNo == 1) {
            Globalvar.round_end = (Globalvar.cur_scor == 6);
        }
        if (gmNo == 2) {
            Globalvar.round_end = (Globalvar.cur_scor == 5);
        }
        Log.e("MainActivity OnQusEnd", "round_end:" + Globalvar.round_end);
        if (!Globalvar.round_end) {
            qusTyp = IncQsTyp(qusTyp);
            getDbQs(qusTyp, Globalvar.ilevel);
        } else {
            if (Globalvar.test_mode == false) {
                // The results screen opens after 400 ms instead of at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SelectScreen(5);
                    }
                }, 400);
            } else {
                Log.e("MainActivity OnQusEnd", "round_end_msg");
                SelectScreen(0);
                // Test mode grades crt_score out of six, so 3 correct gives 50.00% before the
                // rating lookup.
                double perf = (Globalvar.crt_score * 100.0) / 6;
                int dx = Globalvar.getRatingDx(perf);
                String[] grade_arr = this.getResources().getStringArray(R.array.rating);
                String perf_txt = grade_arr[dx];
                // Unlike shw_end_lev_msg, this format uses the default locale, so the decimal
                // separator follows the chosen language.
                String msg = this.getString(R.string.yr_blnc_msg) + Globalvar.tot_blnc + "\n" + this.getString(R.string.perfm_grd) + String.format("%.2f", perf) + "% " + perf_txt;
                Globalvar.play_snd(this, R.raw.start);
                Globalvar.showMessage(this, this.getString(R.string.round_end_msg), msg);
            }
        }
    }


    private void bind_Btns() {

    }

    /**
     * Returns the absolute paths of the subdirectories of dir, sorted by case-sensitive name, and
     * leaves out plain files. A missing or unreadable dir makes listFiles return null, giving an
     * empty list.
     */
    public List<String> ListDirs(String dir) {
        List<String> dirs = new ArrayList<String>();
        File dirFile = new File(dir);
        File[] files = dirFile.listFiles();
        if (files == null) {
            return dirs;
        }
        if (files.length > 1)
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareTo(f2.getName());
                }
            });

        for (File file : files) {
            if (file.isDirectory()) {
                dirs.add(file.getAbsolutePath());
                Log.d("GetDirs", "dir: " + file.getAbsolutePath());
            }
        }
        return dirs;
    }

}
