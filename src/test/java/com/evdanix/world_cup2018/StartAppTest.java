/*
 * Drives the app's main activity under Robolectric to check the first start, language switching,
 * the sound switch, the guide page, the exit dialog and the test menu screen. Each test calls
 * start() first and then acts through click, SelectScreen, onBackPressed or the drawer listener.
 * Queued work is advanced with idle or waitFor before the test reads the current screen, prefs,
 * views or the database. Much of the state sits in statics such as Globalvar, SoundManager and
 * MainActivity.mMediaPlayer, so tests set or read those directly. The static helpers at the end
 * walk view trees recursively or read one number from a query.
 */
package com.evdanix.world_cup2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Jobs 1-5 and 20 (start, language, sound, guide, exit, test menu). The first test is also the
 * README's start command, which prints what the first screen shows.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void firstStartCopiesDbAndShowsMenu() throws Exception {
        start();
        assertTrue(screen() instanceof FrgMenu);
        TextView title = act.findViewById(R.id.b_app_title);
        assertEquals(act.getString(R.string.app_name) + " (1.1.2)", title.getText().toString());
        System.out.println("First screen:" + texts(act.findViewById(R.id.mn_ly)));
        NavigationView nav = act.findViewById(R.id.nav_view);
        TextView header = nav.getHeaderView(0).findViewById(R.id.nav_txt1);
        assertEquals(act.getString(R.string.app_name) + " - 1.1.2", header.getText().toString());
        DrawerLayout drawer = act.findViewById(R.id.drawer_layout);
        // The background must come from one of the resource ids in act.ImgBck, so the test checks
        // membership instead of one fixed image.
        int bck = shadowOf(drawer.getBackground()).getCreatedFromResId();
        assertTrue(Arrays.stream(act.ImgBck).anyMatch(id -> id == bck));
        assertEquals("100", Globalvar.GetPref(act, "b_txt_sz"));

        assertEquals(act.getFilesDir() + "/ydev_app.db", Globalvar.myDbFileFullName);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Globalvar.myDbFileFullName, null, 0);
        assertEquals(Globalvar.db_ver, longOf(db, "select db_ver from cfg where _id=1"));
        // The result table holds two rows per level, so the expected count is 2 × tot_lev.
        assertEquals(2 * Globalvar.tot_lev, longOf(db, "select count(*) from result"));
        // Marks one result row with balance 77 so the next start shows whether the database file
        // was kept or replaced.
        db.execSQL("update result set tot_blnc=77 where int3=1 and tb_no=1");
        db.close();
        assertEquals(32, glb_world_cub.TeamName[1].length);

        // a later start keeps the file and its progress; a stale version is copied anew
        act.finish();
        // Restarting after finish must reuse the existing file, so the 77 written above is read
        // back.
        start();
        assertEquals(77, Globalvar.dbhelper.getBlnc_Qs(1, 1)[0]);
        db = SQLiteDatabase.openDatabase(Globalvar.myDbFileFullName, null, 0);
        // Setting db_ver to 0 makes the stored version stale. checkDataBase then returns 11 and
        // recopies the file, which resets the balance to 0. A second call, with the version now
        // current, returns 20.
        db.execSQL("update cfg set db_ver=0");
        db.close();
        assertEquals(11, Globalvar.dbhelper.checkDataBase(act, false));
        assertEquals(0, Globalvar.dbhelper.getBlnc_Qs(1, 1)[0]);
        assertEquals(20, Globalvar.dbhelper.checkDataBase(act, false));
    }

    @Test
    public void languageButtonRebuildsUiInThatLanguage() {
        start();
        // The click saves the language code and the button id as prefs and rebuilds the views, so
        // every view is looked up again after it.
        click(R.id.btn_fr);
        assertEquals("fr", Globalvar.GetPref(act, "lng"));
        assertEquals("" + R.id.btn_fr, Globalvar.GetPref(act, "btn_lng_id"));
        assertEquals("Quitter", ((Button) act.findViewById(R.id.baexit)).getText().toString());
        assertEquals("Où est le ballon ?", ((Button) act.findViewById(R.id.txtTitle2)).getText().toString());
        ViewGroup top = act.findViewById(R.id.cnst_top);
        assertTrue(findSnackbar(top));
        // After the switch to Arabic, the rating array's first entry is no longer the English
        // "Weak".
        click(R.id.btn_ar);
        String[] ar = act.getResources().getStringArray(R.array.rating);
        assertFalse(ar[0].equals("Weak"));
        // team names follow the language: Arabic names come from the first line of cnt_txt
        assertTrue(glb_world_cub.TeamName[0][0].matches(".*[\\u0600-\\u06FF].*"));
    }

    @Test
    public void soundSwitchSilencesEverySoundPathAndIsKept() throws Exception {
        start();
        assertTrue(SoundManager.snd_);
        click(R.id.btn_sound);
        assertFalse(SoundManager.snd_);
        Button snd = act.findViewById(R.id.btn_sound);
        assertEquals(R.drawable.spk_off, shadowOf(snd.getBackground()).getCreatedFromResId());
        assertFalse(Globalvar.GetPref_b(act, "all_snd"));
        // The player is cleared first, so a non-null value afterwards would mean play_snd created
        // one while sound was off.
        MainActivity.mMediaPlayer = null;
        Globalvar.play_snd(act, R.raw.b7);
        idle(200);
        assertNull(MainActivity.mMediaPlayer);
        // The last lines of this test show that sound 19 plays R.raw.c1. With sound off, the pool
        // must not have played it.
        SoundManager.playSound(19, 1f);
        idle(200);
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.c1));
        act.finish();
        // After a restart the switch must still be off and its button still shows spk_off.
        start();
        assertFalse(SoundManager.snd_);
        Button snd2 = act.findViewById(R.id.btn_sound);
        assertEquals(R.drawable.spk_off, shadowOf(snd2.getBackground()).getCreatedFromResId());
        click(R.id.btn_sound);
        assertTrue(SoundManager.snd_);
        SoundManager.playSound(19, 1f);
        waitFor(() -> shadowOf(soundPool()).wasResourcePlayed(R.raw.c1));
    }

    /**
     * Reads SoundManager's private static mSoundPool by reflection so Robolectric's shadow can
     * report played resources. A renamed or missing field fails the test as an AssertionError.
     */
    static android.media.SoundPool soundPool() {
        try {
            java.lang.reflect.Field f = SoundManager.class.getDeclaredField("mSoundPool");
            f.setAccessible(true);
            return (android.media.SoundPool) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void guidePageLoadsAndBackReturnsToMenu() {
        start();
        click(R.id.b_guide);
        idle(500);
        assertTrue(screen() instanceof FrgWeb);
        WebView wv = act.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/pg.htm", shadowOf(wv).getLastLoadedUrl());
        // The page-finished callback is fired by hand so the app can close its loading dialog
        // before the test goes back.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        act.onBackPressed();
        idle(1500);
        assertTrue(screen() instanceof FrgMenu);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // no "Loading..." over the menu
    }

    @Test
    public void exitAsksFromMenuBackKeyAndDrawer() {
        start();
        // The exit button, the back key and the drawer's end item each open the close_msg dialog.
        // The negative button only dismisses it and leaves the menu in place.
        click(R.id.baexit);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(act.getString(R.string.close_msg), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(d.isShowing());
        act.onBackPressed();
        // The back key must build a new dialog, not reshow the dismissed one.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != d && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        NavigationView nav = act.findViewById(R.id.nav_view);
        // Dismissed first, so the next check can only pass on a dialog opened by the drawer item.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        act.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_end));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void testMenuButtonsWork() {
        start();
        // Screen 12 (FrgQztest) reuses the main menu's button ids with other actions.
        act.SelectScreen(12);
        idle(300);
        assertTrue(screen() instanceof FrgQztest);
        boolean snd = SoundManager.snd_;
        click(R.id.btn_sound);
        assertEquals(!snd, SoundManager.snd_);
        Object before = screen();
        // Here b_guide reloads FrgQztest as a new instance instead of opening the guide.
        click(R.id.b_guide);
        idle(300);
        assertTrue(screen() instanceof FrgQztest && screen() != before);
        click(R.id.b_wballquiz);
        idle(300);
        assertTrue(screen() instanceof FrgRes);
        assertEquals(2, act.gmNo);
        act.SelectScreen(12);
        idle(300);
        // On this screen baexit returns to the menu instead of asking to exit.
        click(R.id.baexit);
        idle(300);
        assertTrue(screen() instanceof FrgMenu);
    }

    /**
     * Depth-first search of the view tree, matching any view whose class name contains "Snackbar".
     */
    static boolean findSnackbar(View v) {
        if (v.getClass().getName().contains("Snackbar")) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (findSnackbar(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /**
     * Returns column 0 of the first row as a long. The query must yield at least one row.
     */
    static long longOf(SQLiteDatabase db, String sql) {
        android.database.Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        long v = c.getLong(0);
        c.close();
        return v;
    }

    /**
     * Collects the text of each visible TextView under v as " [text]", in tree order. Buttons
     * count, since they are TextViews. Hidden TextViews and non-text leaves add nothing. For
     * example, buttons "Play" and a hidden "X" give " [Play]".
     */
    static String texts(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? " [" + ((TextView) v).getText() + "]" : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
