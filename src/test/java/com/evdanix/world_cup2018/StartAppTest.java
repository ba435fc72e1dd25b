package com.evdanix.world_cup2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** Job 1 (start): also the README's start command, which prints what the first screen shows. */
public class StartAppTest extends AppTestBase {

    @Test
    public void firstStartCopiesDbAndShowsMenu() throws Exception {
        start();
        assertTrue(screen() instanceof FrgMenu);
        TextView title = act.findViewById(R.id.b_app_title);
        assertEquals(act.getString(R.string.app_name) + " (1.1.2)", title.getText().toString());
        System.out.println("First screen:" + texts(act.findViewById(R.id.mn_ly)));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Globalvar.myDbFileFullName, null, 0);
        assertEquals(act.getFilesDir() + "/ydev_app.db", Globalvar.myDbFileFullName);
        assertEquals(Globalvar.db_ver, longOf(db, "select db_ver from cfg where _id=1"));
        assertEquals(2 * Globalvar.tot_lev, longOf(db, "select count(*) from result"));
        db.execSQL("update result set tot_blnc=77 where int3=1 and tb_no=1");
        db.close();
        assertEquals(32, glb_world_cub.TeamName[1].length);
    }

    static long longOf(SQLiteDatabase db, String sql) {
        android.database.Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        long v = c.getLong(0);
        c.close();
        return v;
    }

    static String texts(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? " [" + ((TextView) v).getText() + "]" : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
