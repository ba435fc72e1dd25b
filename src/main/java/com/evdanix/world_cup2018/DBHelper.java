/*
 * Manages a prebuilt SQLite file shipped in the app's assets rather than a schema built by the
 * helper. Each method opens the file at Globalvar.myDbFileFullName directly with
 * openOrCreateDatabase and stores the handle in the shared field db; most methods first close
 * whatever handle an earlier call left open. checkDataBase runs at startup and decides whether to
 * keep the file on disk or copy a fresh one from assets. When it copies, it stamps the version in
 * cfg and rebuilds the per-level rows of table result. The remaining methods read and update rows
 * of table cnt, grouped by mnu_id, and the result rows keyed by level (int3) and tb_no; methods
 * returning a Cursor leave closing it to the caller.
 */
package com.evdanix.world_cup2018;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The version 1 passed to super and the empty onCreate/onUpgrade leave all schema work to the
 * copied asset file; no shown method calls getReadableDatabase or getWritableDatabase.
 */
public class DBHelper extends SQLiteOpenHelper {
    static String TAG = "DBHelper";

    /**
     * Shared by every method and replaced on each call. The close calls wrapped in try/catch cover
     * the case where db is still null before the first open, or was already closed.
     */
    private SQLiteDatabase db;
    private final Context context;
    /**
     * Static, so it holds whichever activity was passed to the most recently constructed helper.
     */
    public static MainActivity mActivity;
    public DBHelper(MainActivity contx) {
        super(contx, Globalvar.DB_NAME, null, 1);
        this.context = contx;
        // Runs on every construction, before any method here opens the database file.
        Globalvar.CreateDbDir(contx);
        mActivity=contx;
    }

    /**
     * Left empty because tables and rows come from the asset copy made in checkDataBase.
     */
    public void onCreate(SQLiteDatabase database) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Result: +1 if an outdated file was deleted, +20 if the existing file is kept, +10 if copied from assets.
    public int checkDataBase(Context context, Boolean db_updte) {
        // Worked cases: a stale or unreadable version with db_updte false deletes the file (+1),
        // then finds it missing and copies (+10), giving 11. A matching version with the file
        // present and db_updte false gives 20. A matching version with db_updte true gives 10.
        int res = 0;

        int dbVer = -1;
        // get_dbVer returns -1 both for a missing file and for an unreadable cfg row, so either
        // case takes the delete branch unless Globalvar.db_ver itself equals -1.
        try {
            dbVer = get_dbVer();
        } catch (Exception e) {
        }

        if (dbVer != Globalvar.db_ver) {
            File dbFile = new File(Globalvar.myDbFileFullName);
            try {
                // The boolean from delete is not checked, so res gains 1 whether or not the file
                // was actually removed.
                dbFile.delete();
            } catch (Exception x) {
            }
            res = res + 1;
        }

        // A fresh File is built so that exists() reflects the state after the possible delete
        // above.
        File dbFile = new File(Globalvar.myDbFileFullName);

        // db_updte true forces the copy branch even when the on-disk file has the current version.
        if (dbFile.exists() && !db_updte) {
            Log.e("checkDataBase ", " dbFile.exists() and dbVer = get_dbVer()" + Globalvar.myDbFileFullName);
            res = res + 20;
        } else {

            Globalvar.dbCrt = true;
            Globalvar.copyFileOrDirFromAssest(Globalvar.DB_NAME, this.context, Globalvar.dwn_folder);
            Log.e("checkDataBase : ", "copy new db file from assest:" + Globalvar.DB_NAME);
            Log.e("checkDataBase ", " set ver : " + Globalvar.db_ver + ",f: " + Globalvar.myDbFileFullName);

            // These steps must follow the copy because they write into the newly copied file.
            // Storing db_ver is what lets the next get_dbVer match, so the next startup keeps the
            // file instead of copying it again.
            setDbVer(Globalvar.db_ver);
            setLevelsRes(context);
            Globalvar.MkDirExtrnl(Globalvar.dwn_folder + "/wb_data");
            res = res + 10;
        }

        return res;
    }


    /**
     * Opens the file only when it exists, so no empty database is created here. On success the
     * handle stays open in db for the next method to close.
     */
    public int get_dbVer() {
        File checkFile = new File(Globalvar.myDbFileFullName);
        if (checkFile.exists()) {
            Cursor cur = null;
            try {
                db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                        null);
                // CAST gives the left side numeric affinity, so the bound text "1" is compared as
                // a number; the same pattern is used by every cast(... as INTEGER) = ? filter
                // below.
                String myQuery = "SELECT _id, db_ver FROM cfg WHERE cast(_id as INTEGER) = ? ";
                cur = db.rawQuery(myQuery, new String[]{"1"});
                if (cur != null) {
                    cur.moveToFirst();
                }

                // With no matching cfg row the cursor is empty, getString throws, and the catch
                // returns -1; a non-numeric db_ver also lands there.
                int res = Integer.parseInt(cur.getString(1));
                cur.close();
                return res;
            } catch (Exception ex) {
                if (cur != null) cur.close();
                return -1;
            }
        } else try {
            // When the file is missing, this only releases any handle kept from an earlier call; a
            // null db is absorbed by the catch.
            db.close();
        } catch (Exception x) {
        }
        return -1;
    }

    /**
     * Returns the number of cfg rows updated: 1 when row _id 1 exists, 0 when none matches or the
     * update throws, and -1 is never returned here.
     */
    private int setDbVer(int val) {
        try {
            db.close();
        } catch (Exception x) {
        }
        int res = -1;
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        args.put("db_ver", val);
        try {
            res = db.update("cfg", args,
                    "cast(_id as INTEGER) = ?", new String[]{"1"});
        } catch (Exception ex) {
            res = 0;
        }
        return res;
    }

    /**
     * Rebuilds progress from scratch: empties result, resets its sqlite_sequence counter so new
     * _id values restart at 1, clears the question flags through ResetAllQs, and zeroes six
     * preference totals. It then inserts one row per level for each tb_no 1 and 2; for example, a
     * tot_lev of 6 would give 12 rows.
     */
    private void setLevelsRes(Context context) {
        try {
            db.close();
        } catch (Exception x) {
        }
        int res = 0;
        try {
            Log.e("setLevelsRes :" + res, "ok");
            db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                    null);
            db.execSQL("delete from result");
            db.execSQL("delete from sqlite_sequence where name='result'");
            // ResetAllQs closes db and opens a new handle, so the inserts below run on the handle
            // left by the second call, not the one opened above.
            ResetAllQs(1);
            ResetAllQs(2);
            Globalvar.PutPref(context, "tot_b", "0");
            Globalvar.PutPref(context, "tot_qs", "0");
            Globalvar.PutPref(context, "tot_r_qs", "0");
            Globalvar.PutPref(context, "tot_b2", "0");
            Globalvar.PutPref(context, "tot_qs2", "0");
            Globalvar.PutPref(context, "tot_r_qs2", "0");
            for (int tb_no = 0; tb_no < 2; tb_no++) {
                // Only used in the error log: 0 means the failure happened before the insert loop,
                // -2 means it happened inside it.
                res = -2;
                for (int i = 0; i < Globalvar.tot_lev; i++) {
                    ContentValues args = new ContentValues();
                    args.put("tb_no", (tb_no + 1));
                    args.put("grd", 0);
                    int all_qs_alow = 100;
                    args.put("tot_blnc", 0);
                    args.put("tot_qs", 0);
                    args.put("tot_wrng_qs", 0);
                    args.put("tot_right_qs", 0);
                    args.put("sent2web", 0);
                    // int1 starts at 0, the same value UnlockLev writes, and int3 holds the
                    // 1-based level that getGrade, getBlnc_Qs and the other result methods match
                    // with lev.
                    args.put("all_qs", all_qs_alow);
                    args.put("int1", 0);
                    args.put("int2", 0);
                    args.put("int3", (i + 1));
                    args.put("nm", "");
                    db.insert("result", null, args);
                }
            }
        } catch (Exception ex) {
            Log.e("setLevelsRes err:" + res, ex.toString());
        }
    }


    /**
     * Returns ans10 (cursor column 14) of one mnu_id 298 row whose ans1 equals qus_nm; Random()
     * picks one row when several match. A null ans10 becomes the 10-character "0000000000". With
     * no match, getString throws and "" is returned.
     */
    public String getSts(String qus_nm) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        String res = "";
        try {
            String myQuery = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts FROM cnt WHERE cast(mnu_id as INTEGER) = ?  And ans1 = ?  order by Random() limit 1 ";
            Cursor cur = db.rawQuery(myQuery, new String[]{"298", qus_nm});
            if (cur != null) {
                cur.moveToFirst();
            }
            res = cur.getString(14);
            if (res == null)
                res = "0000000000";

            Log.e("getSts" + qus_nm, "res:" + res + ",len=" + res.length());
            cur.close();
            return res;
        } catch (Exception ex) {
            Log.e("getSts err:" + qus_nm, ex.toString());
        }

        return res;
    }


    /**
     * Read-modify-write of one flag character. For example, "0000000000" with sts_rnk 3 and
     * sts_val "1" becomes "0010000000" and is written to every matching row. sts_rnk must lie in
     * 1..length and sts_val must be non-empty. If qus_nm matches no row, getSts returns "" and
     * setCharAt throws out of this method, since it is not inside a try.
     */
    public int SetQsSts(String qus_nm, int sts_rnk, String sts_val) {
        try {
            db.close();
        } catch (Exception x) {
        }
        String res = getSts(qus_nm);
        StringBuilder sb = new StringBuilder(res);

        sb.setCharAt(sts_rnk-1, sts_val.charAt(0));


        // getSts left its handle open, so it is closed here before reopening for the update.
        db.close();
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        args.put("ans10", sb.toString());
        int rows = 0;
        try {
            rows = db.update("cnt", args,
                    "cast(mnu_id as INTEGER) = ?   And ans1 = ?", new String[]{"298", qus_nm});
        } catch (Exception ex) {
            rows = 0;
        }
        Log.e("setQsSts id:" + qus_nm, "ret:" + rows + ",ans10:" + sb.toString() + ",sts_rnk:" + sts_rnk);
        return rows;
    }
    /**
     * Matches on _id, not rnk, despite the parameter name; returns the number of rows whose sts
     * was set to val.
     */
    public int SetQs2Sts(String rnk, String val){
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        args.put("sts", val );
        int rows = 0;
        try {
            rows = db.update("cnt", args,
                    "cast(_id as INTEGER) = ?  ", new String[]{rnk+""});
        } catch (Exception ex) {
            rows = 0;
        }
        return rows;
    }
    /**
     * typId 1 resets ans10 of mnu_id 298 rows and typId 2 resets sts of mnu_id 302 rows. Any other
     * typId leaves args empty, which makes SQLiteDatabase.update throw IllegalArgumentException;
     * the catch turns that into 0.
     */
    public int ResetAllQs(int typId) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        String typ = "";
        if (typId == 1) {
            args.put("ans10", "0000000000");
            typ = "298";
        }
        if (typId == 2) {
            args.put("sts", "0");
            typ = "302";
        }
        int rows = 0;
        try {
            rows = db.update("cnt", args,
                    "cast(mnu_id as INTEGER) = ?", new String[]{typ});
        } catch (Exception ex) {
            rows = 0;
        }
        return rows;
    }

    /**
     * Counts cnt rows matching both mnu and sts numerically.
     */
    public int get_Count(int mnu, int sts) {
        String qStr = "";
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        qStr = "SELECT Count(*)   FROM  cnt  WHERE cast(mnu_id as INTEGER) = ? And cast(sts as INTEGER) = ?    ";
        int res = 0;
        try {
            Cursor cur = db.rawQuery(qStr, new String[]{mnu + "", sts + ""});
            if (cur != null) {
                cur.moveToFirst();
            }
            // COUNT(*) always yields exactly one row, so an empty match gives 0 here rather than
            // an exception.
            res = Integer.parseInt(cur.getString(0));
            cur.close();
        } catch (Exception ex) {

        }
        return res;
    }
    /**
     * Counts rows with the given lev and sts whose mnu_id lies in the inclusive range
     * qsTyp2MnuId[0]..[1]. The integers are spliced into the SQL text, and the file path comes
     * from MainActivity rather than Globalvar, so both must name the same file.
     */
    public int getAllRowCountSts(int typ, int sts){
        try {
            db.close();
        } catch (Exception x) {
        }
        int res = 0;
        int fr =  Globalvar.qsTyp2MnuId[0];
        int to =  Globalvar.qsTyp2MnuId[1];

        db = SQLiteDatabase.openOrCreateDatabase(MainActivity.myDbFileFullName, null);
        String countQuery = "select Count(*) from cnt where lev ="+ typ + " And sts="+sts +"  And mnu_id BETWEEN " + fr +"  And " + to  ;
        try {
            Cursor cursor = db.rawQuery(countQuery, null);
            // Logs the initial 0, before the query has run.
            Log.d(TAG, "getAllRowCount1 res: "+res);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            res = Integer.parseInt( cursor.getString(0));
            cursor.close();
            Log.d(TAG, "getAllRowCount2 res: "+res);
        }catch (Exception ex){
            Log.e(TAG, "getAllRowCount: "+ex.toString());
        }


        return res;
    }


    /**
     * Counts mnu_id 298 rows whose ans10 has sts_val at 1-based position sts_rnk; for example,
     * sts_rnk 3 and "1" counts rows like "0010000000". The result is 0 on any error.
     */
    public int get_RowCount(int sts_rnk, String sts_val) {
        try {
            db.close();
        } catch (Exception x) {
        }
        // SQLite SUBSTR is 1-based, so sts_rnk picks the same position that SetQsSts writes at
        // sts_rnk - 1.
        String f = " and  SUBSTR(ans10,"+sts_rnk +",1) = ? ";
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        String qStr = "SELECT Count(*)   FROM  cnt  WHERE cast(mnu_id as INTEGER) = ?   " +f;


        int cnt_res = 0;
        try {
            Cursor cur = db.rawQuery(qStr, new String[]{"298", sts_val});
            if (cur != null) {
                cur.moveToFirst();
            }
            cnt_res = Integer.parseInt(cur.getString(0));
            cur.close();
        } catch (Exception ex) {
        }
        return cnt_res;
    }

    /**
     * Picks one random mnu_id 298 row whose ans10 has '0' at position qsTyp. The cursor is returned
     * already on its first row, so the caller must check getCount() before reading and must close
     * it. The result is null if the query throws.
     */
    public Cursor GetRndQusTyp(int qsTyp) {
        String qStr = "";
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        // The position is spliced into the SQL while the compared value is bound as "0" below, so
        // only questions not yet flagged at that position are eligible.
        String f = " and  SUBSTR(ans10,"+qsTyp +",1) = ? ";

        Log.e("GetRndQusTyp1 :", "");
        Cursor cur = null;
        try {
            qStr = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                    "FROM cnt WHERE cast(mnu_id as INTEGER) = ? "+f+"  order by Random() limit 1 ";
            Log.e("GetRndQusTyp2 :", qStr);
            cur = db.rawQuery(qStr, new String[]{"298","0"});
            Log.e("GetRndQusTyp3:" + cur.getCount(), "");

            cur.moveToFirst();
            // getCount in the log call above has already run the query and filled the cursor
            // window before db is closed here.
            db.close();
        } catch (Exception ex) {
            Log.e("GetRndQus err:", "" + ex.toString());
        }
        return cur;
    }
    /**
     * An empty nm picks a random unused (sts 0) mnu_id 302 row; otherwise it takes the first
     * unused row whose nm equals nm numerically. A null nm throws inside the try, so null is
     * returned. The caller must close the returned cursor.
     */
    public Cursor GetRndQusTyp2(String nm) {
        String qStr = "";
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        Log.e("GetRndQusTyp2 :", "");
        Cursor cur = null;
        try {
            if(nm.equalsIgnoreCase("")){
                qStr = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                        "FROM cnt WHERE cast(mnu_id as INTEGER) = ?  and cast(sts as INTEGER) = ?   order by Random() limit 1 ";
                Log.e("GetRndQusTyp2 :", qStr);
                cur = db.rawQuery(qStr, new String[]{"302","0"});
            }else {
                qStr = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                        "FROM cnt WHERE cast(mnu_id as INTEGER) = ?  and cast(sts as INTEGER) = ?  and cast(nm as INTEGER) = ?   limit 1 ";
                Log.e("GetRndQusTyp2 :", qStr);
                cur = db.rawQuery(qStr, new String[]{"302","0", nm});
            }
            Log.e("GetRndQusTyp2:" + cur.getCount(), "");

            cur.moveToFirst();
            db.close();
        } catch (Exception ex) {
            Log.e("GetRndQus err:", "" + ex.toString());
        }
        return cur;
    }


    /**
     * Returns the first mnu_id 298 row with exactly this ans1, without random ordering, positioned
     * on its first row; the caller must check getCount and close it.
     */
    public Cursor GetRndQusTypTest(String ans1) {
        String qStr = "";
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);


        Log.e("GetRndQusTyp1 :", "");
        Cursor cur = null;
        try {
            qStr = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                    "FROM cnt WHERE cast(mnu_id as INTEGER) = ? And ans1 = ?  limit 1 ";
            Log.e("GetRndQusTyp2 :", qStr);
            cur = db.rawQuery(qStr, new String[]{"298", ans1});
            Log.e("GetRndQusTypTest3:" + cur.getCount(), "");

            cur.moveToFirst();
            db.close();
        } catch (Exception ex) {
            Log.e("GetRndQusTypTest err:", "" + ex.toString());
        }
        return cur;
    }

    /**
     * Builds a 2×N array ordered by ans2 then rnk: row 0 holds display names (the first cnt_txt
     * line for "ar", otherwise nm in upper case) and row 1 holds ans1. It also refills
     * glb_world_cub.Team3code with upper-cased ans4. The initial 2×32 array, all nulls, is
     * returned only if rawQuery throws.
     */
    public String[][] GetTeamNm(String lng) {
        String qStr = "";

        Log.e("GetTeamNm1:", "");
        String res[][] = new String[2][32];
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        Cursor cur = null;
        try {
            qStr = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                    "FROM cnt WHERE  cast(mnu_id as INTEGER) = ? order by ans2,rnk ";
            cur = db.rawQuery(qStr, new String[]{"298"});

            res = new String[2][cur.getCount()];
            glb_world_cub.Team3code = new String[cur.getCount()];

            if (cur.moveToFirst()) {
                int i = 0;
                do {
                    // The optional \r lets both LF and CRLF text split into the same lines.
                    String[] splits = cur.getString(3).split("\\r?\\n");
                    if (lng.equals("ar"))
                        res[0][i] = splits[0].trim();
                    else
                        res[0][i] = cur.getString(1).trim().toUpperCase();
                    res[1][i] = cur.getString(5).trim();

                    glb_world_cub.Team3code[i] = cur.getString(8).trim().toUpperCase();
                    i++;
                } while (cur.moveToNext());
            }
            Log.e("GetTeamNm:" + cur.getCount(), "");

        } catch (Exception ex) {
            Log.e("GetTeamNm err:", "" + ex.toString());
        }
        if (cur != null) cur.close();
        db.close();
        return res;

    }

    /**
     * Per row of group rnd: [0] _id, [1] display name, [2] and [7] nm, [3] ans1, [4] ans3, [5]
     * ans4, [6] ans5, [8] ans8. ans8 is the flag UpdateMatch sets for a winner; a null ans8
     * becomes the string "null". A failure mid-loop returns the rows filled so far.
     */
    public String[][] GetTeamLst(String rnd, String lng) {
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        String res[][] = new String[0][0];
        Cursor cur = null;
        try {
             cur = db.rawQuery("SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                    "FROM cnt WHERE ans2  = ? and  cast(mnu_id as INTEGER) = ? order by ans2,rnk ",
                     new String[]{rnd+"" , "298"});

            res = new String[cur.getCount()][9];
            if (cur.moveToFirst()) {
                int i = 0;
                do {
                    String[] splits = cur.getString(3).split("\\r?\\n");
                    res[i][0] = cur.getString(0);
                    if (lng.equals("ar"))
                        res[i][1] = splits[0].trim();
                    else
                        res[i][1] = cur.getString(1).trim().toUpperCase();
                    res[i][2] = cur.getString(1).trim();
                    res[i][3] = cur.getString(5).trim();
                    res[i][4] = cur.getString(7).trim();
                    res[i][5] = cur.getString(8).trim();
                    res[i][6] = cur.getString(9).trim();
                    res[i][7] = cur.getString(1).trim();
                    res[i][8] = cur.getString(12)+"";
                    i++;
                } while (cur.moveToNext());
            }
            Log.e("GetTeamLst:" + cur.getCount(), "");
            db.close();
        } catch (Exception ex) {
            Log.e("GetTeamLst err:", "" + ex.toString());
        }
        if (cur != null) cur.close();
        return res;

    }
    /**
     * Writes ans2..ans5 (and ans1 only when non-empty) on the cnt row whose _id is rnk, and
     * returns the rows updated. For rnk "12754", a txt other than "-:-" must be two integers
     * around ':'; otherwise parseInt throws out of this method.
     */
    public int UpdateMatch(String rnk, String t1,String t2, String txt, String nm,  String ans1){
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        ContentValues args = new ContentValues();

        // Mark the winner of this particular match in the teams list
        if (rnk.equals("12754") && !txt.equals("-:-") ){
            String[] score = txt.split(":");
            int s1 = Integer.parseInt( score[0]);
            int s2 = Integer.parseInt( score[1]);

            String winner = "";
            // For example, "2:1" picks t1 and "0:3" picks t2, while a draw such as "1:1" leaves
            // winner empty and nothing is marked.
            if(s1>s2) winner =t1;
            if(s2>s1) winner =t2;

            if(!winner.equals("")) {
                try {
                    ContentValues args2 = new ContentValues();
                    args2.put("ans8", "1");
                    db.update("cnt", args2,
                            " cast(mnu_id as INTEGER) = ? and ans1  = ? ", new String[]{"298", winner});
                } catch (Exception ex) {

                }
            }
        }

        if(!ans1.equals("")) args.put("ans1", ans1);
        args.put("ans2", nm);
        args.put("ans3", t1);
        args.put("ans4", t2);
        args.put("ans5", txt);
        int rows = 0;
        try {
            rows = db.update("cnt", args,
                    "cast(_id as INTEGER) = ?", new String[]{rnk + ""});
        } catch (Exception ex) {
            rows = 0;
        }
        Log.e("UpdateMatch" + rnk, "ret:" + rows);
        return rows;
    }
    /**
     * Returns mnu_id 299 rows ordered by rnk, filtered either by team tm (ans3 or ans4) or by typ
     * = dt; when both are given, the dt query replaces the tm cursor. With both empty, cur stays
     * null, getCount throws, and an empty 0×0 array comes back.
     */
    public String[][] GetMatchLst(String tm, String dt, String lng) {
        Log.e("GetMatchLst", " :tm:" + tm + "+dt:" + dt);

        String qStr = "";
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        String res[][] = new String[0][0];

        Cursor cur = null;
        try {
            if (!tm.equals("")) {
                qStr = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                        "FROM cnt WHERE cast(mnu_id as INTEGER) = ? ";
                qStr = qStr + " and ( ans3 = ?  OR  ans4 = ? )";
                qStr = qStr + " order by rnk ";
                cur = db.rawQuery(qStr, new String[]{ "299", tm , tm});
            }
            if (!dt.equals("")) {
                qStr = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                        "FROM cnt WHERE cast(mnu_id as INTEGER) = ? ";
                qStr = qStr + " and cast(typ as INTEGER) = ?  ";
                qStr = qStr + " order by rnk ";
                if (cur != null) cur.close();
                cur = db.rawQuery(qStr, new String[]{"299", dt});
            }
            Log.e("GetMatchLst:tm:" + tm+",dt:" + dt, qStr );
            Log.e("GetMatchLst:", "cur.getCount():" + cur.getCount());
            int tot_col = 11;
            res = new String[cur.getCount()][tot_col];

            if (cur.moveToFirst()) {
                int i = 0;
                do {
                    // Columns: [0] _id, [1] ans8, [2] cnt_txt, [3] ans1, [4] ans2, [5] ans3, [6]
                    // ans4, [7] ans5, [8] ans6, [9] typ, [10] lev. The +"" turns null into "null".
                    res[i][0] = cur.getString(0);
                    res[i][1] = cur.getString(12)+"";
                    res[i][2] = cur.getString(3)+"";
                    res[i][3] = cur.getString(5) + "";
                    res[i][4] = cur.getString(6) + "";
                    res[i][5] = cur.getString(7) + ""; //t1
                    res[i][6] = cur.getString(8) + ""; //t2
                    if(lng.equals("ar"))  {
                        try {
                            // Swaps the two halves for "ar", so "2-1" becomes "1-2". Text without
                            // '-' makes re[1] throw, and res[i][7] is left null.
                            String[] re = cur.getString(9).split("-");
                            res[i][7] = re[1] + "-" +re[0]; //rslt
                        } catch (Exception ex) {}
                    }else{
                        res[i][7] = cur.getString(9) + "";
                    }
                    res[i][8] = cur.getString(10) + "";
                    res[i][9] = cur.getString(17) + "";
                    res[i][10] = cur.getString(18) + "";

                    i++;
                } while (cur.moveToNext());
            }
            Log.e("GetMatchLst:" + cur.getCount(), "");
            db.close();
        } catch (Exception ex) {
            Log.e("GetMatchLst err:", "" + ex.toString());
        }
        if (cur != null) cur.close();
        return res;

    }

    /**
     * Returns the _id of every mnu_id 299 row in rnk order, or an empty array on error.
     */
    public String[] GetMatchIds() {
        Log.e("GetMatchIds", " :tm:");

        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        String res[] = new String[0];

        Cursor cur = null;
        try {
            String qStr = "SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                    "FROM cnt WHERE cast(mnu_id as INTEGER) = ?  order by rnk ";
            cur = db.rawQuery(qStr, new String[]{"299"});
            Log.e("GetMatchIds:", "cur.getCount():" + cur.getCount());
            res = new String[cur.getCount()];
            if (cur.moveToFirst()) {
                int i = 0;
                do {
                    res[i] = cur.getString(0);
                    i++;
                } while (cur.moveToNext());
            }
            Log.e("GetMatchIds:" + cur.getCount(), "");
            db.close();
        } catch (Exception ex) {
            Log.e("GetMatchIds err:", "" + ex.toString());
        }
        if (cur != null) cur.close();
        return res;
    }

    // Packs val[1]..val[8] as 3-digit numbers into one score string
    public int savePnt(String key, String[] val) {
        try {
            db.close();
        } catch (Exception x) {
        }
        // For example, val = {any,"1","2","3","4","5","6","7","8"} packs to
        // "001002003004005006007008". val[0] is skipped, so val needs at least 9 entries. Values
        // of 1000 or more take 4 digits and lengthen the string.
        String scr = "";
        int res = -1;
        int parseRes = 0;
        try {
            for (int i = 0; i < 8; i++) {
                Integer intval = Integer.parseInt(val[i + 1]);
                scr = scr + String.format("%03d", intval);
            }
        } catch (Exception ex) {
            Log.e("savePnt  err", ex.toString());
            parseRes = -1;
        }


        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        args.put("ans5", scr);
        // Any parse failure skips the write and returns -1; otherwise it returns the update count.
        // The match is on ans4 alone, across all mnu_id groups.
        if (parseRes != -1) {
            try {
                res = db.update("cnt", args,
                        "ans4 = ?  ", new String[]{key});
            } catch (Exception ex) {
                Log.e("savePnt update err", ex.toString());
            }
        }
        return res;
    }

    /**
     * Returns grd of the result row for (lev, tb_no) as created by setLevelsRes, or -1 when no
     * such row exists or grd is not numeric.
     */
    public int getGrade(int lev, int tb_no) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        try {
            String myQuery = "SELECT _id,grd FROM  result  WHERE cast(int3 as INTEGER) = ?  And cast(tb_no as INTEGER) = ? ";
            Cursor cur = db.rawQuery(myQuery, new String[]{lev + "", tb_no + ""});
            if (cur != null) {
                cur.moveToFirst();
            }

            int grd = Integer.parseInt(cur.getString(1));
            cur.close();
            return grd;
        } catch (Exception ex) {
        }
        return -1;
    }

    /**
     * Returns the rows updated, or -1 if the update throws.
     */
    public int SetGrade1(int lev,int tb_no,  int new_grd) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        args.put("grd", new_grd);
        int rows = -1;
        try {
            rows = db.update("result", args,
                    "cast(int3 as INTEGER) = ?  And cast(tb_no as INTEGER) = ? ", new String[]{lev + "",tb_no+""});
        } catch (Exception ex) {
            rows = -1;
        }
        return rows;
    }

    /**
     * Entries: [0] tot_blnc, [1] tot_qs, [2] tot_right_qs, [3] tot_wrng_qs, [4] all_qs. Note that
     * right comes before wrong, unlike the argument order of SaveBlnc_Qs. On failure only res[0]
     * is set to -1; the other entries keep whatever was read before the error.
     */
    public int[] getBlnc_Qs(int lev,int tb_no) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        int[] res = new int[5];

        try {
            String myQuery = "SELECT _id,tot_blnc,tot_qs,tot_right_qs,tot_wrng_qs,all_qs FROM  result  WHERE cast(int3 as INTEGER) = ?  And cast(tb_no as INTEGER) = ?";
            Cursor cur = db.rawQuery(myQuery, new String[]{lev + "", tb_no + "" });
            if (cur != null) {
                cur.moveToFirst();
            }

            res[0] = Integer.parseInt(cur.getString(1));
            res[1] = Integer.parseInt(cur.getString(2));
            res[2] = Integer.parseInt(cur.getString(3));
            res[3] = Integer.parseInt(cur.getString(4));
            res[4] = Integer.parseInt(cur.getString(5));
            cur.close();
            Log.e("getBlnc blnc:"+ res[0], "");
        } catch (Exception ex) {
            res[0] = -1;
            Log.e("getBlnc_Qs err lev:" + lev, "" + ex.toString());
        }
        return res;
    }
    /**
     * Writes the four totals but not all_qs, which keeps the 100 set by setLevelsRes.
     */
    public int SaveBlnc_Qs(int lev,int tb_no,int blnc, int qs, int right_qs, int wrng_qs) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        args.put("tot_blnc",blnc );
        args.put("tot_qs", qs);
        args.put("tot_right_qs", right_qs);
        args.put("tot_wrng_qs", wrng_qs);
        int rows = -1;
        try {
            rows = db.update("result", args,
                    "cast(int3 as INTEGER) = ?  And cast(tb_no as INTEGER) = ? ", new String[]{lev + "",tb_no+""});
        } catch (Exception ex) {
            rows = -1;
        }
        return rows;

    }

    /**
     * Returns int1 of the level row, the value that UnlockLev resets to 0, or -1 when the row is
     * missing.
     */
    public int getLockedSts(int lev,int tb_no) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        try {
            String myQuery = "SELECT _id,int1 FROM  result  WHERE cast(int3 as INTEGER) = ?  And cast(tb_no as INTEGER) = ? ";
            Cursor cur = db.rawQuery(myQuery, new String[]{lev + "",tb_no+""});
            if (cur != null) {
                cur.moveToFirst();
            }

            int res = Integer.parseInt(cur.getString(1));
            cur.close();
            return res;
        } catch (Exception ex) {
        }
        return -1;
    }

    public int UnlockLev(int lev,int tb_no) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        args.put("int1", 0);
        int rows = -1;
        try {
            rows = db.update("result", args,
                    "cast(int3 as INTEGER) = ?  And cast(tb_no as INTEGER) = ?  ", new String[]{lev + "",tb_no+""});
        } catch (Exception ex) {
            rows = -1;
        }
        return rows;
    }

    /**
     * Returns sent2web for the level row, or -1 when it is missing; SetGrdsent2Web writes it.
     */
    public int getPost2WebSts(int lev,int tb_no) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        try {
            String myQuery = "SELECT _id,sent2web FROM  result  WHERE cast(int3 as INTEGER) = ?  And cast(tb_no as INTEGER) = ?  ";
            Cursor cur = db.rawQuery(myQuery, new String[]{lev + "",tb_no+""});
            if (cur != null) {
                cur.moveToFirst();
            }

            int res = Integer.parseInt(cur.getString(1));
            cur.close();
            return res;
        } catch (Exception ex) {
        }
        return -1;
    }

    public int SetGrdsent2Web(int lev,int tb_no,  int post2web) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        ContentValues args = new ContentValues();
        args.put("sent2web", post2web);
        int rows = -1;
        try {
            rows = db.update("result", args,
                    "cast(int3 as INTEGER) = ?  And cast(tb_no as INTEGER) = ? ", new String[]{lev + "",tb_no+""});
        } catch (Exception ex) {
            rows = -1;
        }
        return rows;
    }


    public String[] get3Team(String exclu_id, int typ, String lng) {
        // Slots stay null when fewer than three other mnu_id 298 rows exist. A typ not in 1, 2, 3,
        // 4 or 6 reuses the previous row's nm, or "" for the first row.
        String res[] = new String[3];
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        Cursor cur = db.rawQuery("SELECT _id,nm,rnk,cnt_txt,mnu_id,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                        "FROM cnt WHERE cast(mnu_id as INTEGER) = ? and cast(_id as INTEGER) <> ?    ORDER BY RANDOM() LIMIT 3 ",
                new String[]{"298",exclu_id + ""});
        if (cur.moveToFirst()) {
            int i = 0;
            String nm = "";
            do {
                // Splitting on "\r" alone leaves a leading '\n' on later lines of CRLF text; the
                // trim below removes it. typ 3, 4 and 6 read lines 7, 6 and 8 (lines 3, 2 and 4
                // for "ar"), so cnt_txt needs at least that many.
                String[] splits = cur.getString(3).split("\r");
                if(typ==1) {
                     if(lng.equalsIgnoreCase("ar"))
                         nm =  splits[0];
                    else
                         nm =  cur.getString(1);

                }
                if(typ==2) {
                    if(lng.equalsIgnoreCase("ar"))
                        nm =  splits[0];
                    else
                        nm =  cur.getString(1);
                }

                if(typ==3) {
                    if(lng.equalsIgnoreCase("ar"))
                        nm =  splits[2];
                    else
                        nm =  splits[6];
                }

                if(typ==4) {
                    if(lng.equalsIgnoreCase("ar"))
                        nm =  splits[1];
                    else
                        nm =  splits[5];
                }
                if(typ==6) {
                    if(lng.equalsIgnoreCase("ar"))
                        nm =  splits[3];
                    else
                        nm =  splits[7];
                }
                res[i] = nm.trim();
                i++;
            } while (cur.moveToNext());
        }

        cur.close();
        db.close();
        return res;
    }

    /**
     * Reads mnu_id 285 rows by rnk: cursor column 2 is ans1, used for "ar", and column 1 is nm.
     * res has six slots, so a seventh row would throw ArrayIndexOutOfBoundsException, since no try
     * surrounds the loop.
     */
    public String[] getLevName(String lng) {
        List<String> vals = new ArrayList<String>();
        String res[] = new String[6];
        Log.e("getLevName", "lang:"+lng);

        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        String q="SELECT _id,nm,ans1,ans2,ans3,ans4,ans5,ans6,ans7,ans8,ans9,ans10,ans11,ans12,typ,lev,sts " +
                "FROM cnt WHERE cast(mnu_id as INTEGER) = ?    ORDER BY rnk  " ;
        Cursor cur = db.rawQuery(q,new String[]{"285"});

        if (cur.moveToFirst()) {
            int i = 0;
            do {
                String val = "";
                if (lng.equals("ar"))
                    val = cur.getString(2) ;
                else
                    val = cur.getString(1);

                Log.e("getLevName:"+lng,"ss:"+val) ;
                vals.add(val.trim());
                res[i] = val;
                i++;
            } while (cur.moveToNext());
        }

        cur.close();
        db.close();
        return res;
    }


    /**
     * Each entry is "ans1::ans2::nm::cnt_txt" (cursor columns 3, 5, 1, 4) for mnu_id 344 rows with
     * sts 2. UpdateWhrsBallList sets sts to "2", so rows it updates appear here.
     */
    public List<String> getWhrBallList() {
        List<String> vals = new ArrayList<String>();
        Log.e("getWhrBallList", "");

        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);
        String q="SELECT _id,nm,rnk,ans1,cnt_txt,ans2,ans3,ans4,ans5,typ,lev,sts " +
                "FROM cnt WHERE cast(mnu_id as INTEGER) = ?  and cast(sts as INTEGER) = ?   ORDER BY rnk  " ;
        Cursor cur = db.rawQuery(q,new String[]{"344","2"});

        if (cur.moveToFirst()) {
            do {
                String val =  cur.getString(3)+"::"+
                cur.getString(5)+"::"+ cur.getString(1)+"::"+  cur.getString(4);

                Log.e("getWhrBallList:","ss:"+val) ;
                vals.add(val.trim());
            } while (cur.moveToNext());
        }

        cur.close();
        db.close();
        return vals;
    }
    /**
     * Returns ans1 of the mnu_id 344 row with this rnk as an int, or -1 when the row is missing or
     * ans1 is not numeric. On success the handle stays open in db.
     */
    public int getVerWhrBall(String rnk) {
        try {
            db.close();
        } catch (Exception x) {
        }
        Log.e("getVerWhrBall :" + rnk, "Start");

        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        try {
            String qStr = "SELECT ans1 FROM  cnt  WHERE cast(mnu_id as INTEGER) = ?  And cast(rnk as INTEGER) = ?  ";

            Cursor cur = db.rawQuery(qStr, new String[]{"344", rnk + ""});
            if (cur != null) {
                cur.moveToFirst();
            }
            Log.e("getVerWhrBall :" + rnk, "cur:" + cur.toString());

            int val = Integer.parseInt(cur.getString(0));
            cur.close();
            return val;
        } catch (Exception ex) {
            Log.e("getVerWhrBall err:" + rnk, ex.toString());
            return -1;
        }
    }
    public int UpdateWhrsBallList(String rnk, String val, String rnk_wb,
                                  String qhtml, String qtext){

        try {
            db.close();
        } catch (Exception x) {
        }
        Log.e("UpdateWhrsBallList :" + rnk, "Start");
        // val must be an integer string; otherwise NumberFormatException leaves this method.
        int new_ver = Integer.parseInt(val);
        int old_ver = getVerWhrBall(rnk);

        int rows =0;
        // An equal version means nothing to write, so -1 is returned. For example, stored 3 with
        // val "4" updates the row and returns 1, while a missing row (old_ver -1) returns 0 from
        // the update.
        if (new_ver == old_ver) {
            rows=-1;
        }else {
            // Closes the handle getVerWhrBall left open before reopening for the update.
            db.close();
            db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                    null);

            ContentValues args = new ContentValues();

            args.put("ans1", val);
            args.put("ans2", rnk_wb);
            args.put("nm", qhtml);
            args.put("cnt_txt", qtext);
            args.put("sts", "2");


            try {
                rows = db.update("cnt", args,
                        "cast(mnu_id as INTEGER) = ?  And cast(rnk as INTEGER) = ?", new String[]{"344", rnk});
            } catch (Exception ex) {
                Log.e("UpdateWhrsBallList err:" + rnk, ex.toString());
            }
        }
        Log.d("UpdateWhrsBallList " + rnk, "ret:" + rows+",ver:"+val);
        return rows;

    }
    /**
     * Stores sts in ans3 of the mnu_id 344 row with this rnk, and returns the rows updated, or 0
     * on error.
     */
    public int SetWB_LstUpdtSts(String rnk,  int sts) {
        try {
            db.close();
        } catch (Exception x) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(Globalvar.myDbFileFullName,
                null);

        ContentValues args = new ContentValues();

        args.put("ans3", sts);

        int rows = 0;
        try {
            rows = db.update("cnt", args,
                    "cast(mnu_id as INTEGER) = ?  And cast(rnk as INTEGER) = ?", new String[]{"344",  rnk+""});
        } catch (Exception ex) {
            Log.e("SetWB_LstUpdtSts id:", ex.toString());
        }
        Log.d("SetWB_LstUpdtSts id:", "ret:" + rows + ",ans10:" );
        return rows;

    }
}
