/*
 * Background task that downloads ten images picked at random from a fixed set of 80 into the
 * activity's download folder. The constructor shuffles the numbers 0..79 and turns the first ten
 * into URLs with GetPicNm. doInBackground streams each URL to a temp file under external storage,
 * copies it to images/bckN.jpg, and sends the activity a handler message for each image. The
 * static flag get_file_task_bck is true from construction until onPostExecute, and is shared by
 * all instances.
 */
package com.evdanix.world_cup2018;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DownloadFileAsync_bck extends AsyncTask<String, String, String> {

    private static String TAG = "DownloadFileAsync_bck";
    String fNewPath;
    int current = 0;
    /**
     * The array length sets how many distinct images are picked and downloaded.
     */
    String paths[] = new String[10];
    /**
     * Reflects only the last attempt: false after a success, true after a failure.
     */
    boolean err_ = false;
    public static boolean get_file_task_bck;
    MainActivity mActivity;
    public  static int tot_dwn_file; 
    public  static int get_img_loop_timer;

    public DownloadFileAsync_bck(MainActivity mA) {
        mActivity = mA;
        this.get_file_task_bck = true;
        List <Integer> lst = new ArrayList<Integer>();
        for (int i=0; i < 80; i++) {
            lst.add(i);
        }

        Collections.shuffle(lst);
        for (int i=0; i < paths.length; i++) {
            paths[i] = GetPicNm(lst.get(i));
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... aurl) {
        int count;
        int rows = paths.length;
        Log.d(TAG, "doInBackground " + mActivity.dwn_folder + "/images");
        // keep_dwn_loop is read before each image, so clearing it stops this loop.
        Boolean ln_sts=mActivity.keep_dwn_loop;
        InputStream input = null;
        OutputStream output = null;
        while (current < rows && (ln_sts=mActivity.keep_dwn_loop)) {
            // Recording the index lets the catch advance only when the try did not already do so.
            // If the copy fails after current++, the next image is not skipped as well.
            int tried = current;
            try {
                Log.d(TAG, "Current:  " + current + "\t\tRows: " + rows + "1");
                String destPath = mActivity.dwn_folder + "/images/bck" + (current + 1) + ".jpg";
                fNewPath = mActivity.dwn_folder + "/temp/bck" + (current + 1) + ".jpg";
                Log.d(TAG, paths[current] + "," + fNewPath);
                URL url = new URL(paths[current]);
                input = new BufferedInputStream(url.openStream(), 512);
                // The temp file is opened under the external storage root, while CopyFromTmp
                // receives the relative temp and destination paths.
                output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + fNewPath);
                byte data[] = new byte[512];
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                err_ = false;
                output.flush();
                output.close();
                input.close();
                // current advances after a complete download. After an exception, the image is
                // skipped.
                current++;
                Log.d(TAG, "while :fpath: " + fNewPath + ",keep_loop:" + ln_sts);
                Globalvar.CopyFromTmp(fNewPath,destPath);
                // The last argument is the number of images handled so far, counted from 1 after
                // the increment.
                mActivity.Snd_mHandlerMsg(72000, 1,current);
            } catch (Exception e) {
                err_ = true;
                Log.d(TAG, e.toString());
                try { if (input != null) input.close(); if (output != null) output.close(); } catch (Exception ex) { }
                if (current == tried) current++;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }


    @Override
    protected void onPostExecute(String unused) {
        get_file_task_bck = false;
        mActivity.Snd_mHandlerMsg(71000, 1,0);
        Log.d(TAG, "onPostExecute : 1 err_: " + err_);
    }

    /**
     * Maps 0..79 to group vl/10+1 and image vl%10+1; for example, 37 gives group 4 and image 8.
     */
    public static String GetPicNm(int vl) {
        String resP="";
        int im_no=0;
        int gr_no=0;
        try {
            gr_no= (vl / 10 )+1;
            im_no= ((vl)%10)+1;
            resP="http://www.bck-images.example/and_img/bck_img/g" + gr_no + "/rd_bck" +  im_no + ".jpg";
        } catch (Exception e) { Log.d(TAG, e.toString()); }

        Log.d(TAG, "res:" + resP + ",m:" + vl );
        return resP;
    }

}
