/*
 * Checks the Play Store listing for a newer version and offers to open it. Int waits 3.2 s and
 * then runs ChkUpdate, which reads the installed versionName and the "update_c" counter. Below 8,
 * it starts ForceUpdateAsync on the thread pool. That task fetches the listing page and extracts
 * its version with two regexes, then compares the versions on the main thread and may show the
 * ConfrmUpdate dialog. The counter rises each time a differing store version is found and resets
 * to 1 when the store version is not higher, so repeated prompts eventually stop the checks.
 */
package com.evdanix.world_cup2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class glb_auto_update {

	private static String TAG="auto_update";
	static MainActivity mActvity;

	public static void Int(MainActivity mAct) {
		mActvity=mAct;
		// new Handler() binds to the calling thread's Looper, so Int must be called from a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable(){ 
        @Override 
        public void run() {
        	ChkUpdate();
        }
	    }, 3200L);
	}


	/**
	 * Updates bOnline, then tests whether today falls between 14 June and 18 July 2018 (for
	 * example "20180620" gives 2018 and 620). A match only writes a log line.
	 */
	public void call_getWeb() {
		mActvity.bOnline= Globalvar.isOnline(mActvity);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date date=new Date();
		String cur_date=formatter.format(date);
		int yy=Integer.parseInt(cur_date.substring(0,4));
		int f_md=Integer.parseInt(cur_date.substring(4,8));
		Log.d("call_getWeb:",yy+",md:"+f_md);
		if((yy==2018 && (f_md>=614 && f_md<=718))) {
			Log.d("call_getWeb:","call asyncTask");
		}
	}

		public static void ChkUpdate() {
			PackageManager packageManager = mActvity.getPackageManager();
			try {
				String version = packageManager.getPackageInfo(mActvity.getPackageName(), 0).versionName;
				// The "0" prefix turns an empty preference into 0 and "3" into "03", which parses
				// as 3.
				int m = Integer.parseInt("0" + Globalvar.GetPref(mActvity, "update_c"));
				Log.d(TAG, "m:"+m+",currentVersion:"+version);
				if (m < 8) {
                    new ForceUpdateAsync(version,mActvity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG,e.toString());
                e.printStackTrace();
            }
		}

		/**
		 * Returns capture group 1 of the first match, or null when nothing matches or compiling or
		 * matching throws.
		 */
		private static String getAppVersion(String patternString,String inputString) {

			try {
				//Create a pattern
				Pattern pattern = Pattern.compile(patternString);
				if (null == pattern) {
					return null;
				}

				//Match the pattern string with provided string
				Matcher matcher = pattern.matcher(inputString);
				if (null != matcher && matcher.find()) {
					return matcher.group(1);
				}
			} catch (Exception ex) {
				Log.e(TAG,ex.toString());
				ex.printStackTrace();
			} // End of try-catch
			return null;

		}
    /**
     * Lines are joined without separators so one regex can span the page's original lines. After
     * an IOException the partial or empty text is still matched, which usually gives null. The
     * first regex takes the text following the "Current Version" label, and the second pulls from
     * that the text after htlgb"> up to "</s".
     */
    private static String getPlayStoreAppVersion(String appUrlString) {

        BufferedReader inReader = null;
        URLConnection uc = null;
        StringBuilder urlData = new StringBuilder();
        try {
            URL url1 = new URL(appUrlString);
            uc = url1.openConnection();
            if(uc == null) {
                return null;
            }
            uc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            inReader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String str = "";
            while ((str = inReader.readLine()) != null) {
                    urlData.append(str);
            }

        }catch (IOException e) {
            Log.e(TAG,e.toString());
      		e.printStackTrace();
      	}
        // The reader is closed here, after the read, whether or not the read failed.
        try { if (inReader != null) inReader.close(); } catch (IOException e) { Log.e(TAG,e.toString()); }

        String regex = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";

        final String version = getAppVersion(regex, urlData.toString());
        if (version == null) {
            return null;
        }
        return getAppVersion("htlgb\">([^<]*)</s", version);
    }

    private static void ConfrmUpdate(){

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            mActvity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mActvity.getPackageName())));
		            break;
		        }
		    }
		};
		
		Log.d(TAG,"ConfrmUpdate");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActvity);
		builder.setMessage(mActvity.getString(R.string.new_updt_msg)).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
	}

	 private static class ForceUpdateAsync extends AsyncTask<String, String, String>{

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context){
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            final String appPackageName = context.getPackageName();
            String urlString="https://play.google.com/store/apps/details?id=" + appPackageName+"&hl=en";
            Log.d(TAG,"doInBackground: "+urlString);
            // The field is set here because onPostExecute reads latestVersion, not its result
            // argument.
            latestVersion = getPlayStoreAppVersion(urlString);
            try {
                Log.d(TAG,"---"+latestVersion);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,e.toString());
            }
            return latestVersion;

        }


        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG,currentVersion+","+latestVersion);
            // A null or case-insensitively equal store version does nothing and leaves the counter
            // unchanged.
            if(latestVersion != null) {
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    try {
                        // Versions are compared segment by segment, a missing segment as 0:
                        // "1.1.2" against "1.2" compares 1 with 2, so the prompt shows. A
                        // non-numeric version throws here, before the counter changes, and is
                        // only logged.
                        String[] c=currentVersion.split("\\."), l=latestVersion.split("\\.");
                        int v1=0, v2=0;
                        // The loop stops at the first segment that differs; "1.2.0" against "1.2"
                        // pads the missing segment with 0, ends equal, and takes the else branch
                        // below.
                        for (int i=0; v1==v2 && i<Math.max(c.length,l.length); i++) { v1=i<c.length?Integer.parseInt(c[i]):0; v2=i<l.length?Integer.parseInt(l[i]):0; }

                        // The counter is raised before the comparison result is used. With a
                        // stored 3, installed "1.9" and store "2.0", it becomes 4 and the prompt
                        // shows; if the store version is not higher, the raise is overwritten with
                        // "1".
                        int m=Integer.parseInt("0"+Globalvar.GetPref(mActvity,"update_c"));
                        Globalvar.PutPref(mActvity,"update_c",""+(m+1));
                        Log.d(TAG,"v1,v2: "+v1+","+v2);
                        if(v2>v1) {
                            Log.d(TAG, "v2 > v1");
                            ConfrmUpdate();
                        }else{
                            Globalvar.PutPref(mActvity,"update_c","1");
                        }
                    } catch (Exception e) {
                        Log.e("ForceUpdateAsync","onPostExecute:"+e.toString());
                    }

                }
            }

            super.onPostExecute(result);
        }

    }
}
