package com.evdanix.world_cup2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * App-wide state and static helpers. Preferences live in the default shared preferences (strings
 * through GetPref/PutPref, booleans through GetPref_b/PutPref_b), the file that
 * MainActivity.btnSndClick and the settings screen write.
 */
public class Globalvar {
    static String TAG = "Globalvar";

    // database and folders (the same values that MainActivity holds under these names)
    public static String DB_NAME = MainActivity.DB_NAME;
    public static String myDbFileFullName = "";
    public static String dwn_folder = "";
    public static String wb_floder = "wb_data";
    public static int db_ver = 1;
    public static boolean dbCrt = false;
    public static DBHelper dbhelper;

    // game state; levels count from 1, and level n plays game n (LoadDbQs)
    public static final int tot_lev = 2;
    public static final int Qus_value = 5;
    public static final int timer_mx = 30;
    public static final String quiz_tb_desc = "World Cup 2018";
    // first and last mnu_id of game 2's questions
    public static final int[] qsTyp2MnuId = {302, 302};
    public static int ilevel = 1;
    public static int web_page = 0;
    public static int screen_no = 0;
    public static int tot_blnc, tot_blnc2, tot_qs, tot_qs2, tot_right_qs, tot_right_qs2, tot_wrong_qs, tot_wrong_qs2;
    public static int round_blnc, cur_scor, crt_score;
    public static boolean round_end, del2, help2, shwAd, test_mode;
    public static int wrd_tb_no = 1;

    public static Animation[] icon_anm_shw;
    public static Animation[] icon_anm_hide;

    private static final Random rnd = new Random();

    public static void PutPref(Context cx, String key, String val) {
        PreferenceManager.getDefaultSharedPreferences(cx).edit().putString(key, val).commit();
    }

    // "" when unset
    public static String GetPref(Context cx, String key) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(cx).getString(key, "");
        } catch (Exception ex) {
            return "";
        }
    }

    public static void PutPref_b(Context cx, String key, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(cx).edit().putBoolean(key, val).commit();
    }

    // unset reads as on
    public static boolean GetPref_b(Context cx, String key) {
        return PreferenceManager.getDefaultSharedPreferences(cx).getBoolean(key, true);
    }

    // Base address setting (pref "web_host", e.g. "http://127.0.0.1:8080"): when set, it replaces the scheme and host of the app's web addresses.
    public static String webUrl(Context cx, String url) {
        String host = GetPref(cx, "web_host");
        return host.equals("") ? url : url.replaceFirst("^https?://[^/]+", host);
    }

    // Takes the paths MainActivity.onCreate worked out before it made the DBHelper.
    public static void CreateDbDir(Context cx) {
        cx.getFilesDir().mkdirs();
        myDbFileFullName = MainActivity.myDbFileFullName;
        dwn_folder = MainActivity.dwn_folder;
    }

    // Copies the asset file (or folder, with its files) name into the app's files folder, where
    // the database is opened (myDbFileFullName). folder is the download folder under external
    // storage, made if missing.
    public static void copyFileOrDirFromAssest(String name, Context cx, String folder) {
        try {
            MkDirExtrnl(folder);
            String[] list = cx.getAssets().list(name);
            if (list == null || list.length == 0) {
                copyStream(cx.getAssets().open(name), new File(cx.getFilesDir(), name));
            } else {
                new File(cx.getFilesDir(), name).mkdirs();
                for (String f : list) copyFileOrDirFromAssest(name + "/" + f, cx, folder);
            }
        } catch (Exception ex) {
            Log.e(TAG, "copyFileOrDirFromAssest: " + ex.toString());
        }
    }

    public static void MkDirExtrnl(String path) {
        new File(Environment.getExternalStorageDirectory(), path).mkdirs();
    }

    // from and to are paths under external storage
    public static void CopyFromTmp(String from, String to) throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File dst = new File(root, to);
        dst.getParentFile().mkdirs();
        copyStream(new FileInputStream(new File(root, from)), dst);
    }

    private static void copyStream(InputStream in, File dst) throws Exception {
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        out.close();
        in.close();
    }

    public static boolean isOnline(Context cx) {
        ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static void showMessage(Context cx, String title, String text) {
        new AlertDialog.Builder(cx).setTitle(title).setMessage(text).setPositiveButton("OK", null).show();
    }

    // plays only while sound is on (MainActivity.play_snd checks SoundManager.snd_)
    public static void play_snd(Context cx, int rawId) {
        if (MainActivity.mAct != null) MainActivity.mAct.play_snd(rawId);
    }

    public static int randomWithRange(int min, int max) {
        return min + rnd.nextInt(max - min + 1);
    }

    public static void shuffleArray(int[] ar) {
        for (int i = ar.length - 1; i > 0; i--) {
            int j = rnd.nextInt(i + 1);
            int t = ar[j]; ar[j] = ar[i]; ar[i] = t;
        }
    }

    public static void shuffleArray_s(String[] ar) {
        for (int i = ar.length - 1; i > 0; i--) {
            int j = rnd.nextInt(i + 1);
            String t = ar[j]; ar[j] = ar[i]; ar[i] = t;
        }
    }

    // -1 when absent
    public static int getArraySIndex(String[] ar, String val) {
        for (int i = 0; i < ar.length; i++) {
            if (ar[i] != null && ar[i].equals(val)) return i;
        }
        return -1;
    }

    // Index into R.array.rating (6 grades, worst first) for a percentage; NaN gives the lowest,
    // infinity the highest.
    public static int getRatingDx(double percent) {
        if (Double.isNaN(percent) || percent < 50) return 0;
        if (percent >= 90) return 5;
        return (int) ((percent - 50) / 10) + 1;
    }

    public static char[] GetRandomChar(String letters, int n) {
        char[] res = new char[n];
        for (int i = 0; i < n; i++) res[i] = letters.charAt(rnd.nextInt(letters.length()));
        return res;
    }

    public static String getSoftwareVersion(Context cx) {
        try {
            return cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getAppShortNm1(Context cx) {
        String[] p = cx.getPackageName().split("\\.");
        return p[p.length - 1];
    }

    public static void share_ap(Activity act) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, act.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + act.getPackageName());
        act.startActivity(Intent.createChooser(i, act.getString(R.string.app_name)));
    }

    public static void rate_app(Activity act) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
    }

    // The inverse of DBHelper.savePnt: eight 3-digit numbers.
    public static int[] decodePntSt(String s) {
        int[] res = new int[8];
        for (int i = 0; i < 8; i++) res[i] = Integer.parseInt(s.substring(i * 3, i * 3 + 3));
        return res;
    }

    public static int SaveBlnc_Qs(Context cx, int level, int table) {
        return dbhelper.SaveBlnc_Qs(level, table, tot_blnc, tot_qs, tot_right_qs, tot_wrong_qs);
    }

    // Every view inside the group, nested ones too, gets the listener; lists are left alone.
    public static void SetChildrenClickLstner(View.OnClickListener l, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof AdapterView) continue;
            v.setOnClickListener(l);
            if (v instanceof ViewGroup) SetChildrenClickLstner(l, (ViewGroup) v);
        }
    }

    // Applies the app's typeface (style 2 bold) to every TextView inside v.
    public static void overrideFonts(Context cx, View v, int style, String lang) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                overrideFonts(cx, ((ViewGroup) v).getChildAt(i), style, lang);
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(style == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    // One animation object per slot, since callers set a listener per slot.
    public static void loadAnm(Context cx) {
        icon_anm_shw = new Animation[10];
        icon_anm_hide = new Animation[8];
        for (int i = 0; i < icon_anm_shw.length; i++) {
            icon_anm_shw[i] = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            icon_anm_shw[i].setDuration(200 + 50 * i);
        }
        for (int i = 0; i < icon_anm_hide.length; i++) {
            icon_anm_hide[i] = new AlphaAnimation(1f, 0f);
            icon_anm_hide[i].setDuration(200 + 50 * i);
        }
    }

    // Drops the listeners that a quiz screen sets on the answer animations (show 3, 5, 7, 9 and
    // hide 4 to 7), so a detached screen is not kept alive by them.
    public static void clearAnsAnmListeners() {
        for (int i = 0; i < 4; i++) {
            icon_anm_shw[i * 2 + 3].setAnimationListener(null);
            icon_anm_hide[i + 4].setAnimationListener(null);
        }
    }
}
