/*
 * Fetches a blog page in the background, keeps the lines that sit between [s] and [e] markers
 * inside one post body, and acts on them according to a request type; it also reads, writes and
 * checks files under external storage. call_getWeb picks the URL and div id for the type, checks
 * the shared busy flag and connectivity, then either starts GetBlogData or reports straight back
 * through handler message 7000. GetBlogData raises the busy flag on the UI thread and fetches and
 * parses in the background, saving the page's first date header in new_pst_date. Its onPostExecute
 * lowers the flag and posts 7000 with a result code and the type. Type 2 rewrites database rows
 * and stores the date as "libver"; type 3 stores the date under the div id.
 */
package com.evdanix.world_cup2018;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.net.ssl.SSLContext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class glb_getWdata2 {
    public static String [] gmWebBlogData ;
    static MainActivity mActvity;
    static String d_tag = "GetBlogData";
    static String libver_old = "";
    /**
     * True from GetBlogData.onPreExecute until its onPostExecute, and read by call_getWeb to
     * refuse a second fetch of any type while one runs.
     */
    public static boolean getWebBuzzy = false;
    public static String  sel_lib_nm ="";
    public static String sel_dtl_nm ="";
    public static     String  sel_dtl_url ="";
    public static     String  dtl_pst_id ="";
    /**
     * Each flag is set after a fetch of that type succeeds, and all three are cleared by any
     * failed fetch.
     */
    public static boolean web_typ1 = false;
    public static boolean web_typ2 = false;
    public static boolean web_typ3 = false;
    /**
     * Replaced by the trimmed text of the fetched page's first date-header element, and compared
     * with stored preferences to detect a newer post.
     */
    public static String  new_pst_date = "0";

    public  static void call_getWeb(MainActivity act,int typ, String urls,String div_id ){
        mActvity = act;
        mActvity.bOnline = Globalvar.isOnline(mActvity);
        libver_old = Globalvar.GetPref( mActvity,"libver");

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        String cur_date = sdf2.format(new Date());
        // dd packs month and day into one number, e.g. "20180620" gives yy 2018 and dd 620; both
        // are used only by the log check below.
        int yy = Integer.parseInt(cur_date.substring(0,4));
        int dd = Integer.parseInt(cur_date.substring(4,8));
        String urls1="";
        String div_id1 = "";
        Log.d(d_tag, "typ:"+typ+","+new_pst_date+",buzzy:"+getWebBuzzy);
        boolean running = getWebBuzzy;
         // For types 1 and 2, a fetch that has already succeeded makes the call skip straight to
         // the else branch. Every type is blocked while another fetch is running.
         if (typ==1) {
             getWebBuzzy = running || web_typ1;
             urls1 = Globalvar.webUrl(mActvity, "https://sample-host.example/p/cfgdata.html?m=1");
             div_id1 = "post-body-325739534402058006";
         }
        if (typ==2) {
            getWebBuzzy = running || web_typ2;
            urls1 = Globalvar.webUrl(mActvity, "https://sample-host.example/2019/08/world-cup-where-is-ball.html?m=1");
            div_id1 = "post-body-6200994266587463078";
        }
        // Type 3 takes the caller's URL and div id and is blocked only by a running fetch, never
        // by web_typ3.
        if (typ==3) {
            urls1 = urls ;
            div_id1 = div_id;
        }

        if ( !getWebBuzzy  && mActvity.bOnline )
        {
            Log.d(d_tag, "Start.. :"+d_tag);

            // Parameters go in the order URL, div id, type as text, and doInBackground reads them
            // as urls[0], urls[1], urls[2].
            new GetBlogData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{urls1,div_id1,typ+""});
        }
        else {
            Log.d(d_tag, "Exit.. :"+getWebBuzzy );
            // The skip path sends arg1 1, the same code a successful fetch sends, with the type as
            // arg2.
            mActvity.Snd_mHandlerMsg(7000, 1, typ);
            getWebBuzzy = running;
        }
        if ( yy==2018 && dd>=614 && dd<=718 )
            Log.e("call_getWeb:","call asyncTask");
    }


    /**
     * Only logs the current new_pst_date for each line containing "lib_ver"; it changes no state.
     */
    private static void chk_new_cfg_data(ArrayList<String> dt_list){
        for (int i =0;i<dt_list.size();i++){
            if ( dt_list.get(i).contains("lib_ver")){
                Log.d(d_tag,"new_pst_date : "+new_pst_date);
            }
        }
    }

    /**
     * The SSLContext instance is discarded, so the first call only checks that TLSv1.2 exists.
     * Play services failures are logged, and the fetch goes on with the existing provider.
     */
    public static void initializeSSLContext(Context mContext){

        try{
              SSLContext.getInstance("TLSv1.2");
        }
        catch (NoSuchAlgorithmException e){
                    Log.e(d_tag, "initializeSSLContext err: "+e.toString());
        }

        try {
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        }
        catch (GooglePlayServicesRepairableException e) {
                    // Thrown when Google Play Services is not installed, up-to-date, or enabled
            Log.e(d_tag, "initializeSSLContext err: "+e.toString());
        }
       catch (GooglePlayServicesNotAvailableException e) {
            Log.e(d_tag, "initializeSSLContext err: "+e.toString());
        }
    }

    /**
     * The first pass drops all non-ASCII characters. The \p{C} pass then removes every remaining
     * control character, tab included, so only printable ASCII is left before the trim; e.g. "
     * Hö\tx " becomes "Hx".
     */
    private static String cleanTextContent(String text)
    {
        return text
                .replaceAll("[^\\x00-\\x7F]", "")
                .replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "")
                .replaceAll("\\p{C}", "")
                .trim();
    }

    /**
     * Runs one fetch. arg1 carries the result code (1 ok, -1 failed) and arg2 the type, and both
     * are handed to the activity's handler after the work ends.
     */
    private static class GetBlogData extends AsyncTask<String, Void, String> {
        int qsTyp = 0;
        int dd = 0;
        int arg2=0;
        int arg1=0;
        int err_=0;
        String d_tag = "GetBlogData";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(d_tag, "onPreExecute: ");
            // Set on the UI thread before the background work starts, so a call_getWeb made
            // meanwhile, of any type, takes the skip path.
            getWebBuzzy = true;
             arg2=0;
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.d(d_tag, "doInBackground: " + Arrays.toString(urls));
            // The type is parsed before the try so it is reported even when the fetch fails.
            arg2 = Integer.parseInt(urls[2]) ;
            initializeSSLContext ( mActvity );
             arg1 = 1;
            try {

                Log.d(d_tag, "Jsoup : "+urls[0]);

                Document doc;
                // maxBodySize(0) removes Jsoup's body size limit, and the timeout is 90 seconds.
                doc = Jsoup.connect(urls[0])
                        .header("Accept-Encoding", "gzip, deflate")
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0")
                        .maxBodySize(0)
                        .timeout(90000)
                        .get();
                Elements dt_header = doc.getElementsByClass("date-header");
                // With no date-header element, first() returns null and the NullPointerException
                // sends the run to the failure path; the same happens at 168 when the div id is
                // absent.
                new_pst_date =  dt_header.first().text().trim();
                Log.d(d_tag, "dt_header : "+dt_header.first().text());

                String url_html = doc.select("div#" + urls[1] ).first().html();
                // Converting the markup to plain text turns the post's line structure into "\n"
                // breaks, which the split below relies on.
                String asText = Html.fromHtml( url_html ).toString();
                String[]  arr_ss ;
                gmWebBlogData = new String[]{};
                Boolean beg_rd = false;
                ArrayList<String>  its_list = new ArrayList<String>();
                arr_ss = asText.split("\n");
                Log.d(d_tag, "arr_ss :" + Arrays.toString(arr_ss) + ","+arr_ss.length);
                // collect the non-empty lines between the [s] and [e] markers
                for (int i =0;i< arr_ss.length;i++)
                {
                    arr_ss[i]= cleanTextContent(arr_ss[i]);
                    Log.e(d_tag, "arr_ss : "+i+" = " + arr_ss[i].trim() +",[s]:"+arr_ss[i].trim().equalsIgnoreCase("[s]" ));

                    // The end check comes before the add and the start check after it, so neither
                    // marker line is kept. "[s]", "a::b", "", "[e]" yields ["a::b"]. Several
                    // blocks are all collected, and an unclosed [s] reads to the end.
                    if (arr_ss[i].trim().equalsIgnoreCase("[e]")) {
                        beg_rd = false;
                    }

                    if ( beg_rd ){
                        if (!arr_ss[i].trim().equalsIgnoreCase("")) {
                            its_list.add(arr_ss[i]);
                        }
                    }

                    if (arr_ss[i].trim().equalsIgnoreCase("[s]")) {
                        Log.e(d_tag, "arr_ss : [s] true " + arr_ss[i]);
                        beg_rd = true;
                    }

                }
                Log.e(d_tag, " gmWebBlogData_list " + its_list.size());

                if ( urls[2].equalsIgnoreCase("1") ) {
                    Log.d(d_tag, "urls[2] : " + urls[2]);
                    chk_new_cfg_data(its_list);
                    web_typ1 = true;
                }
                if ( urls[2].equalsIgnoreCase("2")) {
                    Log.d(d_tag, "wballver_old : "+libver_old+","+new_pst_date);
                    // Rows are rewritten only when the date header differs from the stored
                    // "libver". The new value is stored after all rows are written.
                    if ( !libver_old.equalsIgnoreCase(new_pst_date.trim()) ) {
                        Log.d(d_tag, "new data : ");
                        String[] cols;
                        for (int i = 0; i < its_list.size(); i++) {
                            // Each row needs at least four "::"-separated fields, e.g.
                            // "a::b::c::d"; fewer throws, which fails the whole run.
                            cols = its_list.get(i).split("::");
                            Log.d(d_tag, "i : "+i+", "+  Arrays.toString(cols));
                            // Row keys are spaced by ten from the list position: the first row is
                            // "10", the second "20", and so on.
                            Globalvar.dbhelper.UpdateWhrsBallList("" + ( (i + 1) * 10), cols[0], cols[1], cols[2], cols[3]);
                        }
                        // Stored only after every row is written, so a failure partway leaves the
                        // old "libver" and the next run rewrites the rows again.
                        Globalvar.PutPref(mActvity, "libver", new_pst_date);
                    }
                    web_typ2 = true;
                }
                if (urls[2].equalsIgnoreCase("3") ) {
                    // The div id doubles as the preference key holding that post's last seen date.
                    String dtl_ver_old = Globalvar.GetPref(mActvity,urls[1]);
                    if (!new_pst_date.equalsIgnoreCase(dtl_ver_old.trim())) {
                        Globalvar.PutPref(mActvity,urls[1], new_pst_date);
                    }
                    web_typ3 = true;
                }
                Log.e(d_tag, "onPostExecute gmWebBlogData_list "+its_list.size());

            } catch (Exception e) {

                // Any exception, from network, parsing or database, clears all three type flags,
                // not only the one for this request.
                Log.e(d_tag, "err2:" + e.toString());
                web_typ1 = false;
                web_typ2 = false;
                web_typ3 = false;
                arg1 = -1 ;
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The flag is lowered before the message is posted, so a handler reacting to 7000 can
            // start the next fetch.
            getWebBuzzy = false;
            Log.e(d_tag, " onPostExecute:arg1,arg2:"+arg1+","+arg2);
            try {
                mActvity.Snd_mHandlerMsg(7000, arg1, arg2);
            }
            catch ( Exception e) {Log.e(d_tag, ""+e.toString());
            }
        }

        protected void onProgressUpdate(String... text) {
        }

    }


    public static  ArrayList<String>  read_txt(MainActivity act,String fl_name) {
        // Reads from the wp_data subfolder of the download folder on external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Globalvar.dwn_folder + "/wp_data/" + fl_name);
        ArrayList<String>  its_list = new ArrayList<String>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                its_list.add( line );
            }
            br.close();
        }
        catch (IOException e) { Log.e( d_tag,"read_txt err" + e.toString()); try { if (br != null) br.close(); } catch (IOException e2) {} }

        return its_list ;
    }

    public static void save_txt(MainActivity act,String name , String txt) {
        Log.d( d_tag, "save_txt : "+name+" ,txt: "+txt);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Globalvar.dwn_folder + "/wp_data/" +name);
        FileWriter fw = null;
        try {
            // FileWriter replaces any existing content. A missing wp_data folder makes this throw,
            // which is only logged.
            fw = new FileWriter(file);
            fw.write(txt);
            fw.flush();
            fw.close();
        } catch (IOException e) { Log.e( d_tag,"save_txt err" + e.toString()); try { if (fw != null) fw.close(); } catch (IOException e2) {} }
    }

    public static boolean lib_file_ext(String url,String dvr_nm){

        boolean f_ext = false;
        try {
            String rdurl_fl = url.substring(url.lastIndexOf("/") + 1, url.length());
            String f_nm = Environment.getExternalStorageDirectory() + File.separator + Globalvar.dwn_folder + "/wb_data/" + dvr_nm + "/" + rdurl_fl;
            File f = new File(f_nm);
            Log.d(d_tag, "lib_file_ext  f_local: "+ f_nm );

            // Only existence under wb_data/<dvr_nm> is checked, and any exception while building
            // the path leaves the result false.
            if (f.exists()) { f_ext = true;  }
        } catch (Exception e) { Log.e( d_tag, "lib_file_ext err"+e.toString() );  }
        return f_ext;
    }


}
