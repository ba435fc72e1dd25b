/*
 * Checks the app's web jobs against the local HTTP server held in web. It covers drawer items that
 * launch intents or fetch a list page, posting a grade and then showing the score table, the
 * offline fallback page, banner rotation with the interstitial timer, and saving the web config
 * and ball page to external storage. Tests seed prefs with setPref or posts with post, call
 * start(), then act through nav, click or SelectScreen and wait with waitFor. Small helpers read
 * the next started intent, the WebView's last URL, a file's text and the number of interstitial
 * log lines.
 */
package com.evdanix.world_cup2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Jobs 6 (drawer), 11 (send grade), 12 (score page), 22 (ads), 23 (web config). */
public class WebJobsTest extends AppTestBase {

    /**
     * Goes through the activity's own drawer listener, then idles 100 ms so a screen change can
     * settle.
     */
    void nav(int id) {
        NavigationView nv = act.findViewById(R.id.nav_view);
        act.onNavigationItemSelected(nv.getMenu().findItem(id));
        idle(100);
    }

    /**
     * Robolectric removes the intent it returns, so successive calls see successive launches.
     */
    Intent started() {
        return shadowOf(act).getNextStartedActivity();
    }

    String url() {
        return shadowOf((WebView) act.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /**
     * Expected score page URL. For example, typ 3 and level 2 give
     * .../app_score/world_cup2018/index.php?typ=3&level=2.
     */
    String scoreUrl(int typ, int level) {
        return web.baseUrl() + "/app_score/world_cup2018/index.php?typ=" + typ + "&level=" + level;
    }

    void fill(String nm, String cty, String cntry) {
        ((EditText) act.findViewById(R.id.edt_nm)).setText(nm);
        ((EditText) act.findViewById(R.id.edt_cty)).setText(cty);
        ((EditText) act.findViewById(R.id.edt_cntry)).setText(cntry);
    }

    /**
     * A missing or unreadable file yields "", which lets waitFor keep polling until the content
     * appears.
     */
    static String text(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Counts the face_ad_ log lines that report a shown interstitial, so tests compare counts
     * before and after an action.
     */
    static long interstitials() {
        return ShadowLog.getLogsForTag("face_ad_").stream()
                .filter(l -> l.msg.equals("Interstitial ad displayed.")).count();
    }

    @Test
    public void drawerItems() throws Exception {
        // the list page as glb_getWdata2 reads it: its post-body id, lines ver::rnk::name::text
        post(BALL_POST, "Monday, August 5, 2019\npost-body-6200994266587463078\n[s]\n1::10::Ball one::First list\n1::20::Ball two::Second list\n[e]");
        glb_getWdata2.web_typ2 = false;
        start();
        nav(R.id.nav_prv);
        // Each item is judged by the intent it launches. prv and face send view intents, share
        // sends a chooser wrapping a send intent, and rate sends a market link with the package
        // name.
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        nav(R.id.nav_face);
        Intent face = started();
        assertEquals(Intent.ACTION_VIEW, face.getAction());
        assertEquals(act.getString(R.string.fc_page), face.getDataString());
        nav(R.id.nav_share);
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        nav(R.id.nav_rate);
        assertEquals("market://details?id=" + act.getPackageName(), started().getDataString());

        act.SelectScreen(11);
        idle(100);
        nav(R.id.nav_back);
        assertTrue(screen() instanceof FrgMenu);

        // The more-apps item starts the list download. Screen 11 is opened only after getWebBuzzy
        // clears, and its adapter then has one row per list line between [s] and [e], here two.
        nav(R.id.nav_more_app);
        waitFor(() -> !glb_getWdata2.getWebBuzzy);
        act.SelectScreen(11);
        idle(100);
        ListView list = act.findViewById(R.id.ListView1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.LbT1);
        assertEquals("Ball two", name.getText().toString());
    }

    @Test
    public void sendGradePostsLowersPointsAndOpensScores() throws Exception {
        start();
        setPref("tot_b2", "150");
        setPref("tot_qs2", "20");
        // The grade is tot_r_qs2 / tot_qs2 as a percentage: 1 / 20 = 5.00%.
        setPref("tot_r_qs2", "1");       // grade 5.00%
        click(R.id.txtTitle2);           // ball results: game 2, level 2
        assertTrue(((TextView) act.findViewById(R.id.txt_tot_grade)).getText().toString().contains(" : 5.00% "));
        click(R.id.btn_sendc);
        assertTrue(screen() instanceof FrgSendGrd);
        fill("Ann", "Rome", "Italy");
        click(R.id.sendb);
        waitFor(() -> screen() instanceof FrgWeb);
        idle(100);
        List<Map<String, String>> s = web.scores();
        assertEquals(1, s.size());
        // Game 2 posts typ 3. Game 1 below posts typ 2, so typ is the game number plus one.
        assertEquals("Ann|Rome|Italy|2|3|5.00", String.join("|", s.get(0).get("nm"), s.get(0).get("cty"),
                s.get(0).get("cntry_txt"), s.get(0).get("level"), s.get(0).get("typ"), s.get(0).get("grd")));
        // A sent grade takes 100 points off the balance: 150 becomes 50 here, and 250 becomes 50
        // for game 1.
        assertEquals("50", Globalvar.GetPref(act, "tot_b2"));
        assertEquals(scoreUrl(3, 2), url());

        // game 1, level 1, in English: the saved name, city and country fill the form again
        act.gmNo = 1;
        // gmNo and ilevel are set directly, and screen 5 is reopened so the results reflect them.
        Globalvar.ilevel = 1;
        setPref("tot_b", "250");
        act.SelectScreen(5);
        idle(100);
        click(R.id.btn_sendc);
        click(R.id.sendb);
        waitFor(() -> screen() instanceof FrgWeb);
        idle(100);
        s = web.scores();
        // The server keeps every score, so this post is the second entry.
        assertEquals(2, s.size());
        assertEquals("Ann|Rome|Italy|1|2", String.join("|", s.get(1).get("nm"), s.get(1).get("cty"),
                s.get(1).get("cntry_txt"), s.get(1).get("level"), s.get(1).get("typ")));
        assertEquals("50", Globalvar.GetPref(act, "tot_b"));
        assertEquals(scoreUrl(2, 1), url());
    }

    @Test
    public void sendGradeEmptyFieldOrStoppedServer() throws Exception {
        start();
        setPref("tot_b2", "150");
        click(R.id.txtTitle2);
        click(R.id.btn_sendc);
        // A city of only a space counts as empty. No sending dialog appears, but the name and
        // country are already saved.
        fill("Bob", " ", "Spain");
        click(R.id.sendb);
        assertNull(ShadowDialog.getLatestDialog());   // no "Sending Data..." task started
        assertEquals("Bob", Globalvar.GetPref(act, "name"));
        assertEquals("Spain", Globalvar.GetPref(act, "country"));

        fill("Bob", "Madrid", "Spain");
        // With the server stopped the post fails: an err_post toast shows, the form stays, and the
        // balance keeps its 150 points.
        web.stop();
        click(R.id.sendb);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(act.getString(R.string.err_post), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof FrgSendGrd);
        assertEquals("150", Globalvar.GetPref(act, "tot_b2"));
    }

    @Test
    public void scorePageLoadsOfflinePageOnErrorAndGoesBackToLevels() throws Exception {
        start();
        click(R.id.txtTitle2);
        click(R.id.btn_score);
        assertTrue(screen() instanceof FrgWeb);
        assertEquals(scoreUrl(3, 2), url());
        WebView wv = act.findViewById(R.id.webView1);
        // The error callback is fired by hand, and the client answers by loading the bundled
        // offline page.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net::ERR_CONNECTION_REFUSED", url());
        assertEquals("file:///android_asset/offline.htm", url());
        // From the score page, b_bck returns to the levels list, not the menu.
        click(R.id.b_bck);
        assertTrue(screen() instanceof FrgLevels);
    }

    @Test
    public void bannerAlternatesPerStartAndInterstitialsShow() throws Exception {
        start();                          // pref bnr empty: Facebook's turn, but ad1 is not set yet
        waitFor(() -> Globalvar.GetPref(act, "ad1").equals("1"));
        // The activity is finished and given time to close before the next start.
        act.finish();
        idle(100);

        setPref("ad_tmr", "1");           // interstitial timer: 1 x 55 s
        start();
        ViewGroup bnr = act.findViewById(R.id.banner_container);
        // This start shows a Google AdView and the next one a Facebook AdView, so the banner
        // alternates per start.
        assertEquals(1, bnr.getChildCount());
        assertTrue(bnr.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        long shown = interstitials();
        // 56 s of simulated time passes the 55 s timer and shows one interstitial. Opening screen
        // 5 shows another.
        idle(56000);
        assertEquals(shown + 1, interstitials());
        act.SelectScreen(5);
        idle(100);
        assertEquals(shown + 2, interstitials());
        act.finish();
        idle(100);

        start();
        bnr = act.findViewById(R.id.banner_container);
        assertEquals(1, bnr.getChildCount());
        assertTrue(bnr.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void startSavesWebConfigAndBallPage() throws Exception {
        start();
        // The config fetched on start sets ad_tmr to 90 and ad1 to 1.
        waitFor(() -> Globalvar.GetPref(act, "ad_tmr").equals("90"));
        assertEquals("1", Globalvar.GetPref(act, "ad1"));
        File dir = new File(Environment.getExternalStorageDirectory(), Globalvar.dwn_folder + "/" + Globalvar.wb_floder);
        File f = new File(dir, "lib_list.txt");      // where read_txt and the existence checks look
        waitFor(() -> text(f).contains("Second list"));
        assertEquals("1::10::Ball one::First list\n2::20::Ball two::Second list\n", text(f));
        // type 4 saves the page body (image addresses rewritten) as <div id>.txt
        glb_getWdata.call_getWeb(act, 4, web.baseUrl() + "/2019/08/world-cup-where-is-ball.html", "post-body-2");
        // The file is named after the div id passed last, plus .txt. waitFor covers the background
        // fetch.
        File g = new File(dir, "post-body-2.txt");
        waitFor(() -> text(g).contains("Ball two::Second list"));
    }
}
