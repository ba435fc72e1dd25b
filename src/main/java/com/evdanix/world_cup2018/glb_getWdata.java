/*
 * Downloads blog posts with Jsoup on background AsyncTasks and, depending on a numeric type, turns
 * the text between "[s]" and "[e]" marker lines into data files under external storage, into
 * preferences, or into HTML for the activity. call_getWeb is the entry point: it stores the
 * activity in a static field, checks that the device is online and that the type is not busy in
 * b_typ, then starts GetBlogData. The task compares the post's date stamp with a saved version
 * preference to decide whether to rewrite. onPostExecute clears the busy flag and reports the
 * result through Snd_mHandlerMsg(7000, result, typ). The file and preference helpers rely on
 * mActvity, so call_getWeb has to run before them.
 */
package com.evdanix.world_cup2018;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class glb_getWdata {
    /**
     * Refreshed from the "wball_ver" preference on each call_getWeb and compared against the type
     * 2 post stamp to decide whether lib_list.txt is rewritten.
     */
    static String wballver_old = "";
    /**
     * Set by call_getWeb and read by the background task and the save helpers; it is null until
     * the first call.
     */
    static MainActivity mActvity;
    static String d_tag = "GetBlogData";
    public static String dtl_pst_id = "";

    public static String sel_lib_nm = "";
    public static String[] gmWebBlogData;

    public static String sel_dtl_url = "";
    public static String sel_dtl_nm = "";
    /**
     * Busy flags indexed by type, so typ must be between 0 and 9. A flag is set before or during a
     * fetch and cleared in onPostExecute, which stops duplicate fetches of the same type.
     */
    public static boolean[] b_typ = {false, false, false, false, false, false,false, false, false, false};
    /**
     * Becomes true when a type 2 fetch finishes without an exception and false when it fails.
     */
    public static boolean rd_lib_lst = false;
    public static String new_pst_date = "0";

    /**
     * Starts a fetch of the given type, or immediately reports result -2 to the activity when
     * offline or when that type's flag is set. wbUrl and wbId are used only for types other than
     * 1.
     */
    public static void call_getWeb(MainActivity mActvity,int typ,String wbUrl,String wbId) {

        glb_getWdata.mActvity=mActvity;
        mActvity.bOnline=Globalvar.isOnline(mActvity);
        wballver_old= Globalvar.GetPref(mActvity, "wball_ver");

        Log.d(d_tag, "typ:" + typ+","+new_pst_date + ",buzzy:"+b_typ[typ]);

        if ( !b_typ[typ] && mActvity.bOnline) {
            // Type 1 ignores wbUrl and wbId and launches two fixed fetches, type 2 and type 5, in
            // parallel. Only their own flags get set (in doInBackground), never b_typ[1].
            if(typ==1){
                Log.d(d_tag,"Start typ=5.. :" + d_tag);
                Log.d(d_tag,"Start.. :" + typ);

                new GetBlogData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{
                                Globalvar.webUrl(mActvity, "https://sample-blog.example/2019/08/world-cup-where-is-ball.html?m=1"),
                                "","2" });
                GetBlogData bw=new GetBlogData();
                Log.d(d_tag,"Start2.. :" + typ);
                bw.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{
                                Globalvar.webUrl(mActvity, "https://sample-blog.example/2019/10/worldcup2018.html"),
                                "post-body-3090003629742910391","5" });
            }else {
                Log.d(d_tag,"Start.. :" + typ);
                // The flag is set here on the calling thread, before the task starts, so an
                // immediate second call for the same type is already rejected.
                b_typ[typ]=true;
                new GetBlogData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{wbUrl, wbId, typ+""});
            }
        }else {
            Log.d(d_tag,"typ:" + typ+",,not online or buzyy :"+ b_typ[typ]);
            mActvity.Snd_mHandlerMsg(7000,-2,typ);
        }
    }

    /**
     * Rewrites every img src inside divs to a fixed host plus the last path segment. For example
     * "a/b/pic.png" becomes ".../pic.png". A src with no '/' gives lastIndexOf -1, so the whole
     * value is kept as the file name. The str argument is not read.
     */
    public static void convertUrl(Elements divs, String str) {
                                    for (Element e : divs.select("img")) {
                                        Log.d(d_tag," e.attr(src) : " + e.attr("src"));
                                        String oldURL = e.attr("src");
                                        String fileName = oldURL.substring(oldURL.lastIndexOf('/') + 1, oldURL.length());
                                        String newURL = "http://media-host.example/" + fileName;
                                        e.attr("src",newURL);
                                        Log.d(d_tag," e.attr(src) : " + e.attr("src"));
                                    }
    }

    /**
     * Rebuilds lib_list.txt from the marker lines. Each line is split on "::", field 0 is dropped,
     * and fields 1 to 4 are trimmed and rejoined. For example "x:: a ::b::c::d" becomes
     * "a::b::c::d". A line with fewer than five fields throws, is logged and is skipped.
     */
    private static void chk_new_whrball_data(ArrayList<String> gmWeb) {
        Log.d(d_tag, "chk_new_whrball_data gmWeb.size(): " + gmWeb.size());
        String sBuffer = "";
        String[] s1;
        for (int i = 0; i < gmWeb.size(); i++) {
            try {
                s1=gmWeb.get(i).split("::");
                sBuffer += s1[1].trim() + "::" + s1[2].trim() + "::" + s1[3].trim() + "::" + s1[4].trim() + "\n";
            } catch (Exception e) {
                Log.e(d_tag, "chk_new_whrball_data err: " + e.toString());
            }
        }
        save_txt(mActvity,"lib_list.txt",sBuffer);

    }

    /**
     * Same as above, but it keeps fields 0 to 3 and writes to "<file_nm>.txt". Lines with fewer
     * than four fields are skipped and extra fields are dropped.
     */
    private static void chk_new_item_dtl(String file_nm, ArrayList<String> gmWeb) {
        Log.d(d_tag, "chk_new_item_dtl gmWeb.size(): " + gmWeb.size());
        String sBuffer = "";
        String[] s1;
        for (int i = 0; i < gmWeb.size(); i++) {
            Log.d(d_tag,"i : " + i+ ", " +gmWeb.get(i));
            try {
                s1=gmWeb.get(i).split("::");
                sBuffer += s1[0].trim() + "::" + s1[1].trim() + "::" + s1[2].trim() + "::" + s1[3].trim() + "\n";
            } catch (Exception e) {
                Log.e(d_tag, "chk_new_lib_data err: " + e.toString());
            }
        }
        save_txt(mActvity,file_nm+".txt",sBuffer);

    }

    /**
     * Stores each "key::value" line as a preference with both parts trimmed. Lines without "::"
     * throw on s1[1] and are skipped, and fields past the second are ignored.
     */
    private static void save_cfg(ArrayList<String> gmWeb) {
        Log.d(d_tag, "save_cfg gmWeb.size(): " + gmWeb.size());
        String[] s1;
        for (int i = 0; i < gmWeb.size(); i++) {
            try {
                Log.d(d_tag,"i : " + i+ ", " +gmWeb.get(i));
                s1=gmWeb.get(i).split("::");
                Globalvar.PutPref(mActvity, s1[0].trim(), s1[1].trim());
            } catch (Exception e) {
                Log.e(d_tag, "save_cfg err: " + e.toString());
            }
        }
    }
    /**
     * The SSLContext result is discarded, so the first step only checks that TLSv1.2 is available.
     * ProviderInstaller then asks Google Play services to update the security provider. Failures
     * are only logged, and the fetch continues either way.
     */
    static public void initializeSSLContext(Context mContext){
        try{
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e){
            Log.e(d_tag, "initializeSSLContext err: "+e.toString());
        }
        try{
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(d_tag, "initializeSSLContext err: "+e.toString());

        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(d_tag, "initializeSSLContext err: "+e.toString());
        }
    }

    private static String cleanTextContent(String text)
    {
        // Run on file paths in lib_file_ext, so any non-ASCII character in a library name or URL
        // is dropped from the path being checked.
        String retValue= text.replaceAll("[^\\x00-\\x7F]", "");   // strips off all non-ASCII characters
        retValue=retValue.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");  // erases all the ASCII control characters
        // \p{C} includes all control characters, so this also removes the \r, \n and \t that the
        // previous line kept.
        retValue=retValue.replaceAll("\\p{C}", "");    // erases all the non-printable characters
        return retValue.trim();
    }

    /**
     * Returns the file's lines in order. A missing or unreadable file yields an empty list, or the
     * lines read before the error.
     */
    public static ArrayList<String> read_txt( MainActivity mActvity,String txt) {
        File txtFile = new File(Environment.getExternalStorageDirectory() + "/"+ Globalvar.dwn_folder+"/"+Globalvar.wb_floder+"/" +txt);
        Log.d(d_tag, "read_txt : " + txt + " ,txt: " + txtFile);
        ArrayList<String> text = new ArrayList<String>();

        try {
            BufferedReader br = new BufferedReader(new FileReader(txtFile));
            String line;

            while ((line = br.readLine()) != null) {
                text.add(line);
            }
            br.close();

        } catch (IOException e) {
            Log.e(d_tag, "read_txt err: " + e.toString());
        }

        return text;
    }

    /**
     * Joins lines with CRLF. Because the separator is skipped while text is still empty, leading
     * empty lines vanish: lines "", "a", "b" give "a\r\nb".
     */
    public static String read_txt_s( MainActivity mActvity,String txt) {
        File txtFile = new File(Environment.getExternalStorageDirectory() + "/"+ Globalvar.dwn_folder+"/"+Globalvar.wb_floder+"/" +txt);
        Log.d(d_tag, "read_txt : " + txt + " ,txt: " + txtFile);
        String text="";
        String line;
        try {
            BufferedReader br = new BufferedReader(new FileReader(txtFile));
            while ((line = br.readLine()) != null) {
                if(text.equals("")) {
                    text =line;
                }else{
                    text += "\r\n" + line;
                }
            }
            br.close();

        } catch (Exception e) {
            Log.e(d_tag, "read_txt err: " + e.toString());

        }
        return text;
    }

    /**
     * Reads a file from the APK assets and adds "\n" after every line, including the last. On an
     * error it returns whatever was read so far, possibly "".
     */
    public static String ReadFromfile(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line + "\n");
            }
        } catch (Exception e) {
            Log.e(d_tag, "ReadFromfile err: " + e.toString());
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }
    /**
     * Reads from app-private internal storage (openFileInput, UTF-8), not from the external folder
     * used elsewhere. Lines are concatenated with no separator, and the result is prefixed with a
     * viewport meta tag and CRLF. On error it returns just that prefix.
     */
    public static String ReadTxt(Context context,String fname) {
        Log.d(d_tag,"ReadTxt : "+fname);
        StringBuffer buf = new StringBuffer("");
        String viewport="<meta name=\"viewport\" content=\"width=device-width; " +
                "initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" />";
        try {
            FileInputStream fis = context.openFileInput(fname);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String str;
            while ((str = reader.readLine()) != null) {
                buf.append(str);
            }
            reader.close();
            Log.d(d_tag,"ReadTxt: "+buf.toString());
        }catch(Exception e){
            Log.e(d_tag,"ReadTxt : "+e.toString());
        }
        return  viewport+"\r\n"+buf.toString();
    }

    /**
     * FileWriter without append replaces any existing content. The target folder must already
     * exist, or the IOException is only logged.
     */
    public static void save_txt(MainActivity mActvity,String txt,String sBuffer) {
        Log.d(d_tag, "save_txt : " + txt + " ,txt: " + sBuffer);
        Log.d(d_tag, "save_txt: " + Environment.getExternalStorageDirectory() + "/"+ Globalvar.dwn_folder+"/"+Globalvar.wb_floder+"/" + txt);
        File f = new File(Environment.getExternalStorageDirectory() + "/"+ Globalvar.dwn_folder+"/"+Globalvar.wb_floder+"/" + txt);
        try {
            FileWriter w = new FileWriter(f);
            w.write(sBuffer);
            w.flush();
            w.close();
        } catch (IOException e) {
            Log.e(d_tag, "save_txt err" + e.toString());
        }
    }

    /**
     * Checks whether a library file already exists under the public Music directory at
     * pckg_nm/lib_nm/<last URL segment>, after cleaning the path. Any exception returns false.
     */
    public static boolean lib_file_ext(String url, String lib_nm) {
        try {
            String fid = url.substring(url.lastIndexOf('/') + 1, url.length());
            String tmpfile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/"
                    + mActvity.pckg_nm + "/" + lib_nm + "/" + fid;

            File file = new File(cleanTextContent(tmpfile));
            Log.d(d_tag, "lib_file_ext :" + cleanTextContent(tmpfile));
            return file.exists();
        } catch (Exception e) {
            Log.e(d_tag, "lib_file_ext err" + e.toString());
        }
        return false;
    }

    /**
     * Parameters are {url, element id or file name, type as text}. One instance serves one fetch
     * and reports back on the UI thread.
     */
    private static class GetBlogData extends AsyncTask<String, Void, String> {
        int qsTyp=0;
        int dd=0;
        int typ=0;
        int result=0;
        int err_=0;
        String d_tag = "GetBlogData";
        /**
         * Shadows the outer static new_pst_date and holds this fetch's post stamp.
         */
        String new_pst_date = "0";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(d_tag, "onPreExecute: ");
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d(d_tag, "doInBackground: "+Arrays.toString(strings));
            final String wbUrl = strings[0];
            typ=Integer.parseInt(strings[2]);
            // Set again here so the two fetches started by type 1, which skip the set in
            // call_getWeb, are also marked busy.
            b_typ[typ]=true;
            initializeSSLContext(mActvity);
            result=1;
            try {
                Log.d(d_tag, "Jsoup : " + wbUrl+",typ="+strings[2]);
                // maxBodySize(0) removes Jsoup's body size limit, and the timeout is 90 seconds.
                Document doc = Jsoup.connect( wbUrl )
                        .header("Accept-Encoding", "gzip, deflate")
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0")
                        .maxBodySize(0)
                        .timeout(90000)
                        .get();
                Elements divs;

                // Builds the version stamp from the first date-header and the first published
                // element, then removes all whitespace. For example "A B" and "C D" give "AB_CD".
                // If either element is missing, first() returns null, and the exception turns the
                // result into -1.
                new_pst_date=doc.getElementsByClass("date-header").first().text().trim();
                Elements dELE=doc.getElementsByClass("published");
                new_pst_date+="_"+dELE.first().text().trim();
                new_pst_date=new_pst_date.replaceAll("\\s","");
                Log.d(d_tag, "new_pst_date : " + new_pst_date +",typ="+strings[2] );

                // Types 1, 2, 5 and 6 read the post's article body. Other types use the element
                // whose id is strings[1].
                if(typ==1 || typ==2 || typ==6 || typ==5){
                    divs = doc.select("div[itemprop=description articleBody]");
                }else{
                    divs = doc.select("div#"+strings[1]);
                }

                // Converting to plain text makes the markers and data rows appear as separate
                // lines for the scan below.
                String cntx = Html.fromHtml(divs.first().html()).toString();

                gmWebBlogData = new String[0];
                ArrayList<String> gmWeb = new ArrayList<String>();

                // collect the non-empty lines between the [s] and [e] markers
                String[] lnArray = cntx.split("\n");
                // The "[e]" test runs before adding and the "[s]" test after, so the marker lines
                // themselves are never collected. Lines "[s]", "a", "", "b", "[e]" give ["a",
                // "b"].
                boolean s = false;
                for (int i = 0; i < lnArray.length; i++) {

                    if (lnArray[i].trim().equalsIgnoreCase("[e]")) {
                        s = false;
                    }
                    if (s) {
                        if (!lnArray[i].trim().equalsIgnoreCase("")) {
                            gmWeb.add(lnArray[i]);
                        }
                    }

                    if (lnArray[i].trim().equalsIgnoreCase("[s]")) {
                        s = true;
                    }
                }

                if(strings[2].equalsIgnoreCase("2")){//lib_list.txt updates
                    Log.d(d_tag,"wballver_old : "+wballver_old+","+new_pst_date);
                    String tmpfile = Environment.getExternalStorageDirectory() + "/"+ Globalvar.dwn_folder+"/"+Globalvar.wb_floder+"/" + strings[1]+".txt";
                    File file = new File(tmpfile);
                    // Rewrites when the stamp differs from the saved one or the file is missing.
                    // The new stamp is stored before writing.
                    if(!new_pst_date.equalsIgnoreCase(wballver_old.trim()) || !file.exists()) {
                        Globalvar.PutPref(mActvity, "wball_ver", new_pst_date);
                        chk_new_whrball_data(gmWeb);
                    }
                }
                if(strings[2].equalsIgnoreCase("3")){//dtl_xxx.txt updates
                    String dtl_ver_old= Globalvar.GetPref(mActvity, strings[1]);
                    String tmpfile = Environment.getExternalStorageDirectory() + "/"+ Globalvar.dwn_folder+"/"+Globalvar.wb_floder+"/" + strings[1]+".txt";
                    File file = new File(tmpfile);
                    // Each detail file keeps its own stamp in a preference named after the file,
                    // strings[1].
                    if(!new_pst_date.equalsIgnoreCase(dtl_ver_old.trim()) || !file.exists()) {
                        Globalvar.PutPref(mActvity, strings[1], new_pst_date);
                        chk_new_item_dtl(strings[1],gmWeb);
                    }
                }
                // Type 4 rewrites the image URLs in the parsed page and saves the first matching
                // element's HTML as "<id>.txt" on every fetch, with no version check.
                if(strings[2].equalsIgnoreCase("4")){//xxx.html convert to trim image url updates
                       convertUrl(divs,"");
                       save_txt(mActvity,strings[1]+".txt",divs.first().html());
                }

                if(strings[2].equalsIgnoreCase("5")){
                    String cfg_ver= Globalvar.GetPref(mActvity, "cfg_ver");
                    Log.d(d_tag,"cfg_ver :"+cfg_ver+",typ="+strings[2]);
                    // For config, only the stamp is compared. There is no file to test, since
                    // values go to preferences.
                    if (!new_pst_date.equalsIgnoreCase(cfg_ver.trim())) {
                        Globalvar.PutPref(mActvity, "cfg_ver", new_pst_date);
                        save_cfg(gmWeb);
                    }

                }
                    if(strings[2].equalsIgnoreCase("6")){
                        // Hands the raw HTML to the activity field from the background thread,
                        // before the 7000 message is posted.
                        mActvity.sHtml=divs.first().html();
                        Log.d(d_tag,"urls[2] : "+strings[2]+", ");
                                    }

                if(typ==2){
                    rd_lib_lst=true;
                }

            } catch (Exception e) {
                Log.e(d_tag,"err2:"+e.toString());
                if(typ==2){
                    rd_lib_lst=false;
                }
                // Any failure, such as network errors, missing elements or bad markup, is reported
                // as -1. Partial writes done before the exception are kept.
                result=-1;


            }
            return "";
        }

        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String s) {
            // Cleared on the UI thread so the next call_getWeb for this type can start. For a type
            // 1 request, this clears only flags 2 and 5.
            b_typ[typ]=false;
            Log.d(d_tag, " onPostExecute:arg1,arg2:" + result+","+typ);

            try {
                // Reports message 7000 with result 1 for success or -1 for failure, plus the type,
                // so the activity can tell which fetch ended.
                mActvity.Snd_mHandlerMsg(7000, result, typ);
            }catch(Exception e){
                Log.e(d_tag, ""+e.toString());
            }
        }
    }


}
