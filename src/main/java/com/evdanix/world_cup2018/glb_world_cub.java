/*
 * Persists ball-location data and string lists in preferences and a private text file, and runs
 * background tasks that scrape web pages with Jsoup into static arrays or the database, then
 * notify MainActivity. call_getWeb stores the activity, refreshes its online flag and starts
 * GetBlogData on the thread pool. That task keeps the page lines between "[s]" and "[e]" markers,
 * splits each on "::" and writes it to the database through Globalvar.dbhelper. The standings and
 * match tasks fill webData and match_web, and each of them except GetWebData_top100 reports back
 * through Snd_mHandlerMsg. mActvity is shared by the tasks and save_ball_loc2txt, so Int or
 * call_getWeb has to run before them.
 */
package com.evdanix.world_cup2018;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class glb_world_cub {
    /**
     * Set by Int and call_getWeb. Every task reads its bOnline flag in doInBackground, and
     * save_ball_loc2txt writes its file through it, so it has to be assigned before any of them
     * runs.
     */
    static     MainActivity mActvity;
    /**
     * Indexed as [group][standings row][column]: 8 groups, 4 rows per group, and the last 9
     * whitespace-separated tokens of each row as cleanArr returns them.
     */
    static     String[][][] webData = new String[8][4][9];
    /**
     * One row per match, up to 64. The columns are home code, away code, res_t, "stadium,venue"
     * and res.
     */
    static     String[][] match_web = new String[64][5];
    /**
     * Not allocated here. GetWebData2 reads row 1 at the index that getTmCode returns, so this
     * array has to be assigned before that task runs.
     */
    static     String[][] TeamName;
    /**
     * getTmCode searches this array for a three-letter code. The index it finds is used directly
     * in TeamName[1], so both arrays have to list the teams in the same order.
     */
    static     String[] Team3code;
    static     String[] mtchStg = new String[]{"1st Stage","Round 16", "QTR Finals", "Semi Final", "3rd Place","Final"};
    static     String[] grpName = new String[]{"A","B","C","D","E","F","G","H"};
    /**
     * Month-day strings. GetWebData2 puts "2018" in front of each one and uses only the first 15
     * (0614 to 0628) to find the per-date match lists.
     */
    static     String[] match_dt = new String[]{"0614","0615","0616","0617","0618","0619","0620","0621"
            ,"0622","0623","0624","0625","0626","0627","0628","0630","0701","0702","0703","0706","0707"
            ,"0710","0711","0714","0715"};

    private static String TAG = "glb_world_cub";

    public static void Int(MainActivity act ) {
       mActvity = act;
    }

    /**
     * Each entry must look like "key::value", and both parts are trimmed before they are stored,
     * so "lang :: en" is saved as key "lang" with value "en". An entry with no "::" throws
     * ArrayIndexOutOfBoundsException, which is caught per entry, so the loop goes on with the
     * rest.
     */
    private static void save_cfg(Context ctx, ArrayList<String> gmWeb){
        Log.d(TAG,"save_cfg gmWeb.size(): "+gmWeb.size());
        String temp ;
        for (int i = 0; i < gmWeb.size(); i++) {
            try{
                Log.d(TAG,"i : "+i+", "+gmWeb.get(i));
                temp = gmWeb.get(i);
                String[] sTmp = temp.split("::");
                Globalvar.PutPref(ctx, sTmp[0].trim(), sTmp[1].trim());
            }catch ( Exception e){
                Log.e(TAG,"save_cfg err: "+e.toString());
            }
        }
    }

    /**
     * Stores the count under "b_txt_sz", then each entry as "b_txt0", "b_txt1" and so on.
     * load_pref_ball_txt reads back only as many as the count says, so old entries left over from
     * a longer list are ignored.
     */
    public static void save_pref_ball_txt(Context ctx, ArrayList<String> gmWeb){
        Log.d(TAG,"save_ball_txt gmWeb.size(): "+gmWeb.size());
        Globalvar.PutPref(ctx, "b_txt_sz", gmWeb.size()+"");
        for (int i = 0; i < gmWeb.size(); i++) {
            try {
                Log.d(TAG, "save_ball_txt b_txt" + i + ", " + gmWeb.get(i));
                Globalvar.PutPref(ctx, "b_txt" + i, gmWeb.get(i));
            } catch (Exception e) {
                Log.e(TAG, "save_ball_txt err: " + e.toString());
            }
        }
    }

    public static ArrayList<String> load_pref_ball_txt(Context ctx){
        ArrayList<String> gmWeb = new ArrayList<>();
        String b_sz = Globalvar. GetPref(ctx, "b_txt_sz");
        Log.d(TAG,"load_pref_ball_txt b_txt_sz: "+b_sz);
        // An empty stored size counts as zero, so the method returns an empty list.
        if(b_sz.equalsIgnoreCase(""))     b_sz = "0";
        // A stored size that is not a number throws NumberFormatException here, outside any try,
        // and it reaches the caller.
        int  b_sz_int = Integer.parseInt(b_sz);
        Log.d(TAG,"load_pref_ball_txt: b_sz_int:"+b_sz_int);
        for (int i = 0; i < b_sz_int; i++) {
            try {
                 gmWeb.add( Globalvar. GetPref(ctx, "b_txt"+i) );
            } catch (Exception e) {
                Log.e(TAG, "load_pref_ball_txt err: " + e.toString());
            }
        }
        return gmWeb;
    }

    /**
     * Writes one line per ball, for indexes 0 to MainActivity.max_ball_pic minus 1. Each line
     * holds the ten stored fields, each followed by "::", for example
     * "a::b::c::d::e::f::g::h::i::j::". A null field is appended as the text null. The whole text
     * goes to ball_data_loc.txt, replacing what was there.
     */
    public static void save_ball_loc2txt(Context ctx){
        Log.d(TAG,"save_ball_loc2txt max_ball_pic: "+MainActivity.max_ball_pic);
        String txt_loc_file = "" ;
        String[] sTmp;
        StringBuilder sbTxtLn  ;
        try{
            for (int i = 0; i < MainActivity.max_ball_pic; i++) {
                sTmp = loadPref_ball_loc (ctx, i);
                sbTxtLn = new StringBuilder();
                for (int j = 0; j < 10; j++) {
                    sbTxtLn.append(sTmp[j]);
                    sbTxtLn.append("::");
                }
                txt_loc_file =  txt_loc_file + sbTxtLn + "\n";
            }
            Log.d(TAG,"save_ball_loc2txt txt_loc_file: "+txt_loc_file);
            WriteBallTxt(mActvity, "ball_data_loc.txt", txt_loc_file);
        }catch ( Exception e){
            Log.e(TAG,"err:"+e.toString());
        }
    }

    /**
     * MODE_PRIVATE replaces the existing file rather than appending to it. Errors are only logged,
     * so a caller cannot tell whether the write succeeded.
     */
    public static void WriteBallTxt(Context context,String fileName, String body) {
        Log.d(TAG,"WriteTxt : "+fileName+" ,txt: "+body);
        try {
            FileOutputStream fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(body);
            osw.close();
        }catch (Exception e){
            Log.e(TAG,"WriteTxt : "+e.toString() );
        }
    }

    /**
     * Keys are "b" + ball + "arr" + field, so ball 3, field 7 is "b3arr7". If loc has fewer than
     * 10 entries, the fields it has are stored and the rest are skipped (the first missing index
     * throws into the catch).
     */
    public static void savePref_ball_loc (Context ctx, int i, String[] loc){
        try{
            for (int j = 0; j < 10; j++) {
                Log.d(TAG,"savePref_ball_loc b"+i+"arr"+j+": "+loc[j]);
                Globalvar.PutPref(ctx, "b"+i+"arr"+j, loc[j]);
            }
        }catch ( Exception e){
            Log.e(TAG,"err:"+e.toString());
        }
    }

    /**
     * Always returns a 10-element array in the field order that savePref_ball_loc uses. If a read
     * throws, the fields after it stay null.
     */
    public static String[] loadPref_ball_loc (Context ctx, int i){
        String[] loc = new String[10];
        try{
            for (int j = 0; j < 10; j++) {
                loc[j] = Globalvar.GetPref(ctx, "b"+i+"arr"+j);
            }
        }catch ( Exception e){
            Log.e(TAG,"loadPref_ball_loc err:"+e.toString());
        }
        return loc;
    }

    /**
     * bOnline is refreshed before the task starts because doInBackground checks it to decide
     * whether to fetch at all. The date "20180620" gives y 2018 and md 620. The date range test
     * below only logs; the task is started regardless.
     */
    public static void call_getWeb(MainActivity act){
        mActvity = act;
        act.bOnline = Globalvar.isOnline(act);
        String NowDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int md, y ;
        y = Integer.parseInt(  NowDate.substring(0,4) );
        md = Integer.parseInt( NowDate.substring(4,8) );
        Log.e("call_getWeb:",y+",md:"+md);
        GetBlogData jsoup_Blog =  new GetBlogData();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them. doInBackground reads only the first argument; the "1" is ignored.
        jsoup_Blog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://config-host.example/p/cfgdata.html?m=1", "1");
        if (y == 2018 && (md >= 614 && md <= 718) ){
            Log.e("call_getWeb:", "call asyncTask");
        }
    }

     /**
      * Static so that the static call_getWeb can create it. arg1 carries the outcome: 1 when
      * offline, 0 on success and -1 after an error. arg2 is set to 1 in onPreExecute. Both values
      * go out with message 7000.
      */
     private static class GetBlogData extends AsyncTask<String, Void, String> {
        int qsTyp = 0, dd = 0;
        int arg2 = 0, arg1 = 0;
        String d_tag = "GetBlogData";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            arg2 = 1;
            Log.e(d_tag, "onPreExecute");
        }

        // Do the long-running work in here
        @Override
        protected String doInBackground( String... Url) {
            arg1 = 1;
            String sUrl = Url[0];
            Log.e(d_tag, "doInBackground" );
            if(mActvity.bOnline) {
                Log.e(d_tag, " isOnline ");
                arg1 = 0;
                try {
                    Document doc = Jsoup.connect(sUrl).header("Accept-Encoding", "gzip, deflate")
                            .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0")
                            .maxBodySize(0).timeout(300000).get();
                       // If no div has this id, sdata is null and the next line throws, which the
                       // catch below turns into arg1 = -1. Html.fromHtml turns the markup into
                       // plain text so it can be split into lines.
                       Element sdata = doc.select("div#post-body-3257395344020580063").first();
                    String info = Html.fromHtml(sdata.html()).toString();
                    Log.e(d_tag, "onPostExecute info :"+info);
                    // The old array is cleared here, once the page has been fetched and parsed.
                    MainActivity.gmWebBlogData  = new String [0];
                    ArrayList<String> gmWebBlogData_list = new ArrayList<String>();
                    String[] arr_ss     = info.split("\n");
                    Log.e(d_tag, "arr_ss :" + Arrays.toString(arr_ss) );
                    // collect the lines between the [s] and [e] markers
                    boolean str_bgn  = false;
                    for (int i = 0; i < arr_ss.length; i++ ) {
                        Log.e(d_tag,"arr_ss : i : "+i+" = " +arr_ss[i]);
                        if (arr_ss[i].trim().equalsIgnoreCase("[e]")){
                            str_bgn = false;
                        }
                        if ( str_bgn == true ) {
                            gmWebBlogData_list.add(arr_ss[i]);
                        }
                        if (arr_ss[i].trim().equalsIgnoreCase("[s]")) {
                            str_bgn = true;
                        }
                    }
                    // Each collected line needs at least four "::" fields. Rows are keyed
                    // (index+1)*10, so the first line updates "10" and the second "20". A line
                    // with too few fields throws and stops the loop, but the updates made before
                    // it stay.
                    for (int i = 0; i < gmWebBlogData_list.size(); i++) {
                        String[] sTmp = gmWebBlogData_list.get(i).split("::");
                        Log.d(d_tag,"i : "+i+", "+Arrays.toString(sTmp));
                        Globalvar.dbhelper.UpdateWhrsBallList((i+1)*10+"", sTmp[0], sTmp[1], sTmp[2], sTmp[3]);
                    }
                    Log.e(d_tag,"onPostExecute gmWebBlogData_list "+gmWebBlogData_list.size() );
                } catch (Exception e) {
                    Log.e(d_tag, "err:" + e.toString());
                    arg1 = -1;
                }
            }
            return "";
        }

        protected void onProgressUpdate(String... progress) {
        }

        // This is called when doInBackground() is finished
        protected void onPostExecute(String result) {
            Log.e(d_tag, " onPostExecute:" );
            try{
                mActvity. Snd_mHandlerMsg(7000, arg1, arg2);
            }catch (Exception e){
                Log.e(d_tag,""+e.toString() );
            }
        }
    }

    /**
     * For each of the 8 groups, reads standings rows 1 to 4 of the matching table into webData and
     * skips row 0. Fewer than 8 tables, or fewer than 5 rows in a table, throws
     * IndexOutOfBoundsException. The catch then sets arg1 to -1, and the groups already parsed
     * keep their new values.
     */
    private class GetWebData extends AsyncTask<String, Void, String> {
        int  qsTyp = 0 , dd = 0, arg2 = 0, arg1 = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            arg2 = 1;
            Log.e("GetWebData : ", "onPreExecute");
        }

        // Do the long-running work in here
        @Override
        protected String doInBackground( String... Url) {
            arg1 = 1;
            Log.e("doInBackground : ", "doInBackground" );
            if(mActvity.bOnline) {
                Log.e("jsoup 2 isOnline", " isOnline ");
                arg1 = 0;
                try {
                    Document doc = Jsoup.connect("http://www.fifa.com/worldcup/groups/index.html").header("Accept-Encoding", "gzip, deflate")
                            .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0")
                            .maxBodySize(0).timeout(300000).get();
                    Elements tbs = doc.select("table.fi-table.fi-standings");
                    for (int i=0; i< grpName.length; i++)       {
                        Element tb = tbs.get(i);
                        Elements trs = tb.getElementsByTag("tr");
                        Log.e("jsoup 2 ", " Blog: tbs size:"+ tbs.size() );
                        Log.e("jsoup trs  ", " Blog: trs :"+ trs.size() );
                        Element tr = trs.get(1);
                        Log.e("jsoup get(1) ", tr.text());
                        // Tokens are split on runs of whitespace, and cleanArr then keeps only the
                        // last nine of them.
                        String[] sTmp = tr.text().split("\\s+"); //按一个（多个）空格来分割字符串
                        webData[i][0] = cleanArr(sTmp);
                        tr = trs.get(2);
                        Log.e("jsoup get(2) ", tr.text());
                        sTmp = tr.text().split("\\s+"); //按一个（多个）空格来分割字符串
                        webData[i][1] = cleanArr(sTmp);
                        tr = trs.get(3);
                        Log.e("jsoup get(3) ", tr.text());
                        sTmp = tr.text().split("\\s+"); //按一个（多个）空格来分割字符串
                        webData[i][2] = cleanArr(sTmp);
                        tr = trs.get(4);
                        Log.e("jsoup get(4) ", tr.text());
                        sTmp = tr.text().split("\\s+"); //按一个（多个）空格来分割字符串
                        webData[i][3] = cleanArr(sTmp);
                    }
                } catch (Exception e) {
                    Log.e("jsoup err ", e.toString() );
                    arg1 = -1;
                }
            }
            return "";
        }

        // This is called when doInBackground() is finished
        protected void onPostExecute(String result) {
            Log.e("GetWebData ", " onPostExecute:" );
            try{
                mActvity. Snd_mHandlerMsg(7000, arg1, arg2);
            }catch (Exception e){
                Log.e("onPostExecute Error",""+e.toString() );
            }
        }
    }

    /**
     * Only fetches the page and logs the first grid cell and the grid div. It stores nothing and
     * sends no handler message. Only an IOException sets arg1 to -1; any other exception is just
     * logged, along with the last res_dbg step it reached.
     */
    private class GetWebData_top100 extends AsyncTask<String, Void, String> {
        int  dd = 0, arg2 = 0, arg1 = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            arg2 = 1;
            Log.e("GetWebData_top100 : ", "onPreExecute2" );
        }

        // Do the long-running work in here
        @Override
        protected String doInBackground( String... Url) {
            arg1 = 1;
            Log.e("doInBackground2 : ", "GetWebData_top100" );
            String res_dbg = "1";
            if(mActvity.bOnline) {
                arg1 = 0;
                try {
                    Document doc = Jsoup.connect("https://www.theguardian.com/football/ng-interactive/2017/dec/19/the-100-best-footballers-in-the-world-2017-interactive").header("Accept-Encoding", "gzip, deflate")
                            .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0")
                            .maxBodySize(0).timeout(300000).get();
                    String grid_id = "gv-grid";
                    Element first_cell = doc.getElementById(grid_id + "-cell_" + 0);
                    Log.e("jsoup ", "div_cell0:" + first_cell.outerHtml());

                    // The loop runs exactly once.
                    for (int i=0; i<1 ; i++)  {
                        res_dbg = "2";
                        String cell_id = grid_id;
                        Log.e("jsoup res:" + res_dbg, "cell_id:" + cell_id);
                        Element div_cell = doc.select("div#" + cell_id ).first();
                        Log.e("jsoup div_cell res:" + res_dbg, div_cell.text());
                        res_dbg = "26";
                        if(div_cell != null ) {
                            Log.e("jsoup div_cell res:" + res_dbg, div_cell.text());
                        } else {
                            res_dbg = "21";
                            Log.e("jsoup div_cell:null", "doc:" + doc.text());
                        }
                    }
                } catch (IOException e) {
                    Log.e("jsoup2 err ", e.toString() );
                    arg1 = -1;
                } catch (Exception e) {
                    Log.e("jsoup2 err  res:" + res_dbg, e.toString() );
                }
            }
            return "";
        }

        // This is called when doInBackground() is finished
        protected void onPostExecute(String result) {
            Log.e("GetWebData_top100 ", " onPostExecute2:" );
        }
    }

    /**
     * Fills match_web rows in order: first the matches found on each of the first 15 dates, then
     * 16 fixtures looked up by data-id. A single counter i runs across both loops. If the date
     * lists give N rows, the fixtures take rows N to N+15, so N must be 48 or less to stay within
     * 64. Completion is reported with message 8000.
     */
    private class GetWebData2 extends AsyncTask<String, Void, String> {
        int dd = 0, arg2 = 0, arg1 = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            arg2 = 1;
            Log.e("GetWebData2 : ", "onPreExecute2" );
        }

        // Do the long-running work in here
        @Override
        protected String doInBackground( String... Url) {
            arg1 = 1;
            Log.e("doInBackground2 : ", "doInBackground2" );
            if(mActvity.bOnline) {
                arg1 = 0;
                try {
                    Document doc = Jsoup.connect( "https://www.fifa.com/worldcup/matches/").header("Accept-Encoding", "gzip, deflate")
                            .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0")
                            .maxBodySize(0).timeout(300000).get();

                    // The asset is opened and closed at once, without being read. If it is
                    // missing, the IOException sends control to the catch before any parsing.
                    mActvity.getAssets().open("matches2018.htm").close();
                    Elements match_divs1 = doc.select("div.fi-mu-list[data-idstage=275093]").first().select("div.fi-mu.fixture");
                    Log.e("match_divs1 ", " c: "+ match_divs1.size());

                    String date_id = "";
                    int i = 0;
                    for (int d = 0; d < 15; d++) {
                        date_id = "2018" + match_dt[d];
                        Log.e("date id ", " id: "+ date_id);
                        // If a date has no list, first() returns null and select throws. arg1 then
                        // becomes -1, and the rows already written stay in match_web.
                        Elements match_divs = doc.select("div.fi-mu-list[data-matchesdate="+date_id+"]").first().select("a.fi-mu__link");
                        Log.e("jsoup 3 ", " Date: "+date_id+" matches :"+ match_divs.size());
                        for (Element match_div : match_divs) {
                            Element r_div = match_div.getElementsByClass("fi-s__scoreText").first();
                            Element s_div = match_div.getElementsByClass("fi__info__stadium").first();
                            Element d_div = match_div.getElementsByClass("fi__info__venue").first();
                            String res ;
                            String std ;
                            String res_t ;
                            // A score text that splits into exactly two parts on ":" is treated as
                            // a result: "2:1" gives res "2:1" and res_t "-:-". Any other text
                            // leaves res empty and is kept as it is in res_t.
                            if (r_div.text().split(":").length == 2){
                                res = r_div.text();
                                res_t = "-:-";
                            } else{
                                res = "";
                                res_t = r_div.text();
                            }

                            std = s_div.text() +","+d_div.text();
                            Log.e("jsoup 3 match:"+d, " res:"+r_div.text()+",Std:"+std);

                            // The flag image URL is made absolute so that getTmCode can take its
                            // file name.
                            Element team1 = match_div.select("div.fi-t.fi-i--4.home").first().getElementsByTag("img").first();
                            String info1 = "";
                            if(team1 != null) {
                                info1 = team1.absUrl("src");
                            }
                            String  cd1= "";
                            // The code comes from row 1 of TeamName, at the index of the flag
                            // code. It stays empty when the image or the code is not found.
                            if(getTmCode(info1) >= 0)   cd1 =  TeamName[1][getTmCode(info1)];
                            Log.e("jsoup 4 team1:", " team1 Image src:" + info1 + ",f:" + cd1);

                            Element team2 = match_div.select("div.fi-t.fi-i--4.away").first().getElementsByTag("img").first();
                            String info2 = "";
                            if(team2 != null) {
                                info2 = team2.absUrl("src");
                            }
                            String cd2= "";
                            if(getTmCode(info2) >= 0)   cd2 =  TeamName[1][getTmCode(info2)];
                            Log.e("jsoup 4 team2:", " team2 Image src:" + info2 + ",f:" + cd2);
                            match_web [i][0]  = cd1;       match_web [i] [1]  = cd2;
                            match_web [i][2]  = res_t;   match_web [i] [3]  = std;
                            match_web [i][4]  = res;
                            i++;
                        }
                    }
                    // Fixture data-ids looked up in this order. The loop bound of 16 equals the
                    // array length.
                    String[] team_md =  new String[]{"300331537","300331544","300331517","300331498","300331535","300331551","300331514","300331542"
                            ,"300331543","300331538","300331541","300331504","300331531","300331522","300331536","300331552"} ;
                    for (int m = 0; m < 16; m++) {
                        Log.e("date id ", " id: "+ date_id);
                        Element match_div = doc.select("div.fi-mu.fixture[data-id="+team_md[m]+"]").first();
                        Log.e("jsoup 3 ", " id: "+team_md[m]+" matches :"+ match_div.text());
                        Element r_div = match_div.getElementsByClass("fi-s__scoreText").first();
                        Element s_div = match_div.getElementsByClass("fi__info__stadium").first();
                        Element d_div = match_div.getElementsByClass("fi__info__venue").first();
                        String res ;
                        String std ;
                        String res_t ;
                        if (r_div.text().split(":").length == 2){
                            res = r_div.text();
                            res_t = "-:-";
                        } else{
                            res = "";
                            res_t = r_div.text();
                        }

                        std = s_div.text() +","+d_div.text();
                        Log.e("jsoup 3 match:"+m, " res:"+r_div.text()+",Std:"+std);

                        // These selectors are looser than the ones in the date loop, and the first
                        // img inside each side supplies the flag.
                        Element team1 = match_div.select("div.fi-t.home").first().getElementsByTag("img").first();
                        String info1 = "";
                        if(team1 != null) {
                            info1 = team1.absUrl("src");
                        }
                        String  cd1= "";
                        if(getTmCode(info1) >= 0)   cd1 =  TeamName[1][getTmCode(info1)];
                        Log.e("jsoup 4 team1:", " team1 Image src:" + info1 + ",f:" + cd1);

                        Element team2 = match_div.select("div.fi-t.away").first().getElementsByTag("img").first();
                        String info2 = "";
                        if(team2 != null) {
                            info2 = team2.absUrl("src");
                        }
                        String cd2= "";
                        if(getTmCode(info2) >= 0)   cd2 =  TeamName[1][getTmCode(info2)];
                        Log.e("jsoup 4 team2:", " team2 Image src:" + info2 + ",f:" + cd2);
                        match_web [i][0]  = cd1;       match_web [i] [1]  = cd2;
                        match_web [i][2]  = res_t;   match_web [i] [3]  = std;
                        match_web [i][4]  = res;
                        i++;
                    }
                } catch (Exception e) {
                    Log.e("jsoup2 err ", e.toString() +" dbg:"+0);
                    arg1 = -1;
                }
            }
            return "";
        }

        // This is called when doInBackground() is finished
        protected void onPostExecute(String result) {
            Log.e("GetWebData2 ", " onPostExecute2: ,msg:"+8000 );
            try{
                mActvity. Snd_mHandlerMsg(8000, arg1, arg2);
            }catch (Exception e){
                Log.e("onPostExecute2 Error",""+e.toString() );
            }
        }
    }

    /**
     * Keeps the last 9 tokens and drops whatever comes before them. With 11 tokens, indexes 2 to
     * 10 are kept. With fewer than 9 tokens, the start index is negative and the
     * ArrayIndexOutOfBoundsException reaches the caller's catch.
     */
    private String[] cleanArr(String[] s_ary) {
        String[] sTmp = new String[9];
        for (int i = 0; i < 9; i++) {
            sTmp[i] = s_ary[s_ary.length - 9 + i];
        }
        Log.e("cleanArr sTmp:", Arrays.toString(sTmp));
        return sTmp;
    }

    /**
     * Returns -1 for an empty URL. Otherwise it upper-cases the first three characters of the last
     * path segment and looks them up in Team3code, so ".../bra.png" is searched as "BRA". Callers
     * treat a negative result as not found. A file name shorter than three characters throws
     * StringIndexOutOfBoundsException.
     */
    private int getTmCode(String info) {
        int m = -1;
        if( !info.equals("") ) {
            File fileName = new File(info);
            String name= fileName.getName().substring(0, 3);
            m =  Globalvar.getArraySIndex(Team3code, name.toUpperCase() );
            Log.e("getTmCode:"+name, "m:"+m);
        }
        return m;
    }


}
