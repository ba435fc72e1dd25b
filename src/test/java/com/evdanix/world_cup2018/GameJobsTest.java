/*
 * Robolectric tests that play the two games through MainActivity. They set score preferences and
 * database rows, then open the results, levels and quiz screens. Questions are answered by
 * clicking the button at crt_ans_rnk, after which the tests check preferences, database rows and
 * score icons. The quizzes pace themselves on real threads, so nextQuiz and waitLong alternate
 * real sleeps with looper time.
 */
package com.evdanix.world_cup2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Jobs 7-10, 13 and 14: ball results, ball quiz, remove two answers, reset, levels, team quiz. */
public class GameJobsTest extends AppTestBase {

    @Before
    public void adFlags() {
        // These flags and closeEarly switches are static, so without this reset one test's values
        // would carry into the next.
        glb_facebookAd1.rewRdy = glb_facebookAd1.rewShown = glb_facebookAd1.full_shown = false;
        glb_admobAd1.rewRdy = glb_admobAd1.rewShown = glb_admobAd1.full_shown = false;
        com.facebook.ads.RewardedVideoAd.closeEarly = com.google.android.gms.ads.rewarded.RewardedAd.closeEarly = false;
    }

    /** Leaving a quiz stops its pacing thread, which would else report into the next test. */
    @After
    public void leaveQuiz() {
        if (act != null) act.SelectScreen(0);
        idle(100);
    }

    /** The quizzes pace each step on real threads (up to about 7 s): waits up to 60 s. */
    static void waitLong(BooleanSupplier c) throws InterruptedException {
        // 3000 rounds of 20 ms real sleep plus 20 ms looper time bound the wait at about 60 s of
        // each.
        for (int i = 0; i < 3000 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        if (!c.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    static String sql(String q) {
        // Opens the app's database file read-write (flag 0). Text starting with "update" is
        // executed and returns null; any other text is run as a query and returns the first column
        // of its first row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Globalvar.myDbFileFullName, null, 0);
        String v = null;
        if (q.startsWith("update")) db.execSQL(q);
        else v = android.database.DatabaseUtils.stringForQuery(db, q, null);
        db.close();
        return v;
    }

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    static int res(ImageView v) {
        // The resource id the drawable was built from, comparable with R.drawable values.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    String pref(String k) {
        return Globalvar.GetPref(act, k);
    }

    FrgRes results(int gm) {
        act.gmNo = gm;
        act.SelectScreen(5);
        idle(500);
        return (FrgRes) screen();
    }

    /** Waits for a new quiz screen of the class and then for its answer buttons. */
    <T> T nextQuiz(Object old, Class<T> k, boolean answers) throws InterruptedException {
        // A null old accepts any screen of class k, even the one already shown. The answer button
        // is looked up once and then polled, because the test expects it to become visible later
        // than the screen.
        waitFor(() -> screen() != old && k.isInstance(screen()) && ((Fragment) screen()).getView() != null);
        View b = ((Fragment) screen()).getView().findViewById(R.id.btn_ans4);
        if (answers) waitLong(() -> b.getVisibility() == View.VISIBLE);
        return k.cast(screen());
    }

    @Test
    public void ballResultsShowBalanceProgressGradeAndSendFrom100() {
        start();
        setPref("tot_b2", "100");
        setPref("tot_qs2", "10");
        setPref("tot_r_qs2", "8");
        setPref("b_txt_sz", "97");
        click(R.id.txtTitle2);
        FrgRes r = (FrgRes) screen();
        assertEquals(2, act.gmNo);
        assertEquals(act.getString(R.string.whr_the_ball), r.bT1.getText().toString());
        // With b_txt_sz at 97 the bar is expected at 100 minus that value, 3 of 100.
        assertEquals(3, r.prg1.getProgress());
        assertEquals(100, r.prg1.getMax());
        assertEquals(act.getString(R.string.accm_blnc) + " : 100 ", r.btn_tot_blnc.getText().toString());
        // 8 right of 10 gives 80%, and Globalvar.getRatingDx(80) = (int)((80 - 50) / 10) + 1 = 4,
        // hence rating[4].
        assertEquals(act.getString(R.string.accm_grd) + " : 80.00% " + act.getResources().getStringArray(R.array.rating)[4],
                r.btn_grd.getText().toString());
        assertEquals(View.VISIBLE, r.btn_sndc.getVisibility());
        // The send button needs a balance of at least 100: at 99 the reopened results hide it.
        setPref("tot_b2", "99");
        assertEquals(View.INVISIBLE, results(2).btn_sndc.getVisibility());
    }

    @Test
    public void ballQuizShowsBallsScoresDropsPictureAndEndsAfterFive() throws Exception {
        start();
        setPref("tot_qs2", "10");
        setPref("tot_r_qs2", "8");
        setPref("tot_b2", "40");
        results(2);
        click(R.id.b_nxt);
        FrgQuz2 q = nextQuiz(null, FrgQuz2.class, false);
        String[] d = q.ball_data_dtl;
        assertNotNull(q.img_qs.getDrawable());
        waitLong(() -> q.frm1.getChildCount() == 5);
        assertEquals(R.drawable.ball3, res((ImageView) q.frm1.getChildAt(1)));
        // Once the answers show, the four markers change to a1 to a4. crt_ans_rnk counts from 1,
        // so it is the marker's child index in frm1 (child 0 comes before the markers) and one
        // more than the right button's index.
        nextQuiz(null, FrgQuz2.class, true);
        int[] num = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4};
        for (int i = 0; i < 4; i++) assertEquals(num[i], res((ImageView) q.frm1.getChildAt(i + 1)));
        ImageView right = (ImageView) q.frm1.getChildAt(q.crt_ans_rnk);
        // The right marker is centred on field 2 of the ball's record: left margin = that value
        // minus px / 2.
        assertEquals(Integer.parseInt(d[2]) - q.px / 2, ((RelativeLayout.LayoutParams) right.getLayoutParams()).leftMargin);
        q.btn_chs[q.crt_ans_rnk - 1].performClick();
        assertEquals(R.drawable.s_correct, res(act.img_scr[0]));
        // A right answer adds Qus_value, 40 + 5 = 45, and one each to the question and
        // right-answer counts. The ball then leaves the saved pool, whose size drops to 99.
        assertEquals("45", pref("tot_b2"));
        assertEquals("11", pref("tot_qs2"));
        assertEquals("9", pref("tot_r_qs2"));
        waitFor(() -> glb_world_cub.load_pref_ball_txt(act).stream().noneMatch(s -> s.startsWith(d[0] + "::")));
        assertEquals("99", pref("b_txt_sz"));

        // Set to 4 so the next question is the fifth and last of the round.
        Globalvar.cur_scor = 4; // the next question is the fifth
        FrgQuz2 q5 = nextQuiz(q, FrgQuz2.class, true);
        // crt_ans_rnk % 4 maps ranks 1 to 4 onto buttons 1, 2, 3, 0, never the right button at
        // rank − 1; for example, rank 4 picks button 0 while the right one is 3.
        q5.btn_chs[q5.crt_ans_rnk % 4].performClick();
        assertEquals(R.drawable.s_wrong, res(act.img_scr[4]));
        // A wrong answer leaves the balance and pool size unchanged, and the round then returns to
        // the results screen.
        assertEquals("45", pref("tot_b2"));
        waitLong(() -> screen() instanceof FrgRes);
        assertEquals("99", pref("b_txt_sz"));

        act.dbg = true;                   // debug mode: each touch on the picture places the next ball
        click(R.id.b_nxt);
        FrgQuz2 dq = nextQuiz(q5, FrgQuz2.class, false);
        int views = dq.frm1.getChildCount();
        for (int i = 0; i < 5; i++)
            shadowOf(dq.frm1).getOnTouchListener().onTouch(dq.frm1,
                    android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        // In debug mode, five touches are expected to add four views.
        assertEquals(views + 4, dq.frm1.getChildCount());
    }

    @Test
    public void removeTwoHidesTwoWrongAnswersAfterTheRewardedAd() throws Exception {
        start();
        results(2);
        click(R.id.b_nxt);
        FrgQuz2 q = nextQuiz(null, FrgQuz2.class, true);
        assertEquals(View.VISIBLE, q.b_del2.getVisibility());
        // ads closed before their end (AdMob's, then Facebook's) hide nothing; the next one shown is a new ad
        com.facebook.ads.RewardedVideoAd.closeEarly = com.google.android.gms.ads.rewarded.RewardedAd.closeEarly = true;
        // With closeEarly set, each confirmed b_del2 click shows an ad that is closed before it
        // ends, so after two tries all four answers remain.
        for (int i = 0; i < 2; i++) { q.b_del2.performClick(); yes(); }
        for (int i = 0; i < 4; i++) assertEquals(View.VISIBLE, q.btn_chs[i].getVisibility());
        com.facebook.ads.RewardedVideoAd.closeEarly = com.google.android.gms.ads.rewarded.RewardedAd.closeEarly = false;
        // A finished ad hides exactly two wrong answers, keeps the right one and hides b_del2
        // itself.
        q.b_del2.performClick();
        yes();
        int shown = 0;
        for (int i = 0; i < 4; i++) if (q.btn_chs[i].getVisibility() == View.VISIBLE) shown++;
        assertEquals(2, shown);
        assertEquals(View.VISIBLE, q.btn_chs[q.crt_ans_rnk - 1].getVisibility());
        assertEquals(View.INVISIBLE, q.b_del2.getVisibility());
    }

    @Test
    public void resetZeroesCountersAndReloadsBallPool() throws Exception {
        start();
        setPref("tot_b2", "60");
        setPref("tot_qs2", "12");
        setPref("b_txt_sz", "2");
        FrgRes r = results(2);
        // Resetting game 2 zeroes its three counters and the shown balance, then refills the pool
        // in the background, hence the wait until b_txt_sz reads 100, the size of
        // FrgQuz2.all_ball_arr_txt.
        click(R.id.btn_rst);
        yes();
        assertEquals("0", pref("tot_b2"));
        assertEquals("0", pref("tot_qs2"));
        assertEquals("0", pref("tot_r_qs2"));
        assertEquals(act.getString(R.string.accm_blnc) + " : 0 ", r.btn_tot_blnc.getText().toString());
        waitFor(() -> pref("b_txt_sz").equals("100"));
        assertEquals(100, FrgQuz2.all_ball_arr_txt.size());

        setPref("tot_b", "30");
        // The ans10 strings are first set to all ones, so the game 1 reset can be seen zeroing
        // them.
        sql("update cnt set ans10='1111111111' where mnu_id=298");
        results(1);
        click(R.id.btn_rst);
        yes();
        assertEquals("0", pref("tot_b"));
        assertEquals("0", sql("select count(*) from cnt where mnu_id=298 and ans10<>'0000000000'"));
    }

    @Test
    public void levelsListRowsStartResetAndScore() throws Exception {
        start();
        // result rows are chosen by int3 and tb_no. all_qs = 40 on the first should show as "40/",
        // and int1 = 30 on the second should lock that row.
        sql("update result set all_qs=40 where int3=1 and tb_no=1");
        sql("update result set int1=30 where int3=2 and tb_no=1");
        sql("update cnt set ans10='1111111111' where mnu_id=298");
        results(1);
        // Score and then back from the results is expected to land on the levels screen, whose
        // list fills during the idle.
        click(R.id.btn_score);
        click(R.id.b_bck);
        idle(1000);
        FrgLevels l = (FrgLevels) screen();
        ListView lv = l.mlist;
        assertEquals(Globalvar.tot_lev, lv.getAdapter().getCount());
        View row1 = lv.getChildAt(0), row2 = lv.getChildAt(1);
        assertTrue(((TextView) row1.findViewById(R.id.txt_prgs)).getText().toString().startsWith("40/"));
        assertEquals("Continue:Level 1", ((TextView) row1.findViewById(R.id.txt_lev)).getText().toString());
        assertEquals(View.VISIBLE, row2.findViewById(R.id.img_lock).getVisibility());
        lv.performItemClick(row2, 1, 0);
        idle(500);
        assertTrue(screen() instanceof FrgLevels);

        // Only level 1's reset clears ans10 on the mnu_id 298 rows; level 2's leaves them at all
        // ones.
        row2.findViewById(R.id.btn_rst).performClick();
        yes();
        assertEquals("0", sql("select count(*) from cnt where mnu_id=298 and ans10<>'1111111111'"));
        row1.findViewById(R.id.btn_rst).performClick();
        yes();
        assertEquals("0", sql("select count(*) from cnt where mnu_id=298 and ans10<>'0000000000'"));
        row2.findViewById(R.id.btn_score).performClick();
        idle(300);
        assertTrue(shadowOf(((FrgWeb) screen()).webView).getLastLoadedUrl().endsWith("level=2"));

        act.SelectScreen(2);
        idle(1000);
        l = (FrgLevels) screen();
        // Level 1 starts the team quiz as game 1, and back from its question goes to the menu.
        l.mlist.performItemClick(l.mlist.getChildAt(0), 0, 0);
        nextQuiz(l, FrgQuz1.class, false);
        assertEquals(1, act.gmNo);
        click(R.id.b_bck);                // back from the round's question
        assertTrue(screen() instanceof FrgMenu);
        // With int1 cleared, level 2 unlocks and starts the ball quiz as game 2, matching level n
        // playing game n.
        sql("update result set int1=0 where int3=2 and tb_no=1");
        act.SelectScreen(2);
        idle(1000);
        l = (FrgLevels) screen();
        assertEquals("Continue:Level 2", ((TextView) l.mlist.getChildAt(1).findViewById(R.id.txt_lev)).getText().toString());
        l.mlist.performItemClick(l.mlist.getChildAt(1), 1, 0);
        nextQuiz(l, FrgQuz2.class, false);
        assertEquals(2, act.gmNo);
    }

    @Test
    public void teamQuizRoundMarksScoresAndEndsAfterSix() throws Exception {
        start();
        results(1);
        click(R.id.b_nxt);
        FrgQuz1 q = nextQuiz(null, FrgQuz1.class, false);
        assertEquals(act.getString(R.string.gm_f_c), q.txQztilte.getText().toString());
        assertNotNull(q.img_q.getDrawable());
        nextQuiz(null, FrgQuz1.class, true);
        // Column 5 of the current row is the ans1 value that locates this question's cnt row.
        String code = act.tmpCur.getString(5);
        q.btn_chs[q.crt_ans_rnk - 1].performClick();
        // A right answer marks the first icon, adds Qus_value to tot_blnc and tot_b, and sets that
        // row's first ans10 character to 1.
        assertEquals(R.drawable.s_correct, res(act.img_scr[0]));
        assertEquals(Globalvar.Qus_value, Globalvar.tot_blnc);
        assertEquals("" + Globalvar.Qus_value, pref("tot_b"));
        assertEquals("1", sql("select substr(ans10,1,1) from cnt where mnu_id=298 and ans1='" + code + "'"));

        // The sixth question is expected to be type 2. After a wrong answer the first icon stays
        // correct, and the round returns to the results with gmNo 1.
        Globalvar.cur_scor = 5; // the next question is the sixth
        FrgQuz1 q6 = nextQuiz(q, FrgQuz1.class, true);
        assertEquals(2, act.qusTyp);
        assertEquals(act.getString(R.string.gm_tm_), q6.txQztilte.getText().toString());
        q6.btn_chs[q6.crt_ans_rnk % 4].performClick();
        assertEquals(R.drawable.s_wrong, res(act.img_scr[5]));
        assertEquals(R.drawable.s_correct, res(act.img_scr[0]));
        waitLong(() -> screen() instanceof FrgRes);
        assertEquals(1, act.gmNo);
    }

    @Test
    public void teamQuestionTypesFallBackAndEndTheLevel() throws Exception {
        start();
        act.gmNo = 1;
        int[] title = {R.string.gm_f_c, R.string.gm_tm_, R.string.gm_p, R.string.gm_c, R.string.gm_p_tm, R.string.capital};
        // Each type t is expected to show its own title, a picture for all but type 6, and four
        // distinct non-empty answers.
        for (int t = 1; t <= 6; t++) {
            Object old = screen();
            act.getDbQs(t, 1);
            FrgQuz1 q = nextQuiz(old, FrgQuz1.class, false);
            assertEquals(t, act.qusTyp);
            assertEquals(act.getString(title[t - 1]), q.txQztilte.getText().toString());
            if (t < 6) assertNotNull(q.img_q.getDrawable());
            Set<String> ans = new HashSet<>();
            for (int i = 0; i < 4; i++) ans.add(q.btn_chs[i].getText().toString().trim());
            ans.remove("");
            assertEquals(4, ans.size());
            String[] f = act.tmpCur.getString(3).split("\\s*[\r\n]+\\s*");
            String right = t == 3 ? f[6] : t == 6 ? f[7] : act.tmpCur.getString(1);
            assertEquals(right, q.btn_chs[q.crt_ans_rnk - 1].getText().toString());
        }
        // With every first ans10 character at 1, a type 1 request falls back to type 2.
        sql("update cnt set ans10='1'||substr(ans10,2) where mnu_id=298");
        Object old = screen();
        act.getDbQs(1, 1);
        nextQuiz(old, FrgQuz1.class, false);
        assertEquals(2, act.qusTyp);
        sql("update cnt set ans10='1111111111' where mnu_id=298");
        Globalvar.tot_blnc = 3;
        Globalvar.tot_qs = 10;            // 3 of 50 points: 6.00%
        // With all ten characters at 1 the level ends, and the dialog grades tot_blnc against
        // tot_qs × Qus_value: 3 / (10 × 5) = 6.00%.
        act.getDbQs(1, 1);
        waitFor(() -> screen() instanceof FrgRes);
        assertEquals(act.getString(R.string.qs_end_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(act.getString(R.string.perfm_grd) + "6.00% "));
        assertEquals(1, act.IncQsTyp(6));
    }
}
