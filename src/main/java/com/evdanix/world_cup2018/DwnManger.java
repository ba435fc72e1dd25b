/*
 * Downloads one audio file at a time through the Android DownloadManager into a temp folder under
 * the public Music directory, polls its progress, and moves the finished file into a per-post
 * folder. CreateDwnBrdRcv must run first: it stores the activity that every other method uses and
 * registers the completion receiver. The methods share static state. downloadId is zero when idle,
 * StartDwn sets f_nm and pst_id and the receiver reads them, and the timer and dw_prgs carry
 * progress. Progress goes to the activity through download_update(percent, running). free_rcv
 * cancels any active download and unregisters the receiver.
 */
package com.evdanix.world_cup2018;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class DwnManger {
    private static String TAG="dwnMng_";
    public static BroadcastReceiver DwnReceiver;
    public static DownloadManager DwnMngr;
    /**
     * Id of the enqueued download. Zero means idle: StartDwn only enqueues when it is zero, and
     * the receiver and CancelDownload set it back to zero.
     */
    public static long  downloadId;
    public static String sel_dtl_url="";
    public static String sel_dtl_nm="";
    public static String pst_id="";
    public static String dtl_pst_id="";
    /**
     * Last path segment of the link being downloaded. The receiver looks up the temp file by this
     * name.
     */
    public static String f_nm="";
    public static String sel_lib_nm="";
    static MainActivity mActvity;
    private static long dwnID ;

    /**
     * Last percentage reported to the activity. UpdateProgress compares against it to skip
     * repeats.
     */
    public static int dw_prgs=0;
    public static int LstNo=1;
    public static int dw_row_no;
    public static Timer dwnPrgTimer;


    public static void CreateDwnBrdRcv(MainActivity m_Actvty)
    {
        mActvity=m_Actvty;
        DwnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Falls back to -1 when the broadcast carries no id.
                final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // This check only logs. The rest of the handler queries by the broadcast's own id,
                // whichever download it belongs to.
                if (downloadId == id) {
                    Log.d(TAG, "downloadId==id:"+downloadId);
                }
                try {

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor c = DwnMngr.query(query);
                    // An empty cursor, for example after the download was removed, skips all
                    // handling.
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String sDecr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                            Log.d(TAG, "BroadcastReceiver  sDecr:" + sDecr);
                            // StartDwn sets the description to the package name plus "::" plus the
                            // file name, so only downloads enqueued by this app get past here.
                            if (sDecr.startsWith(mActvity.getPackageName()))
                            {
                                // Stops the polling timer before the copy so it no longer queries
                                // a download that has finished.
                                try{if (dwnPrgTimer!=null) dwnPrgTimer.cancel();  }catch (Exception ex){Log.e(TAG,"dwnPrgTimer.cancel err:"+ex.toString());}



                                Log.d(TAG, "startsWith true sDecr:" + sDecr);
                                // Uses the f_nm and pst_id stored by the last StartDwn. On a copy
                                // error the result is false and the temp file is kept.
                                boolean copied = CopyFromMusicTmp(f_nm,pst_id);


                                // Returns to idle so the next StartDwn is accepted.
                                DwnManger.downloadId=0;
                                // Reports 100 when the copy worked and 0 when it failed, with
                                // running false in both cases.
                                mActvity.download_update(copied ? 100 : 0,false);
                            }



                        } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex) && DwnManger.downloadId == id) {
                            // A failed download also ends the polling and frees StartDwn.
                            if (dwnPrgTimer!=null) dwnPrgTimer.cancel();
                            DwnManger.downloadId=0;
                        }

                    }
                    c.close();
                }
                catch (Exception e)
                {Log.e(TAG,"BroadcastReceiver err:"+e.toString());}

            }
        };
        Log.d(TAG, "registerReceiver DwnReceiver  ");
        // Listens for every DownloadManager completion broadcast. free_rcv removes this
        // registration.
        mActvity.registerReceiver(DwnReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }
    /**
     * Enqueues only when idle; otherwise it shows a short toast. For example, a link ending in
     * "/a/song.mp3" gives fnm "song.mp3", which is saved to Music/<pckg_nm>/temp/song.mp3.
     */
    public static void StartDwn(String ilnk,String fl_nm,String pst_id)
    {
        if (downloadId==0) {
            DwnManger.pst_id=pst_id;
            DwnMngr = (DownloadManager) mActvity.getSystemService(Context.DOWNLOAD_SERVICE);

            // If the link has no '/', lastIndexOf returns -1 and the whole link becomes the name.
            String fnm = ilnk.substring(ilnk.lastIndexOf('/') + 1, ilnk.length());
            f_nm=fnm;

            // With dw_row_no 4 this gives "005.mp3". Here it is only logged.
            String  dfnm=String.format("%03d",dw_row_no+1)+".mp3";

            Log.d(TAG, "StartDwn:"+dfnm);
            try {
                Uri Download_Uri = Uri.parse(ilnk);
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                String pDirPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/"+ mActvity.pckg_nm+"/temp/";
                Log.d(TAG, "doInBackground: "+pDirPath);
                File pDir = new File(pDirPath);
                // Creates the temp folder that is used as the download destination.
                if (!pDir.exists()) {
                    pDir.mkdirs();

                }

                String filePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/"+ mActvity.pckg_nm+"/temp/"+fnm;
                File audiofile = new File(filePath);
                // Removes an older file with the same name so the new download is stored under
                // exactly fnm, which the receiver later uses to find it.
                if (audiofile.exists()) {
                    audiofile.delete();
                }
                // The description carries the package-name prefix that the receiver checks.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setTitle(fl_nm)
                        .setDescription(mActvity.getPackageName() + "::" + fnm)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC+"/"+mActvity.pckg_nm+"/temp/", fnm);
                // From here the nonzero id marks a download as in progress.
                downloadId = DwnMngr.enqueue(request);

                // Tells the activity a download is running, starting from the current dw_prgs.
                mActvity.download_update(dw_prgs,true);

            } catch (Exception ex) {
                Log.e(TAG, "StartDwn  DownloadManager err :" + ex.toString());
                return;
            }



            Log.d(TAG, "StartDwn 3 downloadId:"+downloadId);
            // Polling starts only after a successful enqueue, because the catch above returns
            // early.
            SetDnwPrgsTimer();
        } else Toast.makeText(mActvity.getApplication(), "لايمكن تحميل اكثر من ملف في نفس اللحظة", Toast.LENGTH_SHORT).show();



    }


    /**
     * Copies temp/inFileName to Music/<pckg_nm>/<lvl_part>/inFileName in 1 KB chunks, then deletes
     * the temp file. Any exception is logged and gives false.
     */
    private static boolean CopyFromMusicTmp(String inFileName,String lvl_part)
    {
        File input = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/"+ mActvity.pckg_nm+"/temp/"+inFileName);

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/"+ mActvity.pckg_nm+"/"+lvl_part);
        if (!folder.exists()){
            // mkdir creates only the last folder level. Its parent Music/<pckg_nm> already exists
            // because StartDwn created temp beneath it.
            folder.mkdir();
        }

        File output= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+"/"+ mActvity.pckg_nm+"/"+lvl_part+"/"+inFileName);

        Log.d(TAG, "dstFile: "+output.getAbsolutePath());
        try{
            InputStream in = new FileInputStream(input);
            try {

                OutputStream out = new FileOutputStream(output);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();

                }
            } finally {
                in.close();
            }
            // The temp file is deleted only after both streams have closed without error.
            input.delete();
            return true;
        }
        catch (Exception ex){Log.e(TAG,"CopyFromMusicTmp: "+ex.toString()); return false;}

    }
    /**
     * Does nothing when idle. Otherwise it removes the download from DownloadManager and resets
     * the shared state to idle.
     */
    public static void CancelDownload()
    {
        Log.d(TAG, "CancelDownload downloadId:"+downloadId);
        if (downloadId!=0)
        {
            try {
                DwnMngr.remove(downloadId);
                // The name is built without padding: row 4 gives "5.mp3", inside
                // Globalvar.dwn_folder under the external storage root.
                String  dfnm=dw_row_no+1+".mp3";
                String filePath= Environment.getExternalStorageDirectory()+"/"+Globalvar.dwn_folder+"/"+dfnm;
                File audiofile = new File(filePath);
                if (audiofile.exists()) {
                    audiofile.delete();
                }

                downloadId = 0;
                dw_prgs=0;
                // Any exception here, or earlier in the try, is caught and logged below.
                dwnPrgTimer.cancel();


            }
            catch (Exception ex)
            {
                Log.e(TAG, "StartDwn  DownloadManager err err:" + ex.toString());
            }




        }
    }


    /**
     * Starts a Timer whose background thread runs immediately and then every 300 ms. Each run
     * reads the byte counts for downloadId and posts the percentage to the UI thread. The receiver
     * and CancelDownload cancel it.
     */
    private static void SetDnwPrgsTimer()
    {
        Log.d(TAG, "SetDnwPrgsTimer start DnwPrgs start");

        dwnPrgTimer = new Timer();
        dwnPrgTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int dl_progress;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = DwnMngr.query(query);
                // If no row exists, the getInt calls below throw, and the catch logs the error.
                cursor.moveToFirst();
                try {
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    cursor.close();

                    // Integer percentage: 512 of 2048 bytes gives 25. A failure inside this try
                    // is caught and logged, and the next tick tries again.
                    dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                    mActvity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {



                            // Runs on the UI thread before the result is handed to the activity.
                            UpdateProgress(dl_progress);
                        }
                    });

                } catch (Exception e) {
                    cursor.close();
                    Log.e(TAG,"dwnPrgTimer.schedule:"+e.toString());
                }

            }
        }, 0, 300);


    }
    /**
     * Reports only changes, so repeated ticks at the same percentage do not call download_update
     * every 300 ms.
     */
    private static void UpdateProgress(int dl_progress)
    {

        if (dl_progress!=dw_prgs)
        {


            dw_prgs=dl_progress;
            Log.d(TAG,"UpdateProgress:"+dw_prgs);
            mActvity.download_update(dw_prgs,true);
        }



    }
    /**
     * Cancels first and then unregisters. An unregister on a receiver that is not registered
     * throws, and the error is logged here.
     */
    public static void free_rcv() {
        Log.d(TAG, "free_rcv");

        try {
            CancelDownload();
            mActvity.unregisterReceiver(DwnReceiver);
        }
        catch (Exception ex){Log.e(TAG, "free_rcv err:" + ex.toString());}
    }
    /**
     * Opens the system screen that lists downloads.
     */
    public static void showDownload(View v)

    {
        Intent intent = new Intent();
        intent.setAction(DownloadManager. ACTION_VIEW_DOWNLOADS );
        mActvity.startActivity(intent);


    }




}
