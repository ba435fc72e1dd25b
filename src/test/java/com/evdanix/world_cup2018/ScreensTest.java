/*
 * Robolectric tests of the browsing screens, the settings screen and the crossword. List screens
 * load in the background, so loaded waits for a new adapter. row builds a detached row view
 * straight from the adapter. tapRow clicks that view as the item at its position.
 */
package com.evdanix.world_cup2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 15-19 and 21: team groups, matches, ball list, bonus, settings, crossword. */
public class ScreensTest extends AppTestBase {

    @Before
    public void english() {
        // The asserted texts are English.
        setPref("lng", "en");
    }

    ListView list() {
        return act.findViewById(R.id.ListView1);
    }

    /** Waits until the screen's list gets an adapter other than old, and returns it. */
    ListAdapter loaded(ListAdapter old) throws InterruptedException {
        waitFor(() -> list() != null && list().getAdapter() != null && list().getAdapter() != old);
        return list().getAdapter();
    }

    View row(int pos) {
        return list().getAdapter().getView(pos, null, list());
    }

    static String txt(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    void tapRow(int pos) {
        list().performItemClick(row(pos), pos, 0);
        idle(300);
    }

    @Test
    public void teamGroupsShowTeamsPointsCupInfoAndTeamMatches() throws Exception {
        start();
        // Selecting the screen again after its transaction has run checks that a second open while
        // loading still yields one complete list.
        act.SelectScreen(9);
        act.getSupportFragmentManager().executePendingTransactions();
        act.SelectScreen(9);             // opened again while the first list still loads
        // Eight groups, each a header followed by four teams, give 8 × 5 = 40 rows: Group A at 0,
        // its teams at 1 to 4, Group C's header at 10.
        assertEquals(40, loaded(null).getCount());
        assertEquals("Group A", txt(row(0), R.id.LbTgrp));
        View uru = row(1);
        assertEquals("URUGUAY", txt(uru, R.id.LbT1));
        assertEquals("FIFA rank: 14", txt(uru, R.id.LbT2));
        assertEquals("P", txt(uru.findViewById(R.id.cdata8), R.id.lbp));
        assertEquals("3", txt(uru.findViewById(R.id.cdata8), R.id.lb_data));
        assertEquals("Pts", txt(uru.findViewById(R.id.cdata1), R.id.lbp));
        assertEquals("9", txt(uru.findViewById(R.id.cdata1), R.id.lb_data));
        assertEquals("-5", txt(row(3).findViewById(R.id.cdata2), R.id.lb_data));
        assertEquals("Group C", txt(row(10), R.id.LbTgrp));
        assertEquals("FRANCE", txt(row(11), R.id.LbT1));
        assertEquals(R.drawable.cup, resId(row(11), R.id.img_fav));
        assertEquals(R.drawable.ball3, resId(uru, R.id.img_fav));
        assertNotNull(((ImageView) uru.findViewById(R.id.img_play)).getDrawable());

        // img_2 opens a dialog with the cup name and the column legend.
        act.findViewById(R.id.img_2).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("World Cup 2018", shadowOf(info).getTitle().toString());
        assertTrue(shadowOf(info).getMessage().toString().contains("Pts : Points"));
        info.dismiss();

        // A header row keeps the groups screen; a team row opens its matches and sets Cntry.
        tapRow(0);
        assertTrue(screen() instanceof FrgBrsTeamGrp);
        tapRow(11);
        assertTrue(screen() instanceof FrgBrsMatch);
        assertEquals("fra", act.Cntry);
        ListAdapter m = loaded(null);
        assertEquals("Team  :FRANCE (7)", txt(row(0), R.id.LbTgrp));
        // Every row after the team header names the team on one side.
        for (int i = 1; i < m.getCount(); i++)
            assertTrue((txt(row(i), R.id.LbT1) + txt(row(i), R.id.LbT2)).contains("FRANCE"));
    }

    static int resId(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void matchesByDateGridAndByTeamDialog() throws Exception {
        start();
        act.SelectScreen(10);
        act.getSupportFragmentManager().executePendingTransactions();
        act.SelectScreen(10);            // opened again while the first list still loads
        ListAdapter a = loaded(null);
        View grid = act.findViewById(R.id.lin_date);
        // The date grid stays hidden until b_date is clicked, and picking a date hides it again.
        assertEquals(View.GONE, grid.getVisibility());
        click(R.id.b_date);
        assertEquals(View.VISIBLE, grid.getVisibility());
        TextView first = grid.findViewById(R.id.date1).findViewById(R.id.btn_wrd5);
        assertEquals("06/14", first.getText().toString());
        assertEquals("07/15", ((TextView) grid.findViewById(R.id.date5).findViewById(R.id.btn_wrd1)).getText().toString());

        first.performClick();
        a = loaded(a);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("0614", Globalvar.GetPref(act, "sel_dt"));
        // The list holds one header and one match; the header's count in parentheses matches.
        assertEquals(2, a.getCount());
        assertEquals("Date: 2018/06/14 (1)", txt(row(0), R.id.LbTgrp));
        View r = row(1);
        assertEquals("1st Stage", txt(r, R.id.textView1));
        assertEquals("RUSSIA", txt(r, R.id.LbT1));
        assertEquals("SAUDI ARABIA", txt(r, R.id.LbT2));
        assertEquals("5-0", txt(r, R.id.textView2));
        assertEquals("Luzhniki Stadium, Moscow", txt(r, R.id.textView6));
        assertEquals("14 Jun 2018 - 18:00", txt(r, R.id.textView4));
        assertNotNull(((ImageView) r.findViewById(R.id.img_play)).getDrawable());
        assertNotNull(((ImageView) r.findViewById(R.id.img_fav)).getDrawable());

        // The changed typ value is expected to appear as stored, followed by the time.
        GameJobsTest.sql("update cnt set typ='2018/06/15' where _id=12692"); // a date in another form
        click(R.id.b_team);
        ViewGroup teams = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        // The team dialog holds one view for each of the 32 teams.
        assertEquals(32, teams.getChildCount());
        View uru = teams.getChildAt(0);
        assertEquals("URUGUAY", txt(uru, R.id.txt_tm));
        uru.performClick();
        a = loaded(a);
        assertEquals("Team  :URUGUAY (5)", txt(row(0), R.id.LbTgrp));
        // URUGUAY's header counts 5, and the list holds those 5 matches plus the header.
        assertEquals(6, a.getCount());
        assertEquals("2018/06/15 - 15:00", txt(row(1), R.id.textView4));
    }

    @Test
    public void ballListShowsRefreshedRowsAndOpensResults() throws Exception {
        start();
        // Two rows are stored first, so the list has exactly these two.
        Globalvar.dbhelper.UpdateWhrsBallList("10", "1", "1", "Ball one", "First list");
        Globalvar.dbhelper.UpdateWhrsBallList("20", "1", "2", "Ball two", "Second list");
        act.SelectScreen(11);
        act.getSupportFragmentManager().executePendingTransactions();
        act.SelectScreen(11);            // opened again while the first list still loads
        assertEquals(2, loaded(null).getCount());
        assertEquals("Ball one", txt(row(0), R.id.LbT1));
        assertEquals("Ball two", txt(row(1), R.id.LbT1));
        tapRow(1);
        assertTrue(screen() instanceof FrgRes);
    }

    @Test
    public void bonusShowsTitleAndBackGoesToMenu() {
        // The lifecycle is run step by step so that screen 3 can be selected before visible() and
        // the first idle.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start()
                .postCreate(null).resume();
        act = c.get();
        act.SelectScreen(3);              // within the first second, before the language replay
        c.visible();
        idle(300);
        assertTrue(screen() instanceof FrgBonus);
        assertEquals("World Cup 2018", ((TextView) act.findViewById(R.id.b_title2)).getText().toString());
        click(R.id.b_bck);
        assertTrue(screen() instanceof FrgMenu);
    }

    @Test
    public void settingsUntickAllSoundsSilencesSoundAndLeavingRemovesScreen() {
        start();
        assertTrue(SoundManager.snd_);
        act.SelectScreen(7);
        idle(300);
        // The settings screen lives in the platform fragment manager under android.R.id.content,
        // not in the support one.
        SettingsFragment sf = (SettingsFragment) act.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference all = (CheckBoxPreference) sf.findPreference("all_snd");
        assertTrue(all.isChecked());
        ListView pl = sf.getView().findViewById(android.R.id.list);
        // populateItems gives the preference list child views that performItemClick can use.
        shadowOf(pl).populateItems();
        assertEquals(4, pl.getCount());
        // Unticking the first item writes all_snd as false. SettingsFragment's listener then calls
        // SoundManager.load_cfg, which turns snd_ off.
        pl.performItemClick(pl.getChildAt(0), 0, 0);
        idle(100);
        assertFalse(all.isChecked());
        assertFalse(Globalvar.GetPref_b(act, "all_snd"));
        assertFalse(SoundManager.snd_);

        // Back returns to the menu and removes the settings fragment.
        act.onBackPressed();
        idle(300);
        assertTrue(screen() instanceof FrgMenu);
        assertNull(act.getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void crosswordGridHighlightsRowThenColumnAndLettersFillAndMoveOn() {
        CrsWrdActivity c = Robolectric.buildActivity(CrsWrdActivity.class).setup().get();
        ViewGroup grid = c.findViewById(R.id.rel_matrix5_5);
        ViewGroup letters = c.findViewById(R.id.lin_matrix7_3);
        // The 5 × 5 cells carry tags 1 to 25, and the 21 letter buttons each hold a single letter.
        assertEquals(25, grid.getChildCount());
        assertEquals(21, letters.getChildCount());
        for (int i = 0; i < 21; i++) assertEquals(1, ((Button) letters.getChildAt(i)).getText().length());
        int blocked = 0;
        for (int i = 1; i <= 25; i++) if (bg(grid, i) == Color.BLACK) blocked++;
        assertEquals(4, blocked);
        assertEquals(Color.BLACK, bg(grid, 9));

        // The first tap on cell 7 marks it and lights its row, cells 6 to 10, except the black
        // cell 9; cell 12 below stays white.
        cell(grid, 7).performClick();
        assertEquals(0xffffe422, bg(grid, 7));
        assertEquals(0xffffe4c4, bg(grid, 6));
        assertEquals(0xffffe4c4, bg(grid, 10));
        assertEquals(Color.BLACK, bg(grid, 9));
        assertEquals(Color.WHITE, bg(grid, 12));
        // A second tap switches to the column, cells 2 to 22 in steps of 5, and the row goes back
        // to white.
        cell(grid, 7).performClick();
        assertEquals(0xffffe422, bg(grid, 7));
        assertEquals(0xffffe4c4, bg(grid, 2));
        assertEquals(0xffffe4c4, bg(grid, 12));
        assertEquals(Color.WHITE, bg(grid, 6));

        Button l1 = (Button) letters.getChildAt(0);
        // A letter goes into the marked cell and hides its button. The mark then moves down the
        // column, 7 to 12 to 17.
        l1.performClick();
        assertEquals(l1.getText().toString(), cell(grid, 7).getText().toString());
        assertEquals(View.INVISIBLE, l1.getVisibility());
        assertEquals(0xffffe422, bg(grid, 12));
        Button l2 = (Button) letters.getChildAt(1);
        l2.performClick();
        assertEquals(l2.getText().toString(), cell(grid, 12).getText().toString());
        assertEquals(0xffffe422, bg(grid, 17));
    }

    static Button cell(ViewGroup grid, int n) {
        return (Button) grid.findViewWithTag("" + n);
    }

    static int bg(ViewGroup grid, int n) {
        // Cell backgrounds are plain ColorDrawables, so their colours compare as ints.
        return ((ColorDrawable) cell(grid, n).getBackground()).getColor();
    }
}
